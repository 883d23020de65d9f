/*
 * Shows a paged, searchable list of projects fetched from a server and returns the tapped project
 * to the calling screen. onCreate reads the user's nickname, number and position from the first
 * row of the local "user" table, then starts a background request. Three Runnables differ only in
 * the "more" flag they post (0 initial load, 1 load more, 2 search) and all call httpGetProjctList
 * on a worker thread. msgHandler then receives the page on the UI thread and updates the shared
 * list, adapter and footer. datapage, totalnumber and removefooter are shared between the worker
 * threads and the handler.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.qfzs.adapter.ProjectStruct;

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

public class FindMyProject extends Activity implements AbsListView.OnScrollListener{
	private ProgressDialog progressDialog = null;
	private Button loadMoreButton;
	private View loadMoreView;
	/**
	*查询服务器数据需要的参数  
	*分别是当前操作的页面，
	*服务器中一共所拥有的符合条件的数据（通过查询数据库返回）
	*是否移除"加载更多"的标记
	*/
	private int datapage = 0;
	private int totalnumber = 0;
	private int removefooter = 0;
	private String searchValue;
	private String user_nickname;
	private String user_number;
	private String user_position;
	
	private EditText My_project_search_text;
	private ImageView My_project_search_btn;
	
	private MySqlHelper mySqlHelper;
	private SQLiteDatabase db;
	/**
	 * Holds every page received so far, appended by msgHandler and handed to the adapter; a new
	 * search clears it, and load more appends to it.
	 */
	private ArrayList<ProjectStruct> FindProjectList = new ArrayList<ProjectStruct>();
	/**
	 * Result code sent back through setResult when a project is picked.
	 */
	public static final int RESULT_CODE = 10;   
	private ListView list;
	private ProjectAdapter adapter;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.projectlist);
		list=(ListView)findViewById(R.id.list);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button)loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new loadMoreOnClickListener());
		// The "load more" footer is attached here, and msgHandler later shows or hides it
		// depending on the result counts.
		list.addFooterView(loadMoreView);
		//初始化搜索框和搜索关键字字符串
		My_project_search_text=(EditText)findViewById(R.id.My_project_search_text);
		// The initial load sends whatever the search box holds at startup, which is normally empty
		// text.
		searchValue=My_project_search_text.getText().toString();
		mySqlHelper = new MySqlHelper(FindMyProject.this,"qfzs.db",null,1); 
		db = mySqlHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from user", null);
		//如果手机信息数据库没有数据的话就会直接跳到else
		if(c.moveToNext()) {
			user_nickname = c.getString(c.getColumnIndex("nickname")).toString();
		    user_number = c.getString(c.getColumnIndex("number")).toString();
		    user_position = c.getString(c.getColumnIndex("position")).toString();
	    	this.progressDialog = ProgressDialog.show(FindMyProject.this,"数据加载中..","数据加载中..请稍等....", true,true);
	    	new Thread(new LoadProjectList()).start();
	    }
		else {
			Toast.makeText(FindMyProject.this, "读取本地数据库失败，请退出重新登陆!", Toast.LENGTH_SHORT).show();
		}
		c.close();
		db.close();
		list.setOnItemClickListener(new ListViewItemSelectListener());
		list.setOnScrollListener(this);
		My_project_search_btn = (ImageView)findViewById(R.id.My_project_search_btn);
		MyOnclickListener listener =  new MyOnclickListener();
		My_project_search_btn.setOnClickListener(listener);
	}
	
	
	/** 从服务器上获取项目列表数据 */
	private int httpGetProjctList(String nickname,String number,String position,String searchValue,String url,List<ProjectStruct> page){
		// Result codes: 1 means HTTP 200 and the body parsed; -1 means any other status; 2 means
		// any exception, including network failure or a body that is not the expected JSON.
		int isNetError = 0;
		HttpPost httpRequest = new HttpPost(url);
		List <NameValuePair> params = new ArrayList<NameValuePair>();  
        params.add(new BasicNameValuePair("nickname",nickname));  
        params.add(new BasicNameValuePair("number",number));  
        params.add(new BasicNameValuePair("position",position));
        params.add(new BasicNameValuePair("searchValue",searchValue));
        // Sends the shared datapage counter, so callers must set it before starting the thread;
        // for example, the second load-more click sends page "2".
        params.add(new BasicNameValuePair("page",String.valueOf(datapage)));
        try {
        	httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
        	HttpClient httpClient = new DefaultHttpClient();
        	HttpResponse httpResponse = httpClient.execute(httpRequest);
        	if(httpResponse.getStatusLine().getStatusCode() == 200){
        		StringBuilder builder = new StringBuilder();
        		BufferedReader bufferedReader = new BufferedReader(
        				new InputStreamReader(httpResponse.getEntity().getContent()));
        		for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {  
                    	builder.append(s); 
                }
        		bufferedReader.close();
        		httpClient.getConnectionManager().shutdown();
        		String result = builder.toString();        	        	    
            	JSONObject json = new JSONObject(result);    
            	JSONArray jsonarray= json.getJSONArray("projectlist");
            	// Both counters are written on the worker thread before the message is posted and
            	// read later by msgHandler, so they describe the page that was just fetched.
            	totalnumber = Integer.parseInt(json.getString("totalnumber")); 
            	removefooter = Integer.parseInt(json.getString("removefooter"));
            	for(int i=0;i<jsonarray.length();i++)
            	{
            		ProjectStruct entity = new ProjectStruct();
            		// A malformed entry is skipped without failing the page, so a page can come
            		// back with fewer items than the array holds.
            		try {
            			JSONObject obj = jsonarray.getJSONObject(i);
            			entity.setPid(obj.getInt("projectid"));
            			entity.setPname(obj.getString("address"));
            			entity.setPbottom(obj.getString("bottominfo"));
            			entity.setImgurl(Constants.IMG_URL+obj.getString("img"));
            			page.add(entity);
            		} 
                	catch (JSONException e) {
                		e.printStackTrace();
                	}
            	}            
            	// Success is only reported after the whole array has been walked.
            	isNetError = 1;
        	}
       	else {
       			isNetError = -1;
        	}
       	
        } 
        catch (Exception e) {
        	e.printStackTrace();
        	isNetError = 2;
        }
		return isNetError;
	
	}
	
	/**
	 * Initial load; posts "more" = 0 so the handler builds a fresh adapter.
	 */
	class LoadProjectList implements Runnable{
		public void run() {
			ArrayList<ProjectStruct> page = new ArrayList<ProjectStruct>();
			int isNetError = httpGetProjctList(user_nickname,user_number,user_position,searchValue,Constants.SERVICE_URL + "projectlist",page);
         	Message message = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putInt("isNetError", isNetError);
		    bundle.putInt("more", 0);
		    message.setData(bundle);
		    message.obj = page;
		    msgHandler.sendMessage(message);
		  }
		}
	
	/**
	 * Runs on the UI thread and reads "isNetError" and "more" from the message data, with the
	 * fetched page in msg.obj.
	 */
	Handler msgHandler = new Handler() { 
		 public void handleMessage(Message msg) {     
			 int isNetError =  msg.getData().getInt("isNetError");
			 int more = msg.getData().getInt("more");
			 if(progressDialog != null){
				 progressDialog.dismiss();
			 }
			 // Load more raised datapage before its request, so a failed load-more request lowers
			 // it again; a failed request for page 1 puts it back to 0 so the next click retries
			 // page 1.
			 if(isNetError != 1 && more == 1){
				 datapage--;
				 loadMoreButton.setText("点击查看更多...");
			 }
			 if(isNetError == 1){
				 FindProjectList.addAll((List<ProjectStruct>) msg.obj);
				 // The first load, or any result arriving before an adapter exists, creates the
				 // adapter. The footer shows only when the server reports more than 50 matches, so
				 // 50 hides it and 51 shows it.
				 if(more == 0 || adapter == null){
					 adapter = new ProjectAdapter(FindMyProject.this, FindProjectList);   
					 list.setAdapter(adapter);
					if(totalnumber > 50){
						 loadMoreView.setVisibility(View.VISIBLE);
					}
					else{
						 loadMoreView.setVisibility(View.GONE);
					}
				 }
				 else if(more == 1){
					 // The list already belongs to the adapter, so notifying it is enough to show
					 // the appended rows; removefooter == 1 from the server hides the footer once
					 // no pages are left.
					 adapter.notifyDataSetChanged();
					 if(removefooter == 1)
						 loadMoreView.setVisibility(View.GONE);
					 else
						 loadMoreButton.setText("点击查看更多...");
				 }
				 else{
 					 // A search with an existing adapter: the list was cleared before the request,
 					 // so this redraws only the new results, and the footer is shown again if the
 					 // server has more.
 					 adapter.notifyDataSetChanged();
 					if(removefooter == 1)
						 loadMoreView.setVisibility(View.GONE);
					 else{
						 loadMoreView.setVisibility(View.VISIBLE);
						 loadMoreButton.setText("点击查看更多...");
					 }
				 }
			 }
			 else if(isNetError == 2){
				 // A failure with code 2 shows no message for the initial load (more == 0). A
				 // failed search also refreshes the cleared list and hides the footer.
				 if(more == 1){
					 Toast.makeText(FindMyProject.this, "查不到数据!", Toast.LENGTH_SHORT).show();
				 } 
				 if(more == 2){
					 if(adapter != null)
						 adapter.notifyDataSetChanged();
					 loadMoreView.setVisibility(View.GONE);
					 Toast.makeText(FindMyProject.this, "查不到数据!", Toast.LENGTH_SHORT).show();
				 }
			 }
			 else{
				// Reached for a non-200 status (-1).
				Toast.makeText(FindMyProject.this, "数据读取失败!", Toast.LENGTH_SHORT).show();
			 }
		 }
	};  
	
	class loadMoreOnClickListener implements View.OnClickListener {
		 public void onClick(View v) {
			 loadMoreButton.setText("正在加载中...");
			 // The page number goes up before the request; msgHandler lowers it again if the
			 // request fails.
			 datapage++;
			 progressDialog = ProgressDialog.show(FindMyProject.this, null,"数据加载中...",true,true);
    	     new Thread(new LoadMoreData()).start();
		 }
	}
	
	private class MyOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.My_project_search_btn)
			{
				// Each click reads the keyword again. A new search empties the list and resets
				// paging to page 0, so its results replace the old rows instead of adding to them.
				searchValue=My_project_search_text.getText().toString();
				if(searchValue==null||searchValue.equals(""))
					Toast.makeText(FindMyProject.this, "请填写检索关键词!", Toast.LENGTH_SHORT).show();
				else
				{
					FindProjectList.clear();
					datapage=0;
					progressDialog = ProgressDialog.show(FindMyProject.this, null,"数据加载中...",true,true);
					new Thread(new LoadSearchData()).start();
				}		
			}
		}
		
	}
	
	/**
	 * Search request; posts "more" = 2 so the handler treats the result as a replacement list.
	 */
	class LoadSearchData implements Runnable{
		public void run() {
				ArrayList<ProjectStruct> page = new ArrayList<ProjectStruct>();
				int isNetError = httpGetProjctList(user_nickname,user_number,user_position,searchValue,Constants.SERVICE_URL + "projectlist",page);
	         	Message message = new Message();
			    Bundle bundle = new Bundle();
			    bundle.putInt("isNetError", isNetError);
			    bundle.putInt("more", 2);
			    message.setData(bundle);
			    message.obj = page;
			    msgHandler.sendMessage(message);
		  }
	}
	
	/**
	 * Next-page request; posts "more" = 1 so the handler appends to the current adapter.
	 */
	class LoadMoreData implements Runnable{
		public void run() {
				ArrayList<ProjectStruct> page = new ArrayList<ProjectStruct>();
				int isNetError = httpGetProjctList(user_nickname,user_number,user_position,searchValue,Constants.SERVICE_URL + "projectlist",page);
	         	Message message = new Message();
			    Bundle bundle = new Bundle();
			    bundle.putInt("isNetError", isNetError);
			    bundle.putInt("more", 1);
			    message.setData(bundle);
			    message.obj = page;
			    msgHandler.sendMessage(message);
		  }
	}
	
	public void  onScrollStateChanged(AbsListView view,int scrollState){
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
	}
	
	 class ListViewItemSelectListener implements AdapterView.OnItemClickListener{

		public void onItemClick(AdapterView<?> parent, View arg1, int position,long arg3) {
			// Rows come from the adapter as ProjectStruct items; the name field holds the server's
			// "address" value.
			ProjectStruct project=(ProjectStruct) parent.getItemAtPosition(position);
		 	//把选中的项目返回上一个界面
		 	Intent intent = new Intent();  
	        Bundle bundle = new Bundle();               
	        bundle.putString("projectid",String.valueOf(project.getPid()));
	        bundle.putString("address",project.getPname());
	        intent.putExtras(bundle);
	        // Hands the project id, as a string, and the address back to the activity that started
	        // this one, then closes this screen.
	        FindMyProject.this.setResult(FindMyProject.RESULT_CODE,intent);
	        FindMyProject.this.finish();
		}
		
	}
	
}
