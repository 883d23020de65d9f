/*
 * Puts the title 项目审批 and a url ending in the stored user id from XMJDActivity.readUserId into its
 * own intent, then runs HfiveVideoActivity's onCreate.
 */
package com.example.qfzs;

import android.os.Bundle;

/** 项目审批: the server's projectsplist page for the user. */
public class ProjectSplist extends HfiveVideoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "项目审批");
        getIntent().putExtra("url", Constants.APPNEW_URL + "projectsplist/id/" + XMJDActivity.readUserId(this));
        super.onCreate(savedInstanceState);
    }
}
