package com.example.qfzs.ytx;

/**
 * Only named as the element type of MainActivity.userIdList.
 */
public class Friend {
}
