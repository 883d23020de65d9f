/*
 * Lists the logged-in user's projects fetched from a server and opens a RongIM group chat for a
 * tapped row. onCreate reads nickname, number and position from the local user table and starts a
 * background thread. Each of three Runnables posts the same request with the current page and
 * search text, then hands the result to msgHandler tagged with "more" 0, 1 or 2. msgHandler
 * appends rows to the shared projectList behind the adapter and shows or hides the load-more
 * footer using totalnumber and removefooter from the last response. The activity also answers
 * RongIM lookups: groups from projectList, users through a separate server request.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.qfzs.adapter.ProjectStruct;
import com.example.qfzs.myutil.UnitTool;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectTalk extends Activity implements AbsListView.OnScrollListener,RongIM.GroupInfoProvider,RongIM.UserInfoProvider {
	private SQLiteDatabase db;
	private MySqlHelper mySqlHelper;
	private EditText My_project_search_text;	
	private ImageView My_project_search_btn;
	private String user_nickname;
	private String user_number;
	private String user_position;
	private String searchValue;
	private ProgressDialog progressDialog=null;
    /**
     * Zero-based page index sent with every list request; incremented before a load-more, rolled
     * back by the handler if that load fails, and reset to 0 by a new search.
     */
    private int datapage=0;
    /**
     * Total count reported by the last response; on a first load a value of at most 50 hides the
     * footer.
     */
    private int totalnumber=0;
    /**
     * Server flag from the last response; 1 means no further pages, so the footer is hidden after
     * a load-more or search.
     */
    private int removefooter=0;
    
    private Button loadMoreButton;
    private ListView list; 
	private View loadMoreView;
	private ProjectAdapter adapter;
	
	//设置一个消息通知处理器handler
	Handler  msgHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			//接收消息通知处理
			isNetError = msg.getData().getInt("isNetError");  //1-取到正常数据，2-上网失败(查不到数据)，-1-http请求失败
			int more = msg.getData().getInt("more");   //0-首次取数据，1-点击更多,2-搜索查询
			
			if(progressDialog != null){
			progressDialog.dismiss();
			}
			
			// A failed load-more undoes the page increment so the next tap retries the same page,
			// e.g. datapage 2 becomes 3 on the tap and returns to 2 here.
			if(isNetError != 1 && more == 1){
				datapage = datapage - 1;
				loadMoreButton.setText("点击查看更多...");
			}
			if(isNetError == 1){
					// msg.obj is the fresh list built by the worker; it is appended in every mode,
					// and a search only shows new results because the search button cleared
					// projectList before starting the thread.
					projectList.addAll((List<ProjectStruct>) msg.obj);
					// The adapter wraps projectList itself, so once built, later addAll plus
					// notifyDataSetChanged are enough; it is also built here when a search
					// succeeds before any first load did.
					if(more == 0 || adapter == null){
						adapter = new ProjectAdapter(ProjectTalk.this, projectList);
						list.setAdapter(adapter);
						// For example totalnumber 30 hides the footer, while 120 leaves it visible
						// for paging.
						if(totalnumber <= 50){
							loadMoreView.setVisibility(View.GONE);
						}
					}else if(more == 1){
						adapter.notifyDataSetChanged();
						if(removefooter == 1){
						loadMoreView.setVisibility(View.GONE);
						}else{
						loadMoreButton.setText("点击查看更多...");
						}
					}else{
						adapter.notifyDataSetChanged();
						if(removefooter == 1){
						loadMoreView.setVisibility(View.GONE);
						}else{
						loadMoreView.setVisibility(View.VISIBLE);
						loadMoreButton.setText("点击查看更多...");
						}
					}
					
			}else if(isNetError == 2){//查不到数据	
				if(more == 1){
					Toast.makeText(ProjectTalk.this, "查不到数据!", Toast.LENGTH_SHORT).show();	
				}
				if(more == 2){
					// After a search the list was already cleared, so this refresh shows it empty.
					if(adapter != null){
					adapter.notifyDataSetChanged();
					}
					loadMoreView.setVisibility(View.GONE);
					Toast.makeText(ProjectTalk.this, "查不到数据!", Toast.LENGTH_SHORT).show();	
				}
			}
			else{
				Toast.makeText(ProjectTalk.this, "数据读取失败!", Toast.LENGTH_SHORT).show();	
			}
		}
	};	
	
	private ArrayList<ProjectStruct> projectList = new ArrayList<ProjectStruct>();
	private int isNetError;
	String img;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnitTool.setImmersionStateMode(this);
		setContentView(R.layout.projectlist);
		
		list = (ListView) this.findViewById(R.id.list);
		LayoutInflater inflater=getLayoutInflater();
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		
		//获取控件ID
		loadMoreButton = (Button)loadMoreView.findViewById(R.id.loadMoreButton);
		
		loadMoreButton.setOnClickListener(new loadMoreOnClickListener());

		list.addFooterView(loadMoreView);	
		
		My_project_search_text = (EditText) findViewById(R.id.My_project_search_text);
		// Initial search text, normally whatever the field holds at creation, sent with the first
		// load.
		searchValue = My_project_search_text.getText().toString();	
		//链接本地数据库
		mySqlHelper = new MySqlHelper(this,"qfzs.db",null,1);		
		db = mySqlHelper.getReadableDatabase();
		Cursor cur =  db.rawQuery("select * from user",null);	
		// Only the first user row is read; without one no request starts and the user fields stay
		// null.
		if(cur.moveToNext()){
			user_nickname = cur.getString(cur.getColumnIndex("nickname")).toString();
			user_number = cur.getString(cur.getColumnIndex("number")).toString();
			user_position = cur.getString(cur.getColumnIndex("position")).toString();
			// ProgressDialog.show is static and is called through the field; the dialog is
			// cancelable and is dismissed by msgHandler.
			progressDialog = progressDialog.show(ProjectTalk.this, "数据加载中..", "数据加载中..请稍等....", true, true);
			new Thread(new LoadProjectList()).start();	
			}else{
				Toast.makeText(ProjectTalk.this, "读取本地数据库失败，请退出重新登陆!", Toast.LENGTH_SHORT).show();
		}
		cur.close();
		// The database can close now because the worker threads use only the strings copied above.
		db.close();
		//数据查询完毕
		list.setOnItemClickListener(new ListViewItemSelectListener());
		list.setOnScrollListener(this);
		
		My_project_search_btn = (ImageView)findViewById(R.id.My_project_search_btn);
		MyOnclickListener ml = new MyOnclickListener();
		My_project_search_btn.setOnClickListener(ml);
		initUserInfo();
	}
	
	UserInfo userInfo;
	private void initUserInfo(){
		// Registers this activity so RongIM calls getGroupInfo and getUserInfo when it needs names
		// and images.
		RongIM.setGroupInfoProvider(this, true);
		RongIM.setUserInfoProvider(this, true);
	}
	
	@Override
	public io.rong.imlib.model.Group getGroupInfo(String groupId) {
		// Linear scan returning the first project whose group id matches; null when that group is
		// not in the loaded pages.
		if(projectList != null){
			for(ProjectStruct project: projectList){
				if(project.getGroupid().equals(groupId)){
					Log.e("000========", project.getGroupid()+"  "+project.getPname());
					return new Group(project.getGroupid(),project.getPname(), Uri.parse(project.getImgurl()));
				}
			}
		}
		return null;
	}


	//获取用户信息
	@Override
	public UserInfo getUserInfo(String arg0) {
		UserInfo userInfo = findUserInfo(arg0);
		return userInfo;
	}
	
	
	/**
	 * 查找用户信息
	 */
	private UserInfo findUserInfo(String userId){
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		String result;
		UserInfo userInfo = null;
		HttpPost post = new HttpPost(Constants.GET_NAME);		
		List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("userId", userId));
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			DefaultHttpClient dhc = new DefaultHttpClient();
			HttpResponse response = dhc.execute(post);
			if(response.getStatusLine().getStatusCode() == 200){
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				while((result = reader.readLine())!=null){
					builder.append(result);
				}	
				JSONArray array = new JSONArray(builder.toString());
				userInfo = new UserInfo(userId, (String)array.get(0), Uri.parse((String)array.get(1)));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return userInfo;
	}
			
    // 项目列表查询
 	private int httpGetProjctList(String nickname,String number,String position,String searchValue,String urlpath,List<ProjectStruct> page){   
 		String result = null;
 		BufferedReader reader = null;
 		StringBuilder builder = new StringBuilder();
 		HttpPost httpPost = new HttpPost(urlpath);
 		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
     	nameValuePairs.add(new BasicNameValuePair("nickname", nickname));
     	nameValuePairs.add(new BasicNameValuePair("number", number)); 
 		nameValuePairs.add(new BasicNameValuePair("position", position));
 		nameValuePairs.add(new BasicNameValuePair("searchValue", searchValue));
 		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(datapage)));
    	
 		try {
	 		    //请求httppost对象发送请求参数
 			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
 			DefaultHttpClient httpClient = new DefaultHttpClient();
 			HttpResponse httpResponse = httpClient.execute(httpPost);   		
 			if (httpResponse.getStatusLine().getStatusCode() == 200) {
 						//获取返回的数据
 				reader = new BufferedReader(new InputStreamReader(
 						httpResponse.getEntity().getContent()));
 				while ((result = reader.readLine()) != null) {
 					builder.append(result);
 				}
 				JSONObject object = new JSONObject(builder.toString());
 				JSONArray jsonArray = object.getJSONArray("projectlist");
 				// Both values are overwritten by every response, so the footer logic always
 				// follows the most recent request.
 				totalnumber =Integer.parseInt(object.getString("totalnumber"));
 				removefooter =Integer.parseInt(object.getString("removefooter"));
 				for(int i = 0; i < jsonArray.length(); i++ ){
 	 			    ProjectStruct project = new ProjectStruct();
 	 				// Errors are caught per item, so a malformed entry is skipped before page.add
 	 				// while the rest still load.
 	 				try {
						JSONObject object1 = jsonArray.getJSONObject(i);
						project.setPid(object1.getInt("projectid"));
						project.setPname(object1.getString("address"));
						project.setPbottom(object1.getString("bottominfo"));
						project.setGroupid(object1.getString("groupid"));
						img =object1.getString("img");
						// Image URL is the fixed prefix plus the relative path from the response.
						project.setImgurl(Constants.IMG_URL +img);
						page.add(project);

					} catch (JSONException e) {
						e.printStackTrace();
 					};
 				};								
 				// Returned even when projectlist is empty, so the handler then takes the success
 				// path with nothing appended.
 				return 1;
 			}else{
 				System.out.println("http请求失败");
 				return -1;
 			}    			
 		} catch (Exception e) {
 			e.printStackTrace();
 			System.out.println("查不到数据");
 			return 2;
 		}
 	}
 	
 	
 // 线程处理
	class LoadProjectList implements Runnable{ // Runnable表示多线程的操作类

			/**
			 * Runs off the main thread; the result goes in its own list through msg.obj so
			 * projectList is only changed by the handler.
			 */
			public void run() {
			int flag = -1;  //返回状态   1-取到正常数据，2-上网失败(查不到数据)	
			ArrayList<ProjectStruct> page = new ArrayList<ProjectStruct>();
			flag = httpGetProjctList(user_nickname,user_number,user_position,searchValue,Constants.SERVICE_URL + "projectlist",page);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("isNetError", flag);	
			data.putInt("more", 0);
			msg.setData(data);
			msg.obj = page;
			msgHandler.sendMessage(msg);
				
		}
	}	
	
	class LoadMoreData implements Runnable{		 // Runnable表示多线程的操作类
		public void run() {
			//更多
		int flag = -1;  //返回状态   1-取到正常数据，2-上网失败(查不到数据)	
		ArrayList<ProjectStruct> page = new ArrayList<ProjectStruct>();
		flag = httpGetProjctList(user_nickname,user_number,user_position,searchValue,Constants.SERVICE_URL + "projectlist",page);
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("isNetError", flag);	
		// Tag 1 makes the handler refresh the existing adapter and undo the page increment on
		// failure.
		data.putInt("more", 1);
		msg.setData(data);
		msg.obj = page;
		msgHandler.sendMessage(msg);
		}
	}	
	
	class LoadSearchData implements Runnable{ // Runnable表示多线程的操作类
		public void run() {
			//搜索
		int flag = -1;  //返回状态   1-取到正常数据，2-上网失败(查不到数据)
		ArrayList<ProjectStruct> page = new ArrayList<ProjectStruct>();
		flag = httpGetProjctList(user_nickname,user_number,user_position,searchValue,Constants.SERVICE_URL + "projectlist",page);
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("isNetError", flag);	
		// Tag 2 marks a search, which shows the footer again unless removefooter is 1.
		data.putInt("more", 2);
		msg.setData(data);
		msg.obj = page;
		msgHandler.sendMessage(msg);
		}
	}	
	
