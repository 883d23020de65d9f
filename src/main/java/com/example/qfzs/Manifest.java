/*
 * Holds the app's custom IM receiver permission name as a constant.
 */
package com.example.qfzs;

public final class Manifest {
    public static final class permission {
        public static final String RONG_ACCESS_RECEIVER = "com.example.qfzs.permission.RONG_ACCESS_RECEIVER";
    }
}
