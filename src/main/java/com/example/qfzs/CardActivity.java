package com.example.qfzs;

import android.os.Bundle;

/** 考勤打卡 (activitytype "1") or 外出登记 ("2"): the server's card page for the user. */
public class CardActivity extends HfiveVideoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any type other than "2", including a missing extra, gets the 考勤打卡 title.
        String activitytype = getIntent().getStringExtra("activitytype");
        getIntent().putExtra("title", "2".equals(activitytype) ? "外出登记" : "考勤打卡");
        getIntent().putExtra("url", Constants.APPNEW_URL + "card/id/" + XMJDActivity.readUserId(this) + "/type/" + activitytype);
        // The extras are set before super.onCreate so they are in the intent when it runs.
        super.onCreate(savedInstanceState);
    }
}
