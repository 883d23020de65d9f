/*
 * Shows a grid of images for one project address. onCreate reads the nickname and number from the
 * first row of the local user table. The address comes either from the intent (fromtype "2") or
 * later from the FindMyProject picker result. LoadImglist runs on a worker thread: it posts the
 * action type and address to the distributionlist endpoint and fills imglist, titlelist and
 * httpimgcount. It then sends LOAD_IMAGE to the main-thread handler, which dismisses the progress
 * dialog and builds the grid from those shared fields. The worker writes the fields before it
 * sends the message, so the handler always reads the finished load.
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtDistributionList extends Activity{
	private GridView gridview;
	private LinearLayout My_findproject_list;
	private ImageAndTextListAdapter adapter;
	
	private TextView selected_address;
	
	private ProgressDialog progressDialog = null;
	private List<String> list = new ArrayList<String>();
	
	private String actiontype;
	private String fromtype;
	private String address=null;
	/**
	 * Holds the number of valid leading entries in imglist and titlelist. It is set by the worker
	 * and reset to 0 after the grid is built or when a load fails.
	 */
	private int httpimgcount;
	
	private Spinner spinner;
	private ArrayAdapter<String> spinneradapter;
	
    /**
     * Both arrays start at 512 slots and are replaced only when a response holds more entries than
     * that. Only the first httpimgcount slots belong to the latest load.
     */
    private String[] imglist=new String[512];
	private String[] titlelist=new String[512];
   
    private SQLiteDatabase db;
	private MySqlHelper mySqlHelper;
	private String user_nickname;
	private String user_number;
	
	private final static int LOAD_PROJECT=1;
	private final static int LOAD_IMAGE=2;
	/**
	 * Request code that lets onActivityResult recognise a result coming back from FindMyProject.
	 */
	private final static int MTLIST_FIND_MY_PROJECT=110;
	
	/**
	 * The handler is created with the activity, so messages from the worker threads are handled on
	 * the main thread. Every message dismisses the dialog. LOAD_IMAGE builds the grid from
	 * httpimgcount and ignores the result code in arg1.
	 */
	private Handler handler =new Handler(){										
		public void handleMessage(Message msg) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			switch(msg.what){
			case LOAD_PROJECT:
				break;
			case LOAD_IMAGE:
				DisplayImage();

				break;
			}           								
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auxiliarylist);

		selected_address=(TextView) findViewById(R.id.My_selectedproject_list);

	   	 mySqlHelper=new MySqlHelper(this, "qfzs.db", null,1);
	     db=mySqlHelper.getReadableDatabase();
		 // Only the first user row is used. If the table is empty, a toast is shown and
		 // user_nickname and user_number stay null.
		 Cursor cursor=db.rawQuery("select * from user",null);
		 if(cursor.moveToNext()){
			 user_nickname=cursor.getString(cursor.getColumnIndex("nickname")).toString();
			 user_number=cursor.getString(cursor.getColumnIndex("number")).toString();		          

		 }else{
			 Toast.makeText(this,"读取本地数据库失败，请退出重新登陆!",Toast.LENGTH_SHORT).show();
		 }
		 cursor.close();
		 db.close();
		
		Bundle bundle =getIntent().getExtras(); 
		actiontype=bundle.getString("actiontype");
		fromtype=bundle.getString("fromtype");
		address=bundle.getString("address");			

        // With fromtype "2" the address is already known, so loading starts at once. Otherwise the
        // prompt entry goes first in list, ahead of any project addresses added later.
        if(fromtype.equals("2")){  //列表查询
        	selected_address.setText(address);
        	change_imglist(address);
        }else{	
        	list.add("请选择项目");
    	}
		
		MyOnclickListener myOnclickListener=new MyOnclickListener();
		My_findproject_list = (LinearLayout) findViewById(R.id.My_findproject_list);
		My_findproject_list.setOnClickListener(myOnclickListener);
	}
	private void DisplayImage(){
		// If there are no images, only a toast appears and any grid already shown stays as it is.
		if (httpimgcount == 0){
			Toast.makeText(this, "暂无图片", Toast.LENGTH_SHORT).show();
		} else {
	    	  
			gridview =  (GridView) findViewById(R.id.auxiliary_gridViewImg);
			
			String [] urls = new String[httpimgcount];
			String [] titles = new String[httpimgcount];
			
			for (int i = 0; i < httpimgcount; i++) {
				// Each URL is the server's relative img value appended to Constants.IMG_URL; for
				// example, "a.jpg" becomes IMG_URL + "a.jpg".
				urls[i] = Constants.IMG_URL+imglist[i];	
				
				System.out.println(titlelist[i]);
				
				// An empty title is shown with a default label instead.
				if (titlelist[i].equals("")||titlelist[i]==null) {
					
					titles[i]="图片";
				}else{
				  titles[i]=titlelist[i];
				}
			}
				
			   // 创建ImageAndText对象的集合
			List<ImageAndText> list = new ArrayList<ImageAndText>();
			// 在集合中添加图片和文字数据
			for (int i = 0; i < urls.length; i++) {
				
				list.add(new ImageAndText(urls[i], titles[i]));
			}			
			adapter = new ImageAndTextListAdapter(this,list, gridview);
			gridview.setAdapter(adapter);

	        //点击
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // The raw img value, not the prefixed URL, is passed as "imgurl". The grid
	                // position indexes imglist directly because the grid was built from its
	                // leading entries in the same order.
	                Intent i = new Intent();
	                Bundle   bundle = new  Bundle();
					bundle.putString("imgurl",imglist[position]);
					i.putExtras(bundle);								        
		            i.setClass(MtDistributionList.this, ImageViewActivity.class);
		            startActivity(i);
	    			}
	        });
	        // The count is cleared so a later LOAD_IMAGE reflects only a fresh load.
	        httpimgcount=0;

		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.grid, menu);
		return true;
	}
	public void change_imglist(String address){			
			// The dialog can be cancelled and is dismissed by the handler. The worker reads the
			// address field, so callers must set that field before calling.
			progressDialog = ProgressDialog.show(MtDistributionList.this, "读取项目..", "读取项目中..请稍等....", true,true);
			new Thread(new LoadImglist()).start();
			
	}

	/**
	 * Runs on the worker thread. It form-encodes type=actiontype and the address as UTF-8. It
	 * returns 1 when images came back, 0 for an empty list or a non-200 status, and -1 on any
	 * exception, in which case the count is also zeroed.
	 */
	private int httpGetDistributionList(String address,String httpurl)
	{		
		HttpPost httpPost  = new HttpPost(httpurl); //创建给定资源URI信息的HttpPost对象
		
		int result = -1;
		List<NameValuePair> params = new ArrayList<NameValuePair>();				
		params.add(new BasicNameValuePair("type", actiontype));	
		params.add(new BasicNameValuePair("address", address));				
		try {
			
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));		//，URL编码
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResp = httpClient.execute(httpPost);
			if (httpResp.getStatusLine().getStatusCode() == 200) {	
				String strResult = "";
				StringBuilder sb  = new  StringBuilder();
				
				BufferedReader reader = new BufferedReader (new InputStreamReader(httpResp.getEntity().getContent()));
				
				while ((strResult = reader.readLine()) != null)
					sb.append(strResult);
				reader.close();
				httpClient.getConnectionManager().shutdown();
						
				JSONObject jsonObj = new JSONObject(sb.toString());		
				JSONArray jsonArray  = jsonObj.getJSONArray("imglist");
				int imgcount = jsonArray.length();
				// The arrays grow only when needed: a response with 600 entries replaces both
				// 512-slot arrays with 600-slot ones. Smaller responses reuse the existing arrays.
				if (imgcount > imglist.length || imgcount > titlelist.length) {
					imglist = new String[imgcount];
					titlelist = new String[imgcount];
				}
				// The count is set before the loop, so if a later getString throws, the catch
				// block still resets it to 0.
				httpimgcount = imgcount;
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					
					imglist[i]=obj.getString("img");
					titlelist[i]=obj.getString("title");
					
				}
				
				if (httpimgcount == 0) {
					result = 0;
				} else {
					result = 1;
				}	
			} else {
				result = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				httpimgcount = 0;
				result = -1;
			}
		return result;
		}
	/**
	 * Posts the nickname and number and appends each project's "address" to list. An entry that
	 * fails to parse is skipped on its own. Returns 1 on status 200, and -1 on any other status or
	 * on an exception.
	 */
	private int httpGetMyProjct(String nickname,String number,String httpurl) {
		HttpPost httpPost  = new HttpPost(httpurl); //创建给定资源URI信息的HttpPost对象
		
		int result = -1;
		List<NameValuePair> params = new ArrayList<NameValuePair>();				
		params.add(new BasicNameValuePair("nickname", nickname));	
		params.add(new BasicNameValuePair("number", number));					
		try {
			
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResp = httpClient.execute(httpPost);
			if (httpResp.getStatusLine().getStatusCode() == 200) {	

				String strResult = "";
				StringBuilder sb  = new  StringBuilder();
				
				BufferedReader reader = new BufferedReader (new InputStreamReader(httpResp.getEntity().getContent()));				
				while ((strResult = reader.readLine()) != null)
					sb.append(strResult);
				reader.close();
				httpClient.getConnectionManager().shutdown();
						
				JSONObject jsonObj = new JSONObject(sb.toString());
				JSONArray jsonArray  = jsonObj.getJSONArray("projectlist");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj;
					try {
						obj = jsonArray.getJSONObject(i);
						list.add(obj.getString("address"));
					} catch (JSONException e) {
						e.printStackTrace();
					}									
				}
				
				result = 1;															
			} else {			
				result = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();					
		}
		return result;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only picker results are handled here. A null data intent leaves the address and grid
		// unchanged; any non-null data replaces the address and starts a reload.
		if (requestCode==MTLIST_FIND_MY_PROJECT) {
			if(data != null){
				Bundle bundle=data.getExtras();
				String projectid=bundle.getString("projectid");
				address=bundle.getString("address");
				selected_address.setText(address);	
				change_imglist(address);
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	 /**
	  * Background loader; the handler receives the load result in arg1 under LOAD_IMAGE.
	  */
	 class LoadImglist implements Runnable{		 
	    	public void run() {
	    		int result = httpGetDistributionList(address,Constants.SERVICE_URL + "distributionlist"); 	    			    		
				Message msgMessage = Message.obtain();
				msgMessage.what = LOAD_IMAGE;							
				msgMessage.arg1 = result;
				handler.sendMessage(msgMessage);		
	    	}   
	}
	 /**
	  * Fetches the project addresses into list and reports LOAD_PROJECT, to which the handler only
	  * responds by dismissing the dialog.
	  */
	 class LoadProject implements Runnable{		 
	    	public void run() {
	    		int result =httpGetMyProjct(user_nickname,user_number, Constants.SERVICE_URL + "projectselect"); 	    			    		
				Message msgMessage = Message.obtain();
				msgMessage.what = LOAD_PROJECT;							
				msgMessage.arg1 = result;
				handler.sendMessage(msgMessage);		
	    	}   
	}
	 /**
	  * Tapping the project row opens FindMyProject, and its answer returns through
	  * onActivityResult.
	  */
	 private class MyOnclickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				switch ((v.getId())){

					case R.id.My_findproject_list:
	                Intent intent = new Intent();
	                intent.setClass(MtDistributionList.this, FindMyProject.class);
	                MtDistributionList.this.startActivityForResult(intent, MTLIST_FIND_MY_PROJECT);
	                break;
				
				}
			}	
		}
	 
		/**
		 * The chosen entry is stored as the current address before loading, because the worker
		 * reads that field. The prompt entry shows a toast instead of starting a load.
		 */
		class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                address = spinneradapter.getItem(position);							                
				if(address==null||address=="请选择项目"){
					Toast.makeText(MtDistributionList.this, "请选择项目", Toast.LENGTH_SHORT).show();
				}else{
				
					change_imglist(address);			
				}										
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}		
		}
}
