package com.example.qfzs;

import android.os.Bundle;

/** 管家服务: the server's serverlist page for the user. */
public class ServerList extends HfiveVideoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "管家服务");
        // The extras are set before super.onCreate so they are in the intent when it runs.
        getIntent().putExtra("url", Constants.APPNEW_URL + "serverlist/id/" + XMJDActivity.readUserId(this));
        super.onCreate(savedInstanceState);
    }
}