//listview选项被选中跳到群组
	class ListViewItemSelectListener implements
			AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			ProjectStruct project = (ProjectStruct) parent.getItemAtPosition(position); 
			String groupId = project.getGroupid();
			String groupname = project.getPname();
			// The row's image URL is stored under "picUrl" in the private "GROUPHEAD" preferences;
			// commit writes it synchronously before the chat starts.
			SharedPreferences sha = ProjectTalk.this.getSharedPreferences("GROUPHEAD",MODE_PRIVATE); 
			SharedPreferences.Editor eda = sha.edit();
			eda.putString("picUrl", project.getImgurl());
			eda.commit();
			RongIM.getInstance().startGroupChat(ProjectTalk.this, groupId, groupname);
		}
	}
	
	
	
	
//监听滚动事件
	@Override
	public void onScroll(AbsListView view, int flastItemVisibleIndex,
			int firstVisibleItem, int visibleItemCount) {
		}
			
		
	// 监听ListView中item的变化事件  
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	// 加载更多按钮监听  
	class loadMoreOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The label is restored by msgHandler after a failure or when more pages remain.
			loadMoreButton.setText("正在加载中...");
			datapage = datapage + 1;//查下一页
			progressDialog = progressDialog.show(ProjectTalk.this, null, "数据加载中...", true, true);
			new Thread(new LoadMoreData()).start();	
		}
	}
	
	//搜索按钮
	private class MyOnclickListener implements View.OnClickListener{
		
		public void onClick(View v) {
			if(v.getId() == R.id.My_project_search_btn){
				searchValue = My_project_search_text.getText().toString();
				// An empty keyword is rejected with a toast and no request is sent.
				if(searchValue == null || searchValue.equals("")){
					Toast.makeText(ProjectTalk.this, "请填写检索关键词!", Toast.LENGTH_SHORT).show();					
				}else{
					// Clearing first and restarting at page 0 makes the handler's addAll show only
					// the search results.
					projectList.clear();
					datapage=0;//检索第一页
					progressDialog = progressDialog.show(ProjectTalk.this, null, "数据加载中...", true, true);   //数据加载中
					new Thread(new LoadSearchData()).start();
				}				
			}				
		}
	}	
		
}
