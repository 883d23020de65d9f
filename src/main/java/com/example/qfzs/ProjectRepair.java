/*
 * Puts the title 项目报修 and a url ending in the stored user id from XMJDActivity.readUserId into its
 * own intent, then runs HfiveVideoActivity's onCreate.
 */
package com.example.qfzs;

import android.os.Bundle;

/** 项目报修: the server's projectrepair page for the user. */
public class ProjectRepair extends HfiveVideoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "项目报修");
        getIntent().putExtra("url", Constants.APPNEW_URL + "projectrepair/id/" + XMJDActivity.readUserId(this));
        super.onCreate(savedInstanceState);
    }
}
