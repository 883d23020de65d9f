/*
 * Shows a grid of photos for one project, fetched from the server by photo type and project
 * address. onCreate copies the user's nickname and number from the local database and reads the
 * type, source and address extras. With source "2" it loads photos at once; otherwise it waits for
 * a project picked in the finder screen. Each load shows a progress dialog and runs the HTTP
 * request on a new thread, which fills the shared imglist, titlelist and httpimgcount fields and
 * posts a message. The handler then dismisses the dialog and builds the grid on the main thread.
 * Tapping a photo opens a full-image screen.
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
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupervisorList extends Activity {
	
    private SQLiteDatabase db;//本地数据库
    private MySqlHelper mySqlHelper;
	private String actiontype;
	private String fromtype;
	private String address;//当前正在操作的项目
	private String user_nickname;
	private String user_number;
	/**
	 * Project addresses for the spinner. The list starts with a prompt entry unless photos load
	 * directly, and httpGetMyProjct appends each address the server returns.
	 */
	private List<String> list = new ArrayList<String>();
	
    private Spinner spinner;
    private ArrayAdapter<String> spinneradapter;
    
    private ProgressDialog progressDialog = null;
    private TextView selected_address;
	/**
	 * Parallel arrays filled by index from the server response, so entry i of imglist and
	 * titlelist belong to the same photo. Only the first httpimgcount entries are from the latest
	 * load, and each array has room for 512 entries.
	 */
	private String[] imglist=new String[512];
	private String[] titlelist=new String[512];
	/**
	 * The worker thread sets this when it parses a response, and DisplayImage reads it on the main
	 * thread. It is reset to 0 after each grid is built and when a request throws.
	 */
	private int httpimgcount;
	private GridView gridview;
	private ImageAndTextListAdapter adapter;
	private LinearLayout My_findproject_list;

    /**
     * Message codes for the handler's what field. FIND_MY_PROJECT_SUPLIST also serves as the
     * request code for the project finder.
     */
    private static final int LOAD_PROJECT = 1;//读取项目
    private static final int LOAD_IMAGE = 2;//读取图片
	private static final int FIND_MY_PROJECT_SUPLIST = 201;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auxiliarylist);
		
		selected_address=(TextView) findViewById(R.id.My_selectedproject_list);
		// 读取本机用户信息
        mySqlHelper=new MySqlHelper(this,"qfzs.db",null,1);
        db=mySqlHelper.getReadableDatabase();
        // Only the first row of the user table is used. If the table is empty, a toast asks the
        // user to log in again and both user fields stay null.
        Cursor cursor=db.rawQuery("select * from user",null);

        if(cursor.moveToNext()){ 	
        	user_nickname=cursor.getString(cursor.getColumnIndex("nickname")).toString();
        	
        	user_number=cursor.getString(cursor.getColumnIndex("number")).toString();
        	

        }
        else{
        	Toast.makeText(this, "读取本地数据库失败，请退出重新登陆!", Toast.LENGTH_SHORT).show();
        }
        cursor.close();
        db.close();
        
        Bundle bundle = this.getIntent().getExtras();
        actiontype=bundle.getString("actiontype");//类型，1抽检问题照片，2监理巡查进度照片
        fromtype=bundle.getString("fromtype");//来源界面，2时直接读取所选项目的图片
        address=bundle.getString("address");
        
        // With source "2", the address from the extras is shown and its photos are fetched right
        // away. Otherwise the screen waits for a project choice, and the spinner list gets its
        // prompt entry.
        if(fromtype.equals("2")){
        	selected_address.setText(address);
        	change_imglist(address);
        }else{
        	list.add("请选择项目");
        }

        //设置监听
        MyOnclickListener mbOnclickListener = new MyOnclickListener();
        My_findproject_list =(LinearLayout)findViewById(R.id.My_findproject_list);
        My_findproject_list.setOnClickListener(mbOnclickListener);

	}
	
    /**
     * 读取同一ID下数据库项目
     */
    class LoadProject implements Runnable {
        public void run() {
		
			// Runs off the main thread because the request blocks; the result code travels to the
			// handler in arg1.
			int result = httpGetMyProjct(user_nickname,user_number,Constants.SERVICE_URL + "projectselect");
			//为了消息池使用
			Message msg = Message.obtain();
			msg.what = LOAD_PROJECT; 
			msg.arg1 = result; 
			handler.sendMessage(msg);
        }	
    }
    class LoadImglist implements Runnable {
        public void run() {
        	// The address passed here is the field, not a parameter of change_imglist, so the
        	// field must be set before the thread starts.
        	int result=httpGetSupervisorList(address,Constants.SERVICE_URL + "supervisorlist");
			Message msg = Message.obtain();
			msg.what = LOAD_IMAGE; 
			msg.arg1 = result; 
			handler.sendMessage(msg);
        }
    }
    
    //下载监理巡查图片
    private int httpGetSupervisorList(String address,String targetUrl){

        int res = -1;
        HttpPost httpPost = new HttpPost(targetUrl);
        //生成一个请求对象
        
        //生成HttpEntity
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Form fields: type is the photo type from the extras and address is the project, sent
        // URL-encoded as UTF-8.
        params.add(new BasicNameValuePair("type", actiontype));
        params.add(new BasicNameValuePair("address", address));

        try {
            HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            httpPost.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
            	//请求成功后
            	  StringBuilder builder=new StringBuilder();
                  BufferedReader bufferedReader = new BufferedReader(
                          new InputStreamReader(httpResponse.getEntity().getContent()));
                  // readLine drops line breaks, so the lines are joined into one string, which the
                  // JSON parser accepts.
                  for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
                	  builder.append(s);
                  }
                  bufferedReader.close();
                  httpClient.getConnectionManager().shutdown();
                //----------------------------------------------------------------------
                  JSONObject jsonObj = new JSONObject(builder.toString());   
                  JSONArray jsonArray = jsonObj.getJSONArray("imglist"); //取对应的值   
                  // The response must be an object whose imglist array holds objects with img and
                  // title strings. A missing key throws and ends in the catch as a failure (-1).
                  httpimgcount = jsonArray.length(); //获取长度 
                  for(int i=0;i<jsonArray.length();i++){
                      JSONObject obj = jsonArray.getJSONObject(i);

                      imglist[i]=obj.getString("img");//图片
                      titlelist[i]=obj.getString("title");//标题
                  }
            	
                // Return codes are 1 for at least one photo, 0 for an empty list or a non-200
                // status, and -1 for any exception. For example, an imglist of three items yields
                // httpimgcount 3 and result 1.
                if(httpimgcount==0){
                    res = 0;
                }
                else{
                    res=1;
                }
            } 
            else {
                res = 0;

            }
        } catch (Exception e) {
            e.printStackTrace();
            httpimgcount = 0;
            res = -1;
        }
        return  res;

    }
    /**
     * Posts nickname and number, then appends each project address in projectlist to list. A bad
     * entry is skipped on its own without stopping the loop. Returns 1 after a 200 reply is
     * parsed, and -1 for other statuses or exceptions.
     */
    private int httpGetMyProjct(String nickname,String number,String targetUrl) {

    	int res=-1;
        //这里的URL，是你的服务器的网络地址（包括端口号），通过这链接访问php中的资源
    	HttpPost httpPost=new HttpPost(targetUrl);
    	//生成HttpEntity
    	List<NameValuePair> params=new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("nickname",nickname));
    	params.add(new BasicNameValuePair("number",number));
       //带上要向服务器发送的数据  
    	try {
			HttpEntity entity=new UrlEncodedFormEntity(params,HTTP.UTF_8);
			httpPost.setEntity(entity);
			HttpResponse httpResponse=new DefaultHttpClient().execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()==200){
                
                //请求成功后
				
                StringBuilder builder=new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
                	builder.append(s);
                }
            
                JSONObject jsonObj = new JSONObject(builder.toString());   
				String location;

		            JSONArray jsonArray = jsonObj.getJSONArray("projectlist"); //取对应的值   
		            for(int i=0;i<jsonArray.length();i++){
		                try{
		                    JSONObject obj = jsonArray.getJSONObject(i);
		                   location = obj.getString("address");//项目地址 
		                   list.add(location);
		                }catch(JSONException e){
		                    e.printStackTrace();
		                }   
		            }   
                res=1;

            }
			else{
				//请求不成功
				res=-1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return res;

    }
    	/**
    	 * handler传递数据
    	 */
    	private Handler handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    		//关闭进度条对话框
    		if (progressDialog != null) { 
				progressDialog.dismiss(); 
			} 
    		switch (msg.what) {
                case FIND_MY_PROJECT_SUPLIST: 
    			
                    break;
                case LOAD_PROJECT:
                    break;
                case LOAD_IMAGE:
                	// Only -1 counts as a failure here. A result of 0 still reaches DisplayImage,
                	// which then shows the no-photos toast because httpimgcount is 0.
                	if (msg.arg1 == -1) {
                		Toast.makeText(SupervisorList.this, "数据读取失败!", Toast.LENGTH_SHORT).show();
                		break;
                	}
            		DisplayImage();
                	break;
    		}
    		super.handleMessage(msg);
    		}
    	};
    	
    	private void DisplayImage(){
    		if(httpimgcount==0){
    			Toast.makeText(this, "暂无图片", Toast.LENGTH_SHORT).show();
    		}else{
    			gridview=(GridView) findViewById(R.id.auxiliary_gridViewImg);
    			// Full URLs are built by prefixing Constants.IMG_URL to each stored path, and an
    			// empty title is replaced by a default caption. For example, path p with title ""
    			// becomes IMG_URL+p with the default caption.
    			String[] imgUrls = new String[httpimgcount];//图片网址
    			String[] imgTitles = new String[httpimgcount];//标题
    			for(int i=0;i<httpimgcount;i++){
    				imgUrls[i]=Constants.IMG_URL+imglist[i];
    				if(titlelist[i].equals("")){
    					imgTitles[i]="图片";
    				}else{
    					imgTitles[i]=titlelist[i];
    				}
    			}
    			
    			List<ImageAndText> datas = new ArrayList<ImageAndText>();
    			for (int i = 0; i < imgUrls.length; i   ++) {
    			datas.add(new ImageAndText(imgUrls[i], imgTitles[i]));
    			}
    			adapter = new ImageAndTextListAdapter(this,datas,gridview);
    			gridview.setAdapter(adapter);
    			//设置GridView点击事件
    			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
    				@Override
    				public void onItemClick(AdapterView<?> parent, View view, 
    				int position, long id) { 
	    				//打开大图展示界面
	    				Intent intent = new Intent();  
	            		Bundle bundle=new Bundle();
	            		// The extra carries the stored relative path from imglist, not the
	            		// prefixed URL shown in the grid. position indexes imglist directly
	            		// because the grid items are built in the same order.
	            		bundle.putString("imgurl",imglist[position]);
	    				intent.putExtras(bundle);
	    				intent.setClass(SupervisorList.this, ImageViewActivity.class); 
	    				SupervisorList.this.startActivity(intent);
    			} 
    			});
    			
    	        // Resetting the count means the next response must refill it. The arrays keep
    	        // their values, so clicks on the current grid still resolve.
    	        httpimgcount=0;
    		}
    	}
    	@Override
    	public boolean onCreateOptionsMenu(Menu menu) {
    		// Inflate the menu; this adds items to the action bar if it is present.
    		getMenuInflater().inflate(R.menu.grid, menu);
    		// Returning true makes the inflated menu visible.
    		return true;
    	}
    	//Spinner 下拉框点击事件
	    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
	    	
	    	@Override
	    	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
	    		address= spinneradapter.getItem(position);
	    		// A null item or the prompt entry only shows a toast instead of loading photos.
	    		if(address==null || address=="请选择项目"){
	    			Toast.makeText(SupervisorList.this, "请选择项目", Toast.LENGTH_SHORT).show();
	    		}else{
	    			change_imglist(address);
	    		}
	    	}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
	    }
		 /**
		  * Shows a cancelable, indeterminate progress dialog and starts a new thread on each call.
		  * p_address is not read; the thread uses the address field instead.
		  */
		 public void change_imglist(final String p_address) {
	        //读取所选项目的图片
			progressDialog = ProgressDialog.show(this, "读取项目.."
                    , "读取项目中..请稍等....", true,  
                    true); 
	        new Thread(new LoadImglist()).start();
	    }
		    @Override
		    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		            // Only the project finder's request code is handled, and resultCode is not
		            // checked. Any returned intent with extras supplies the new address, which is
		            // shown and then loaded.
		            switch (requestCode) {
		            case FIND_MY_PROJECT_SUPLIST:
		                if (data != null) {
		                    Bundle bundle = data.getExtras(); 
		                String projectid = bundle.getString("projectid");
		                address = bundle.getString("address");
	                	selected_address.setText(address);
	                	change_imglist(address);
		                }
		            break;
		            default:
		            super.onActivityResult(requestCode, resultCode, data);
		            break;
		            }
		    }
		    /**
		     * 监听器
		     */
		    private class MyOnclickListener implements View.OnClickListener {
		        @Override
		        public void onClick(View v) {
		            switch (v.getId()) {
		                case R.id.My_findproject_list:
		                	//选择项目
		                	Intent intent = new Intent(SupervisorList.this, FindMyProject.class); 
			        		// The finder's reply arrives in onActivityResult under
			        		// FIND_MY_PROJECT_SUPLIST.
			        		startActivityForResult(intent, FIND_MY_PROJECT_SUPLIST);
		                    break;
		                default:
		                    break;
		            }
		        }
		    }
}
