/*
 * Shows a grid of material images for one project. The logged-in user's nickname and number are
 * read from local SQLite, and material type, activity type and address come from the starting
 * intent. With activity type "2" the images load at once; otherwise the user picks a project
 * through FindMyProject, and its result starts the load. change_imglist shows a progress dialog
 * and runs LoadImglist on a worker thread, which posts type and address to the server and fills
 * the shared imglist and httpimgcount. It then messages the main-thread handler, whose
 * DisplayImage builds the grid, and tapping a tile opens ImageViewActivity.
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
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qfzs.gridimg.ImageAndText;
import com.example.qfzs.gridimg.ImageAndTextListAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅材单
 */
public class AuxiliaryList extends Activity{
    private GridView gridview;
    private ImageAndTextListAdapter adapter;
    private LinearLayout My_findproject_list;
    /**
     * Request code for FindMyProject, matched again in onActivityResult.
     */
    private static final int AUXILIST_FIND_MY_PROJECT=301;
    private static final int LOAD_PROJECT=1;
    /**
     * Message "what" codes. The handler dismisses the dialog for any message but redraws only for
     * LOAD_IMAGE.
     */
    private static final int LOAD_IMAGE=2;
    private ProgressDialog progressDialog = null;
    /**
     * Spinner item source: it gets the placeholder entry when not opened from ExpLayout, and
     * httpGetMyProjct appends server addresses to it without clearing.
     */
    private List<String> list = new ArrayList<String>();     
    private Spinner spinner;     
    private ArrayAdapter<String> spinneradapter; 
    private String address=null;
    private String materialtype,activtype;
    private MySqlHelper mySqlHelper; 
    private SQLiteDatabase db;
    private TextView selected_address;
    private String user_nickname,user_number;
    /**
     * Number of valid entries at the front of imglist. It is written on the worker thread, then
     * read and reset to zero by DisplayImage on the UI thread.
     */
    private int httpimgcount;
    /**
     * Fixed capacity of 512. A longer server list throws inside httpGetAuxilarymtList's try block,
     * and the catch sets the count to 0 and returns -1.
     */
    private String[] imglist=new String[512];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auxiliarylist);
        selected_address=(TextView)findViewById(R.id.My_selectedproject_list);
        mySqlHelper = new MySqlHelper(this,"qfzs.db",null,1);
        db=mySqlHelper.getReadableDatabase();
        // Only the first row is used. If the table is empty, nickname and number stay null, a
        // toast asks the user to log in again, and setup still continues.
        Cursor cursor = db.rawQuery("select * from user",null);   
        if(cursor.moveToNext()){
            String nicknameTemp = cursor.getString(cursor.getColumnIndex("nickname")).toString();    
            user_nickname = nicknameTemp;
            String numberTemp = cursor.getString(cursor.getColumnIndex("number")).toString(); 
            user_number = numberTemp;
        }else{
            Toast.makeText(this, "读取本地数据库失败，请退出重新登陆!", Toast.LENGTH_SHORT).show();
        }
        cursor.close();
        db.close();
        //读取Explayout页面传来的参数
        Bundle bundle=getIntent().getExtras();
        materialtype=bundle.getString("materialtype");
        activtype=bundle.getString("activitytype");
        address=bundle.getString("address");
        //从ExpLayout界面访问，负责自动访问/
        if(activtype.equals("2")){
            selected_address.setText(address);
            change_imglist(address);
        }else{
        list.add("请选择项目");
        }
        MyOnclickListener listener=new MyOnclickListener();
        My_findproject_list=(LinearLayout)this.findViewById(R.id.My_findproject_list);
        My_findproject_list.setOnClickListener(listener);
    }
    /**
     * Created during field initialization on the UI thread, so handleMessage runs there. arg1 is
     * not read; DisplayImage decides from httpimgcount instead. That count is 0 after an empty
     * list, an exception, or a non-OK status, because each display resets it.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(progressDialog!=null)
                progressDialog.dismiss();
            switch(msg.what){
            case LOAD_IMAGE:
                //刷新图片
                DisplayImage();
                break;
            }
            super.handleMessage(msg);
        }
    };
    private void DisplayImage(){
        // An empty result only shows a toast and leaves any earlier grid on screen.
        if(httpimgcount==0){
            Toast.makeText(this, "暂无图片", Toast.LENGTH_SHORT).show();
            return ;
        }
        gridview = (GridView) this.findViewById(R.id.auxiliary_gridViewImg);
        // Each URL is Constants.IMG_URL followed by the bare file name from the server, e.g.
        // IMG_URL + "a.jpg".
        String imgurl[]=new String[httpimgcount];
        
        for(int i=0;i<httpimgcount;i++){
        imgurl[i]=Constants.IMG_URL+imglist[i];
        }
        List<ImageAndText> data = new ArrayList<ImageAndText>();
        for(int i = 0; i<imgurl.length; i++){
            data.add(new ImageAndText(imgurl[i], "材料单"
                ));
        }
        
        // A new adapter replaces the previous one on every successful load.
        adapter = new ImageAndTextListAdapter(this, data, gridview);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()  
        {  
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)  
            {  
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // Passes the bare name without the IMG_URL prefix. It reads imglist rather than
                // the count, so taps still work after the reset below until the next load
                // overwrites the array.
                bundle.putString("imgurl",imglist[position]);
                intent.putExtras(bundle);
                intent.setClass(AuxiliaryList.this, ImageViewActivity.class); 
                startActivity(intent);
            }  
        }); 
        //清零
        httpimgcount=0;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.grid, menu);
        return true;
    }

//选择项目
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
 
        @Override 
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // When the placeholder was added in onCreate it is at position 0, and choosing it only
            // shows a toast.
            address= spinneradapter.getItem(position);
    //      我的项目点击事件
            if(address==null||address=="请选择项目"){
                Toast.makeText(AuxiliaryList.this, "请选择项目", Toast.LENGTH_SHORT).show();
            }else{
               change_imglist(address);
            }
        }
     
        @Override 
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
//更新显示图片    
    public void change_imglist(String address) {
        // The dialog stays up until the worker's message reaches the handler, unless the user
        // cancels it.
        progressDialog = ProgressDialog.show(this, "读取项目..","读取项目中..请稍等....", true, true);
        //启动一个线程来加载数据
        new Thread(new LoadImglist()).start();
    }
//获取图片列表Imglist
    private int httpGetAuxilarymtList(String address,String url) {
        // Runs on the worker thread. It posts type and address as a UTF-8 form and, on HTTP 200,
        // joins the body lines without separators before parsing {"imglist":[{"img":...}]}. It
        // returns 1 if there is at least one image, 0 for an empty list or a non-200 status, and
        // -1 on any exception, with the count reset.
        HttpPost request = new HttpPost(url);
        // 设置请求参数项
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("type", materialtype));
        params.add(new BasicNameValuePair("address", address));
        try {
            // 设置字符集
            HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
            // 请求httpRequest
            request.setEntity(httpentity);
            // 取得默认的HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // 取得HttpResponse
            HttpResponse response = httpclient.execute(request);
            // HttpStatus.SC_OK表示连接成功
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 取得返回的字符串
                StringBuilder builder = new StringBuilder();  
                BufferedReader reader = new BufferedReader(new 
                InputStreamReader(response.getEntity().getContent()));  
                 for (String s = reader.readLine(); s != null; s = reader.readLine()) {  
                 builder.append(s);}
                 reader.close();
                 httpclient.getConnectionManager().shutdown();
                 JSONObject jsonobj = new JSONObject(builder.toString());
                 JSONArray jsonarray=jsonobj.getJSONArray("imglist");
                 // The count is set before the array is filled, so it matches the server list
                 // length even if the loop stops partway through.
                 httpimgcount=jsonarray.length();
                for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        String temp=jsonObject.getString("img");
                        imglist[i] = temp;
                    }
                 if(httpimgcount==0){
                     return 0;
                 }
                 return 1;
            } else {
                return 0;
            }
        } catch (Exception e) { 
            e.printStackTrace();
            httpimgcount=0;
            return -1;
        }
    }
//获取我的项目列表
    private int httpGetMyProjct(String nickname,String number,String url) {
        // Posts nickname and number and, on HTTP 200, appends each project's "address" to list and
        // returns 1. A malformed entry is skipped alone. A non-200 status or any other exception
        // returns -1.
        HttpPost request = new HttpPost(url);
        // 设置请求参数项
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("nickname",nickname));
        params.add(new BasicNameValuePair("number",number));
        try {
            // 设置字符集
            HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
            // 请求httpRequest
            request.setEntity(httpentity);
            // 取得默认的HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // 取得HttpResponse
            HttpResponse response = httpclient.execute(request);
            // HttpStatus.SC_OK表示连接成功
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 取得返回的字符串
                StringBuilder builder = new StringBuilder();  
                BufferedReader reader = new BufferedReader(new 
                InputStreamReader(response.getEntity().getContent()));  
                 for (String s = reader.readLine(); s != null; s = reader.readLine()) {  
                 builder.append(s);}
                JSONObject jsonobj = new JSONObject(builder.toString());
                JSONArray jsonarray=jsonobj.getJSONArray("projectlist");
                 for (int i = 0; i < jsonarray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        
                        String temp=jsonObject.getString("address");
                        list.add(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                 return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
            return -1;

    }
    
    //    获取我的项目列表
        
        class LoadProject implements Runnable {
            /**
             * Fetches the user's project list on the worker thread and reports the result code as
             * a LOAD_PROJECT message.
             */
            public void run() {
                //httpGetMyProjct()请求服务端
                int result=httpGetMyProjct(user_nickname,user_number,Constants.SERVICE_URL + "projectselect");
                //创建消息对象
                Message msg=Message.obtain();
                //用于区别加载消息
                msg.what=LOAD_PROJECT;
                //result为请求结果，1表示成功，-1表示失败
                msg.arg1=result;
                //发送消息
                handler.sendMessage(msg);
            }
        }  
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // data is null when FindMyProject finishes without a result intent, so the current
            // selection is kept. resultCode is not checked.
            switch(requestCode){
            case AUXILIST_FIND_MY_PROJECT:
                if(data!=null){
                    Bundle bundle=data.getExtras();
                    bundle.getString("projectid");
                    address=bundle.getString("address");
                    selected_address.setText(address);
                    change_imglist(address);
                }
                break;
            default:
                super.onActivityResult( requestCode,resultCode,data);  
            }
        }
        
    //启动一个线程来加载数据
        class LoadImglist implements Runnable {
            /**
             * Reads the address field when the thread runs, so it uses whatever was set just
             * before change_imglist was called.
             */
            public void run() {
                //httpGetAuxilarymtList()请求服务端
                int result=httpGetAuxilarymtList(address,Constants.SERVICE_URL + "auxilarymtlist");
              //创建消息对象
                Message msg=Message.obtain();
                //用于区别加载消息
                msg.what=LOAD_IMAGE;
                //result为请求结果，1表示有图片，0表示无图片，-1表示请求异常
                msg.arg1=result;
                //发送消息
                handler.sendMessage(msg);
            }
        }  
        
      //点击事件
        private class MyOnclickListener implements View.OnClickListener{
            @Override
            public void onClick(View v) {
                // Only the project row reacts; it opens FindMyProject and waits for the chosen
                // address.
                switch(v.getId()){
                case R.id.My_findproject_list:
                    Intent intent=new Intent(AuxiliaryList.this, FindMyProject.class);
                    startActivityForResult(intent, AUXILIST_FIND_MY_PROJECT);
                }
            }
        }
}
