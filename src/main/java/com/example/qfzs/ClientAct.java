/*
 * Shows the logged-in client's home screen. onCreate reads the first row of the local user table
 * to fill the name and telephone and to keep the account and user id. It then starts
 * LoadClientInfo on a worker thread, which posts a project id and project name from the server
 * back through msgHandler. msgHandler shows the name in the address field. A shared click listener
 * opens other screens: project screens get projectid, and web pages get URLs built from userId.
 * projectid stays null until that request succeeds, so project tiles tapped earlier pass a null
 * projectid.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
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

public class ClientAct extends Activity {

    private LinearLayout Button_PtInfo;
    private LinearLayout Button_PtSpl;
    private LinearLayout Button_PtCpt;
    private LinearLayout Button_PtRep;
    private LinearLayout Button_logout;
    private LinearLayout My_list_server;
    private LinearLayout evaluate;
    private LinearLayout recommend;
    private LinearLayout llSSGD;
    private LinearLayout Shop;
    private LinearLayout xmjd;
    /**
     * Written on the worker thread by httpGetClientInfo and read on the UI thread by the click
     * handlers; it is set only when the server answers 200 with a parsable body.
     */
    private String projectid ;
    /**
     * Holds the last status posted to msgHandler: 1 means the client info loaded, and -1 means the
     * request or parsing failed.
     */
    private int isNetError ;
    private TextView user_nickname;
    private TextView user_telephone;
    private TextView user_address;
    /**
     * The server's "projectname" value, shown in the user_address view once loading succeeds.
     */
    private String address;
    private String user_account;
    private String userId;

    /**
     * Created only when a local user row exists, so msgHandler checks it for null before
     * dismissing it.
     */
    private ProgressDialog progressDialog = null;
    private MySqlHelper mySqlHelper;
    private SQLiteDatabase db;
    /** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clientact);

        user_nickname = (TextView) findViewById(R.id.client_name);
        user_telephone = (TextView) findViewById(R.id.client_telphone);
        user_address = (TextView)findViewById(R.id.client_address);
        xmjd = (LinearLayout) findViewById(R.id.ll_xmjd) ;

        // Opens the local database "qfzs.db" at schema version 1; the same name and version are
        // used again in logout.
        mySqlHelper = new MySqlHelper(this, "qfzs.db", null, 1);//创建数据库
        db = mySqlHelper.getReadableDatabase();//实例化SQLiteDatabase对象
        // Only the first row is read; with an empty table the user sees a toast and no network
        // load starts, so projectid and the address stay unset.
        Cursor cursor = db.rawQuery("select * from user", null);
        if(cursor.moveToNext()){
            user_nickname.setText(cursor.getString(cursor.getColumnIndex("nickname")).toString());
            user_telephone.setText(cursor.getString(cursor.getColumnIndex("telephone")).toString());
            // This account string, not the nickname, is what httpGetClientInfo sends in the
            // "nickname" form field.
            user_account = cursor.getString(cursor.getColumnIndex("username")).toString();
           userId = cursor.getString(cursor.getColumnIndex("userid")).toString();

            // The final two flags make the dialog indeterminate and cancelable, so the user can
            // dismiss it before the reply arrives.
            progressDialog = ProgressDialog.show(this, "数据加载中..", "数据加载中..请稍等....", true, true);
            LoadClientInfo loadClientInfo = new LoadClientInfo();
            new Thread(loadClientInfo).start();
        }else{
            Toast.makeText(this, "读取本地数据库失败，请退出重新登陆!", Toast.LENGTH_SHORT).show();
        }
        // The cursor and database are closed before the worker runs, which is possible because the
        // worker only uses the strings copied into fields above.
        cursor.close();
        db.close();

        Button_PtInfo = (LinearLayout) findViewById(R.id.client_projectdetail);
        Button_PtSpl = (LinearLayout) findViewById(R.id.clent_spldetail);
        Button_PtCpt = (LinearLayout) findViewById(R.id.client_complaints);
        Button_PtRep = (LinearLayout) findViewById(R.id.client_repair);
        Button_logout = (LinearLayout) findViewById(R.id.client_logout);
        My_list_server =(LinearLayout) findViewById(R.id.client_list_server);
        evaluate = findViewById(R.id.clent_evaluate);
        llSSGD = findViewById(R.id.llSSGD);
        Shop = findViewById(R.id.Shop);
        recommend = findViewById(R.id.recommend);
        // One listener instance serves every tile and picks the action by the clicked view's id.
        MyOnclickListener myOnclickListener = new MyOnclickListener();
        Button_PtInfo.setOnClickListener(myOnclickListener);
        Button_PtSpl.setOnClickListener(myOnclickListener);
        Button_PtCpt.setOnClickListener(myOnclickListener);
        Button_PtRep.setOnClickListener(myOnclickListener);
        Button_logout.setOnClickListener(myOnclickListener);
        My_list_server.setOnClickListener(myOnclickListener);
        Shop.setOnClickListener(myOnclickListener);
        recommend.setOnClickListener(myOnclickListener);
        xmjd.setOnClickListener(myOnclickListener);
        evaluate.setOnClickListener(myOnclickListener);
        llSSGD.setOnClickListener(myOnclickListener);
    }

    private class MyOnclickListener  implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.client_logout:
                    logout();
                    break;
                case R.id.client_list_server:
                    serverlist();
                    break;
                case R.id.client_projectdetail:
                    // Native project screens receive the current projectid under the key
                    // "projectid" in a Bundle.
                    Intent intent0 = new Intent();
                    Bundle bundle0 = new Bundle();
                    bundle0.putString("projectid", projectid);
                    intent0.putExtras(bundle0);
                    intent0.setClass(ClientAct.this, ProjectInfo.class);
                    startActivity(intent0);
                    break;
                case R.id.client_complaints:
                    Intent intent1 = new Intent();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("projectid", projectid);
                    intent1.putExtras(bundle1);
                    intent1.setClass(ClientAct.this, ProjectComplaintsH.class);
                    startActivity(intent1);
                    break;
                case R.id.client_repair:
                    Intent intent2 = new Intent();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("projectid", projectid);
                    intent2.putExtras(bundle2);
                    intent2.setClass(ClientAct.this, ProjectRepair.class);
                    startActivity(intent2);
                    break;
                case R.id.clent_spldetail:
                    Intent intent3 = new Intent();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("projectid", projectid);
                    intent3.putExtras(bundle3);
                    intent3.setClass(ClientAct.this, ProjectSplist.class);
                    startActivity(intent3);
                    break;
                case R.id.clent_evaluate:
                    Intent intent4 = new Intent(ClientAct.this, HfiveVideoActivity.class);
                    intent4.putExtra("title", "项目评价");
                    // Web pages are URLs built by appending a path and the user id to APPNEW_URL;
                    // for example, userId "42" gives APPNEW_URL + "projecteval/id/42".
                    intent4.putExtra("url", Constants.APPNEW_URL + "projecteval/id/" + userId);
                    startActivity(intent4);
                    break;
                case R.id.llSSGD:
                    Intent intent6 = new Intent(ClientAct.this, HfiveVideoActivity.class);
                    intent6.putExtra("title", "实时工地");
                    // This page adds "/type/3" after the id and also passes the id as a separate
                    // "id" extra.
                    intent6.putExtra("url", Constants.APPNEW_URL + "video/id/" + userId + "/type/3");
                    intent6.putExtra("id", userId);
                    startActivity(intent6);
                    break;

                case R.id.Shop:
                    Intent intent5 = new Intent(ClientAct.this, HfiveVideoActivity.class);
                    intent5.putExtra("title", "积分商城");
                    intent5.putExtra("url", Constants.APPNEW_URL + "shop/id/" + userId);
                    startActivity(intent5);
                    break;

                case R.id.recommend:
                    Intent intent7 = new Intent(ClientAct.this, HfiveVideoActivity.class);
                    intent7.putExtra("title", "客户推荐");
                    intent7.putExtra("url", Constants.APPNEW_URL + "clientrecommend/id/" + userId);
                    startActivity(intent7);
                    break;

                case R.id.ll_xmjd:
                    Intent intent9 = new Intent();
                    Bundle bundle9 = new Bundle();
                    bundle9.putString("projectid", projectid);
                    intent9.putExtras(bundle9);
                    intent9.setClass(ClientAct.this, XMJDActivity.class);
                    startActivity(intent9);
                default:
                    break;
            }
        }
    }
//退出按钮响应函数
    public void logout(){
        mySqlHelper = new MySqlHelper(this, "qfzs.db", null, 1);//创建数据库
        db = mySqlHelper.getWritableDatabase();//实例化SQLiteDatabase对象
        // Removes the stored login row with keyID 1 before closing this screen, so the next
        // onCreate finds no user row.
        db.execSQL("delete from user where keyID = 1");
        db.close();
        finish();
    }

    public void serverlist(){
        Intent intent = new Intent();
        intent.setClass(ClientAct.this, ServerList.class);
        startActivity(intent );
    }

    //加载项目列表
    Handler msgHandler = new Handler() {
        public void handleMessage(Message msg){
            // The worker's result arrives in the message Bundle; only the value 1 shows the
            // address, and any other value shows the failure toast.
            isNetError = msg.getData().getInt("isNetError");
            if(progressDialog!=null)
                progressDialog.dismiss();
            if(isNetError == 1){
                user_address.setText(address);
            }else{
                Toast.makeText(ClientAct.this, "数据读取失败!", Toast.LENGTH_SHORT).show();
            }
        }
    };
    //项目列表线程
    class LoadClientInfo implements Runnable{
        public void run() {
            // The blocking HTTP call runs here, off the UI thread, and its status code is handed
            // back to msgHandler.
            int intNetError = httpGetClientInfo(user_account, Constants.SERVICE_URL + "getclientinfo");
            Message msg = new Message();
            Bundle b = new Bundle();// 存放数据
            b.putInt("isNetError", intNetError);
            b.putInt("more", 0);
            msg.setData(b);
            msgHandler.sendMessage(msg);
        }
    }
    /**
     * Posts the given account as the form field "nickname" to the URL. It returns 1 only when the
     * status is 200 and the JSON body holds both "projectid" and "projectname". A non-200 reply or
     * any exception leaves the result at -1.
     */
    private int httpGetClientInfo(String  nickname, String url){
        int intNetError=-1;
        HttpPost httpPost = new HttpPost(url);
        List <NameValuePair> params = new ArrayList <NameValuePair>();
        params.add(new BasicNameValuePair("nickname", nickname));
        try {
            //	（1）使用HttpPost对象设置发送的目的URL。
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            //	（2）使用HttpClient的execute方法发送POST请求，并返回HttpResponse对象。
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            //	（3）如果状态是200，说明请求成功，这时候逐行读取响应内容并解析JSON。
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                StringBuilder builder=new StringBuilder();
                // Reads the body line by line and joins the lines without separators, which keeps
                // a JSON document intact.
                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                for(String s=bufferedReader.readLine();s!=null;s=bufferedReader.readLine()){
                    builder.append(s);
                }
                bufferedReader.close();
                httpClient.getConnectionManager().shutdown();
                // getString throws if a key is missing, and the catch below then returns -1.
                // projectid may already be assigned if only "projectname" is absent.
                JSONObject obj=new JSONObject(builder.toString());
                projectid = obj.getString("projectid");
                address=obj.getString("projectname");
                intNetError = 1;
            }else{
                System.out.println("http请求失败");
            }
        } catch (Exception e){
            e.printStackTrace();
            System.out.println("http异常抛出");
        }
        return intNetError;
    }
}
