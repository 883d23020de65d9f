/*
 * Shows the profile screen for the user stored in the local user table, together with its menu.
 * onCreate fills the name, department, position, telephone and head image from the table's first
 * row. It also starts a thread that asks the server's getversion endpoint for the current version
 * number. The reply comes back through msgHandler on the main thread, which compares it with
 * Constants.VERSION_NUMBER and keeps the result in vNumber and NewVersion for versioncheck. Menu
 * rows open the notice, server and about screens or log out, and the clear row asks for
 * confirmation before clearing all chat conversations.
 */
package com.example.qfzs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.qfzs.myutil.UnitTool;
import com.squareup.picasso.Picasso;

import crossoverone.statuslib.StatusUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class Personal extends Activity implements View.OnClickListener {

    private LinearLayout My_list_notice;
    private LinearLayout My_list_server;
    private LinearLayout My_list_about;
    private LinearLayout My_list_logout;

    private ImageView ivHead;

    private LinearLayout clear;


    private MySqlHelper mySqlHelper;
    private SQLiteDatabase db;
    private int isNetError;

    private ProgressDialog progressDialog = null;
    private TextView My_version_number;
    /**
     * Set only by a successful fetch: vNumber is written in httpGetVersion and NewVersion in
     * msgHandler.
     */
    private String vNumber;
    private String NewVersion;

    @BindView(R.id.rlTittle)
    RelativeLayout rlTittle;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        UnitTool.setImmersionStateMode(this);
        setContentView(R.layout.personal);
        ButterKnife.bind(this);

        //沉浸式效果
        StatusUtil.setUseStatusBarColor(this, 0, Color.parseColor("#FF6600"));
        StatusUtil.setSystemStatus(this, false, false);

        TextView tvname = (TextView) findViewById(R.id.My_logintoast);
        TextView tvdepartment = (TextView) findViewById(R.id.My_department);
        TextView tvposition = (TextView) findViewById(R.id.My_position);
        TextView tvtelephone = (TextView) findViewById(R.id.My_telphone);
        My_version_number = (TextView) findViewById(R.id.My_version_number);
        // Tapping the version row opens VersionInfo with whatever version result is known at that
        // moment.
        My_version_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versioncheck();
            }
        });

        ivHead = (ImageView) findViewById(R.id.My_head);

        clear = (LinearLayout) findViewById(R.id.ll_clear);
        clear.setOnClickListener(this);


        // msgHandler dismisses this dialog when the version thread reports back, whatever the
        // outcome.
        progressDialog = ProgressDialog.show(Personal.this, "数据加载中..", "数据加载中..请稍等....", true, true);
        new Thread(new GetVersionNumber()).start();

        // Opens the local qfzs.db at schema version 1; the database is closed again as soon as the
        // profile fields are filled.
        mySqlHelper = new MySqlHelper(Personal.this, "qfzs.db", null, 1);
        db = mySqlHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from user",null);

        // Only the first row of user is used. With an empty table, the text views keep their
        // layout text and no head image is loaded.
        if(cursor.moveToNext()){
            tvname.setText(cursor.getString(cursor.getColumnIndex("nickname")).toString());
            tvdepartment.setText(cursor.getString(cursor.getColumnIndex("department")).toString());
            tvposition.setText(cursor.getString(cursor.getColumnIndex("position")).toString());
            tvtelephone.setText(cursor.getString(cursor.getColumnIndex("telephone")).toString());
            // The image column holds a path relative to IMG_URL, and Picasso loads the image into
            // ivHead asynchronously.
            Picasso.with(Personal.this).load(Constants.IMG_URL+cursor.getString(cursor.getColumnIndex("image")).toString()).into(ivHead);
        }
        cursor.close();
        db.close();

        My_list_notice = (LinearLayout) findViewById(R.id.My_list_notice);
        My_list_server = (LinearLayout) findViewById(R.id.My_list_server);
        My_list_about = (LinearLayout) findViewById(R.id.My_list_about);
        My_list_logout = (LinearLayout) findViewById(R.id.My_list_logout);


        MyOnclickListener listener = new MyOnclickListener();
        My_list_notice.setOnClickListener(listener);
        My_list_server.setOnClickListener(listener);
        My_list_about.setOnClickListener(listener);
        My_list_logout.setOnClickListener(listener);

    }

    /**
     * Looks up the platform's internal status_bar_height dimension id by reflection and converts
     * it to pixels. Any failure, such as a missing class or field or an access error, is logged,
     * and the fixed fallback is returned.
     */
    private int getStatusBarHeight() {
        //通过反射获取系统内置类com.android.internal.R中status_bar_height的id，再取其尺寸值
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            Log.d("getStatusBarHeight", "get status bar height fail");
            e1.printStackTrace();
        }

        //获取失败时的兜底值
        return 75;
    }
    /**
     * Handles the clear row only, since the menu rows use MyOnclickListener. Nothing is cleared
     * until the user presses the positive button.
     */
    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(Personal.this,AlertDialog.THEME_HOLO_LIGHT);
        dialog.setTitle("提示");
        dialog.setMessage("确定清除所有聊天列表?");
        dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both callbacks are empty, so the result is never shown. The navigation below
                // runs right after the request is made, without waiting for it.
                RongIM.getInstance().clearConversations(new RongIMClient.ResultCallback() {
                    @Override

                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                // Starts MainActivity and finishes this screen, so pressing back does not return
                // here.
                Intent it = new Intent(Personal.this,MainActivity.class);
                startActivity(it);
                finish();
            }
        });

        dialog.setNegativeButton("取消",null);
        dialog.show();
    }

    /**
     * Routes each menu row to its action by view id; any other id does nothing.
     */
    private class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.My_list_notice:
                    noticelist();
                    break;
                case R.id.My_list_about:
                    about_app();
                    break;
                case R.id.My_list_server:
                    serverlist();
                    break;
                case R.id.My_list_logout:
                    logout();
                    break;
            }
        }
    }

    /**
     * The message carries only the status code, because httpGetVersion writes vNumber directly.
     */
    class GetVersionNumber implements Runnable {
        @Override
        public void run(){
            String url = Constants.SERVICE_URL + "getversion";
            int isSuccess = httpGetVersion(url);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("isNetError", isSuccess);
            msg.setData(data);
            Personal.this.msgHandler.sendMessage(msg);
        }
    }
    Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            isNetError = msg.getData().getInt("isNetError");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if(isNetError==1){
                // VERSION_NUMBER is compared as an exact string; any other reply, higher or lower,
                // is treated as a new version and NewVersion becomes "1".
                if(vNumber.equals(Constants.VERSION_NUMBER)){
                    NewVersion = "0";
                }else{
                    My_version_number.setText("   有新的版本"+vNumber);
                        NewVersion = "1";

                }
            }else{
                Toast.makeText(Personal.this, "数据读取失败!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Posts an empty form to url and reads versionnumber from the JSON reply into vNumber. It
     * returns 1 on success, -1 for a non-200 status and 2 for any exception, including a body that
     * is not JSON or lacks the key. On failure vNumber keeps its earlier value.
     */
    private int httpGetVersion(String url) {
        int isNetError;
        HttpPost httpPost = new HttpPost(url);
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(httpResponse.getEntity()
                                .getContent()));
                // Lines are concatenated without separators before the body is parsed.
                for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
                        .readLine()) {
                    builder.append(s);
                }
                bufferedReader.close();
                httpClient.getConnectionManager().shutdown();

                JSONObject object = new JSONObject(builder.toString());
                vNumber = object.getString("versionnumber");
                isNetError = 1;
            } else {
                isNetError = -1;
            }
        } catch (Exception e) {
            isNetError = 2;
            e.printStackTrace();
        }

        return isNetError;
    }
    public void noticelist() {
        Intent intent = new Intent();
        intent.setClass(Personal.this, NoticeList.class);
        startActivity(intent);
    }

    public void serverlist(){
        Intent intent = new Intent();
        intent.setClass(Personal.this, ServerList.class);
        startActivity(intent);

    }

    public void about_app(){
        Intent intent = new Intent();
        intent.setClass(Personal.this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * NewVersion and vNumber are read at tap time; before a successful reply, both extras are
     * null.
     */
    public void versioncheck(){

        Intent intent = new Intent();

        intent.setClass(Personal.this, VersionInfo.class);
        Bundle data = new Bundle();

        data.putString("versiontype", NewVersion);
        data.putString("vNumber",vNumber);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Deletes the stored user row with keyID 1, logs out of RongIM and opens MainActivity. Unlike
     * the clear action, this leaves the screen unfinished.
     */
    public void logout() {
        mySqlHelper = new MySqlHelper(Personal.this, "qfzs.db", null, 1);
        db = mySqlHelper.getWritableDatabase();
        String deletesql = "delete from user where keyID = 1";
        db.execSQL(deletesql);
        db.close();

        RongIM.getInstance().logout();

        Intent intent = new Intent();
        intent.setClass(Personal.this, MainActivity.class);
        startActivity(intent);
    }
}
