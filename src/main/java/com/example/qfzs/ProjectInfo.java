/*
 * Loads one project's details and shows them. On a worker thread it posts the project id from the
 * launching intent to the "projectdetail" endpoint and parses the JSON reply into five string
 * fields. It then sends a result code to a main-thread handler. The handler dismisses the progress
 * dialog and fills five labeled TextViews, but only when the code is 1; otherwise it shows a
 * toast. The detail fields are written on the worker before the message is sent, and the handler
 * reads them only after the message arrives.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//项目详情

public class ProjectInfo extends Activity {
    private String projectid;
    private String detail_one;
    private String detail_two;
    private String detail_three;
    private String detail_four;
    private String detail_five;
    private String detail_six;
    TextView textview_one;
    TextView textview_two;
    TextView textview_three;
    TextView textview_four;
    TextView textview_five;
    TextView textview_six;
    /**
     * 1 after the reply was parsed, -1 for a non-200 status or any exception.
     */
    private int isNetError;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectdetail);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Needs the launching intent to carry extras with a "projectid" string.
        projectid = extras.getString("projectid");
        textview_one = (TextView) findViewById(R.id.projectdetail_one);
        textview_two = (TextView) findViewById(R.id.projectdetail_two);
        textview_three = (TextView) findViewById(R.id.projectdetail_three);
        textview_four = (TextView) findViewById(R.id.projectdetail_four);
        // Only five views are bound, one for each field the handler sets.
        textview_five = (TextView) findViewById(R.id.projectdetail_five);
        progressDialog = ProgressDialog.show(ProjectInfo.this, "数据加载中..",
                "数据加载中..请稍等....", true, true);
        // The request runs off the main thread; the dialog is dismissed when the handler gets the
        // worker's message.
        new Thread(new GetProjectDetail()).start();


    }

    //http请求数据
    private int httpGetProjctInfo(String projectid, String urlpath) {
        int errorcode = -1;
        HttpPost httprequest = new HttpPost(urlpath);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("projectid", projectid));
        try {
            httprequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpresponse = httpclient.execute(httprequest);
            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
                // readLine drops line breaks, so the body is joined into one string before JSON
                // parsing.
                for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
                    builder.append(s);
                }
                bufferedReader.close();
                httpclient.getConnectionManager().shutdown();
                JSONObject jsonObject = new JSONObject(builder.toString());
                // getString throws if a key is missing, which jumps to the catch with the code
                // still -1. For example, a reply without "address" sets detail_one and detail_two,
                // then fails, and the handler shows the failure toast.
                detail_one = jsonObject.getString("client");
                detail_two = jsonObject.getString("tel");
                detail_three = jsonObject.getString("address");
                detail_four = jsonObject.getString("starttime");
                detail_five = jsonObject.getString("endtime");
                errorcode = 1;
            } else {
                System.out.println("http请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("http异常抛出");
        }
        // The message is sent after both success and failure, so the progress dialog is always
        // dismissed.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("isNetError", errorcode);
        // "more" is not read by this class's handler.
        bundle.putInt("more", 0);
        msg.setData(bundle);
        msgHandler.sendMessage(msg);

        return errorcode;
    }


    class GetProjectDetail implements Runnable {
        public void run() {
            // Endpoint URL is SERVICE_URL followed by "projectdetail".
            httpGetProjctInfo(projectid, Constants.SERVICE_URL + "projectdetail");
        }

    }

    Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            isNetError = bundle.getInt("isNetError");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (isNetError == 1) {
                // Each value gets a Chinese label prefix, such as "客户：" for the client name.
                textview_one.setText("客户：" + detail_one);
                textview_two.setText("电话：" + detail_two);
                textview_three.setText("地址：" + detail_three);
                textview_four.setText("开工日期：" + detail_four);
                textview_five.setText("竣工日期：" + detail_five);
            } else {
                Toast.makeText(ProjectInfo.this, "数据读取失败!", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
