/*
 * Work menu screen. ButterKnife binds thirteen row layouts with onViewClicked as their shared
 * click handler. onCreate also reads the user id from the first row of the "user" table in the
 * local qfzs.db database. onViewClicked opens a list activity, CardActivity with an activity type,
 * or HfiveVideoActivity with a title and a URL built from Constants.APPNEW_URL and that user id.
 */
package com.example.qfzs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class WorkActivity extends Activity {
    /**
     * Set by WorkActivity$$ViewBinder during ButterKnife.bind; they are package-private so the
     * binder can assign them.
     */
    LinearLayout llTZGG, llGJFW, llKQDK, llWCDJ, llKHTJ, llSJKB, llZXZM, llRGSL, llGRLR, llGRDY, llXMJK, llSSGD, llGDCG;
    RelativeLayout rlTittle;
    private MySqlHelper mySqlHelper;
    private SQLiteDatabase db;
    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        // Must follow setContentView so the views to bind already exist.
        ButterKnife.bind(this);

//数据库读出数据
        mySqlHelper = new MySqlHelper(this, "qfzs.db", null, 1);
        db = mySqlHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from user", null);
        // Only the first row is read. With an empty table userID stays null, and the URLs built
        // below then contain the text "null".
        if (c.moveToNext()) {
            userID = c.getString(c.getColumnIndex("userid")).toString();
        }
        c.close();
        // Both are closed at once; only the id is kept, in a field, for later clicks.
        db.close();
    }

    /**
     * Called from the binder's listeners for the thirteen rows; an id matching no case does
     * nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llTZGG:
                Intent intent = new Intent();
                intent.setClass(WorkActivity.this, NoticeList.class);
                startActivity(intent);
                break;
            case R.id.llGJFW:
                intent = new Intent();
                intent.setClass(WorkActivity.this, ServerList.class);
                startActivity(intent);
                break;
            // This row and llWCDJ both open CardActivity and differ only by the activitytype
            // extra, "1" here and "2" below.
            case R.id.llKQDK:
                //考勤打卡

                intent = new Intent(WorkActivity.this, CardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("activitytype", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.llWCDJ:
                //外出登记
                intent = new Intent(WorkActivity.this, CardActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("activitytype", "2");
                intent.putExtras(bundle1);
                startActivity(intent);
                break;
            // Every row from here on opens HfiveVideoActivity with a title and APPNEW_URL + path +
            // "/id/" + userID. Example: userID "42" gives APPNEW_URL + "clientrecommend/id/42".
            case R.id.llKHTJ:
                intent = new Intent(WorkActivity.this, HfiveVideoActivity.class);
                intent.putExtra("title", "客户推荐");
                intent.putExtra("url", Constants.APPNEW_URL + "clientrecommend/id/" + userID);
                startActivity(intent);
                break;
            case R.id.llSJKB:
                intent = new Intent(WorkActivity.this, HfiveVideoActivity.class);
                intent.putExtra("title", "数据看板");
                intent.putExtra("url", Constants.APPNEW_URL + "data/id/" + userID);
                startActivity(intent);
                break;
            case R.id.llZXZM:
                intent = new Intent(WorkActivity.this, HfiveVideoActivity.class);
                intent.putExtra("title", "装修账单");
                intent.putExtra("url", Constants.APPNEW_URL + "projectfinance/id/" + userID);
                startActivity(intent);
                break;
            case R.id.llRGSL:
                intent = new Intent(WorkActivity.this, HfiveVideoActivity.class);
                intent.putExtra("title", "人工申领");
                intent.putExtra("url", Constants.APPNEW_URL + "workerlist/id/" + userID);
                startActivity(intent);
                break;
            case R.id.llGRLR:
                intent = new Intent(WorkActivity.this, HfiveVideoActivity.class);
                intent.putExtra("title", "工人录入");
                intent.putExtra("url", Constants.APPNEW_URL + "worker/id/" + userID);
                startActivity(intent);
                break;
            case R.id.llGRDY:
                intent = new Intent(WorkActivity.this, HfiveVideoActivity.class);
                intent.putExtra("title", "工人调用");
                intent.putExtra("url", Constants.APPNEW_URL + "projectworker/id/" + userID);
                startActivity(intent);
                break;
            // The two video rows share the "video/id/<userID>" path and differ only by the
            // trailing type, 1 here and 2 for llSSGD. These last three rows also pass the bare id
            // as an "id" extra.
            case R.id.llXMJK:
                intent = new Intent(WorkActivity.this, HfiveVideoActivity.class);
                intent.putExtra("title", "样板工地");
                intent.putExtra("url", Constants.APPNEW_URL + "video/id/" + userID + "/type/1");
                intent.putExtra("id", userID);
                startActivity(intent);
                break;
            case R.id.llSSGD:
                intent = new Intent(WorkActivity.this, HfiveVideoActivity.class);
                intent.putExtra("title", "实时工地");
                intent.putExtra("url", Constants.APPNEW_URL + "video/id/" + userID + "/type/2");
                intent.putExtra("id", userID);
                startActivity(intent);
                break;
            case R.id.llGDCG:
                intent = new Intent(WorkActivity.this, HfiveVideoActivity.class);
                intent.putExtra("title", "工地参观");
                intent.putExtra("url", Constants.APPNEW_URL + "projectvisits/id/" + userID);
                intent.putExtra("id", userID);
                startActivity(intent);
                break;
        }
    }
}
