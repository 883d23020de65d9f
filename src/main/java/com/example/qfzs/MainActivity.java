/*
 * Login screen for the app. If the local SQLite user table already has a row, it logs in
 * automatically: it connects the IM client on a new thread and opens Home at once. Otherwise the
 * user enters an account and password, and login starts a CheckLogin thread that POSTs them to the
 * server's checkLogin endpoint. On success that thread writes the returned profile into the user
 * row with keyID 1, fetches a token with getToken to connect RongIM, and opens Home with the
 * USERNAME, USERTYPE and POSITION extras. Failure codes go through loginHandler to a toast on the
 * UI thread. validateLogin fills the user_* fields from the reply JSON, and CheckLogin reads them
 * to save the row.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.qfzs.myutil.StatusBarUtil;
import com.example.qfzs.ytx.Friend;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MainActivity extends Activity
{
	private EditText userName,userPassword;
	private Button btn_login;
	private MySqlHelper mySqlHelper;
	private SQLiteDatabase db;
	private String user_account,user_password,user_type,user_number,user_nickname,user_department,user_position,user_telephone,user_id,image;
	/**
	 * Last failure code handed to loginHandler; see validateLogin for the values.
	 */
	private int NetErrorCode;
	private ProgressDialog progressDialog=null;
	private ImageView ivEye,ivDel;
	/**
	 * "0" while the password is masked, "1" while it is visible; ivEye's click flips it together
	 * with the transformation method.
	 */
	private String eye = "0";
	/** 融云用户ID列表*/
	public static List<Friend> userIdList;

	/** 融云用户昵称列表*/
    public static List<GroupUserInfo> nickNameList = new ArrayList<GroupUserInfo>();
	
	/**
	 * Receives only failures, because the success path never posts. -1 and -4 both show the
	 * network toast, -2 means the account does not exist, -3 means a wrong password, and anything
	 * else, including 0 from an unrecognised backcode, shows the unknown-error toast.
	 */
	Handler loginHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			NetErrorCode = data.getInt("NetError");
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			if (NetErrorCode == -1)
			{
				Toast.makeText(MainActivity.this, "登陆失败,请检查您网络连接!", Toast.LENGTH_SHORT).show();
			} else if (NetErrorCode == -2)
			{
				Toast.makeText(MainActivity.this, "登陆失败,账号不存在!", Toast.LENGTH_SHORT).show();
			} else if (NetErrorCode == -3)
			{
				Toast.makeText(MainActivity.this, "登陆失败,密码错误!", Toast.LENGTH_SHORT).show();
			} else if(NetErrorCode == -4){
				Toast.makeText(MainActivity.this, "登陆失败,请检查您网络连接!", Toast.LENGTH_SHORT).show();
			}else
			{
				Toast.makeText(MainActivity.this, "登陆失败,未知错误!", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Token holds the raw response body from the token endpoint, which is passed unchanged to
	 * RongIM.connect.
	 */
	String appTokenURL,Token;/** 融云Token*/
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
        // Lifts every strict-mode check for this thread, including the main-thread disk reads done
        // below.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    	appTokenURL = Constants.GET_TOKEN;
		/* 初始化视图 */
		userName = (EditText) findViewById(R.id.userName);
		userPassword = (EditText) findViewById(R.id.userPassword);
		btn_login = (Button) findViewById(R.id.login);
		ivEye = (ImageView) findViewById(R.id.iveye);
		ivDel = (ImageView) findViewById(R.id.ivdel);
		
		ivEye.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//密码显示，隐藏的图片切换
				if(eye.equals("0")){
					ivEye.setImageResource(R.drawable.open);
					eye = "1";
					userPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					CharSequence charsequence = userPassword.getText();
					if(charsequence instanceof Spannable){
						Spannable spanText = (Spannable) charsequence;
						// Moves the caret to the end of the text after the transformation method
						// is swapped.
						Selection.setSelection(spanText, charsequence.length());
					}
				} else if(eye.equals("1")){
					ivEye.setImageResource(R.drawable.hide);
					eye = "0";
					userPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					CharSequence charsequence = userPassword.getText();
					if(charsequence instanceof Spannable){ 
						Spannable spanText = (Spannable)charsequence;  
						// Same caret handling as the show branch, so the caret stays at the end in
						// both directions.
						Selection.setSelection(spanText, charsequence.length());  
					}
				}
			}
		});
		
		ivDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userName.setText("");
			}
		});
		
		/* 创建本地SQLITE数据库 */
		mySqlHelper = new MySqlHelper(this, "qfzs.db", null, 1);
		// Only the first row is examined. When one exists, the server check is skipped entirely
		// and Home opens with the stored username, type and position.
		db = mySqlHelper.getReadableDatabase();
		/* 读取数据,存在已保存的用户则自动登陆 */
		Cursor cursor = db.rawQuery("select * from user", null);
		if (cursor.moveToNext())
		{
			String strName = cursor.getString(cursor.getColumnIndex("username"))
					.toString();
			String strPass = cursor.getString(cursor.getColumnIndex("password"))
					.toString();
			userName.setText(strName);
			userPassword.setText(strPass);
			user_account = cursor.getString(cursor.getColumnIndex("username"))
					.toString();
			user_type = cursor.getString(cursor.getColumnIndex("type"))
					.toString();
			user_position = cursor.getString(cursor.getColumnIndex("position"))
					.toString();
			// getToken does blocking HTTP, so it runs on its own thread, and Home starts without
			// waiting for it.
			new Thread(new Runnable() {
				public void run() {
					getToken(user_account, appTokenURL);
				}
			}).start();
			/* 传入参数 */
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, Home.class);
			Bundle bundle = new Bundle();
			bundle.putString("USERNAME", user_account);
			bundle.putString("USERTYPE", user_type);
			bundle.putString("POSITION", user_position);
			intent.putExtras(bundle);
			/* 跳转到主菜单页面 */
			startActivity(intent);		
			// Takes the login screen off the back stack; the rest of onCreate still runs on the
			// finishing activity.
			this.finish();	
		}
		else
		{
			userName.setText("");
			userPassword.setText("");
		}
		// Closed on both branches, so CheckLogin later opens its own handles from a new helper.
		cursor.close();
		db.close();
		MyOnclickListener myOnclickListener = new MyOnclickListener();
		btn_login.setOnClickListener(myOnclickListener);        
	    //设置状态栏为全透明
	    fullScreen(this);
        // 设置根布局的参数
	    StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // 设置状态栏文字颜色及图标为深色
	    if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //设置状态栏透明
	    	StatusBarUtil.setStatusBarColor(this,0x55000000);
		  }
        
        // Called last so any password placed in the field above starts masked, matching eye's
        // initial value "0".
        hidePassword();
	}
	
    /**
     * 正常登陆的时候密码是隐藏状态
     */
    private void hidePassword(){
    	userPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	CharSequence charsequence = userPassword.getText();
		if(charsequence instanceof Spannable){
			Spannable spanText = (Spannable) charsequence;
			Selection.setSelection(spanText, charsequence.length());
		}
    }
	
	/**
     * 设置状态栏为全透明
     * @param activity
     */
    private void fullScreen(Activity activity){
       // On API 21 and up, the layout extends under a white status bar that the window draws
       // itself. On API 19 and 20, the bar is only made translucent. Below 19, nothing changes.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   //5.0+手机
                View decorView = activity.getWindow().getDecorView();
		        Window w = activity.getWindow();
		        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		        decorView.setSystemUiVisibility(option);
		        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        // 设置状态栏背景色
		        w.setStatusBarColor(Color.parseColor("#FFFFFF"));
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                final int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }
	
	/**
	 * 融云连接
	 */
	private void getToken(String userId,String url){
	    	 // Blocking call, made only from background threads. It POSTs the account as
	    	 // "account", joins the whole 200 reply body into Token and passes it to
	    	 // RongIM.connect. A non-200 reply means no connect attempt, and exceptions are only
	    	 // printed. The connect result is reported only through the callback's log and toast.
	    	 HttpPost httpPost = new HttpPost(url);							
	    	   List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	   params.add(new BasicNameValuePair("account", userId));		   	    	
	    	  try {
	    			    
	    				HttpEntity httpentity=new UrlEncodedFormEntity(params, "UTF-8");
	    				httpPost.setEntity(httpentity);
	    				
						HttpClient httpClient = new DefaultHttpClient();
						HttpResponse httpResp = httpClient.execute(httpPost);
						if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							StringBuilder builder = new StringBuilder();
							BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResp.getEntity().getContent()));
							// readLine drops line breaks, so a multi-line body is joined with no
							// separator.
							for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
								builder.append(s);
							}
							bufferedReader.close();
							httpClient.getConnectionManager().shutdown();
							Token = builder.toString();
					        RongIM.connect(Token, new RongIMClient.ConnectCallback() {

					            @Override
					            public void onSuccess(String userId) {
					                Log.e("LoginActivity", "--onSuccess--" + userId);
					                Toast.makeText(MainActivity.this, "登录成功,用户："+userId, Toast.LENGTH_SHORT).show();
					            }

					            @Override
					            public void onError(RongIMClient.ConnectionErrorCode e) {
					                Log.e("LoginActivity", "--onError");
					            }

					            @Override
					            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

					            }
					        });
						}      	
		   } catch (Exception e) {  
				e.printStackTrace();  
		   }
	}
	/**
	 * Runs on the UI thread from the login button. The empty account check comes before the empty
	 * password check, so at most one prompt shows. The values are kept in fields because
	 * CheckLogin reads them from its own thread.
	 */
	public void login()
	{
		user_account = userName.getText().toString();
		user_password = userPassword.getText().toString();
		
		if (user_account.equals(""))
		{
			Toast.makeText(MainActivity.this, "请输入用户名!", Toast.LENGTH_SHORT).show();
		}
		else if (user_password.equals(""))
		{
			Toast.makeText(MainActivity.this, "请输入密码!", Toast.LENGTH_SHORT).show();
		} else
		{
			progressDialog = ProgressDialog.show(MainActivity.this, "登陆中..",
					"登陆中..请稍等....", true, true);
			new Thread(new CheckLogin()).start();
		}
	}

	// 向服务器验证登陆
	private int validateLogin(String mAccount, String mPassword, String url)
	{
		// Returns 1 for backcode "1", -2 or -3 for those backcodes, 0 for any other backcode, -1
		// for a non-200 status and -4 for any exception. Every profile key is read with getString
		// before backcode is checked. A reply missing any of them throws JSONException and yields
		// -4, even when the account or password is simply wrong. Example: a full reply with
		// backcode "-3" returns -3, and loginHandler shows the wrong-password toast.
		int netMsg = 0;
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", mAccount));
		params.add(new BasicNameValuePair("password", mPassword));
		try
		{
				HttpEntity httpentity=new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(httpentity);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResp = httpClient.execute(httpPost);
				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					/* 请求成功服务器后,取得返回数据 */
					StringBuilder builder = new StringBuilder();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResp.getEntity().getContent()));
					for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
						builder.append(s);
					}
					bufferedReader.close();
					httpClient.getConnectionManager().shutdown();
					JSONObject json = new JSONObject(builder.toString());
                    String backCode = json.getString("backcode");
                    user_type = json.getString("type");
                    user_number = json.getString("number");
                    user_nickname = json.getString("nickname");
                    user_department=json.getString("department");
                    user_position = json.getString("position");
                    user_telephone = json.getString("telephone");
                    user_id=json.getString("userid");
                    image = json.getString("image");
                    if (!backCode.equals("1"))
					{
						if (backCode.equals("-2"))
						{
							netMsg = -2;//账号不存在
						}
						if (backCode.equals("-3"))
						{
							netMsg = -3;//密码错误
						}
					} else
					{
						netMsg = 1;//登陆成功
					}
				} else
				{
					netMsg = -1;//服务器响应异常
				}
			
		} catch (Exception e)
		{
			e.printStackTrace();
			netMsg = -4;
			return netMsg;
		}
		return netMsg;
	}
	
	// 服务器验证登陆
	class CheckLogin implements Runnable
	{

		/**
		 * On success it saves the profile, connects and opens Home without going through
		 * loginHandler. Every other code is posted to loginHandler.
		 */
		public void run()
		{
			// 向服务器验证登陆
			int netMsg = validateLogin(user_account, user_password,
					Constants.SERVICE_URL + "checkLogin");
			if (netMsg == 1)
			{
				mySqlHelper = new MySqlHelper(MainActivity.this, "qfzs.db", null,
						1);
				db = mySqlHelper.getReadableDatabase();
				/* 读取数据,判断当前登陆用户 */
				Cursor cursor = db.rawQuery("select * from user", null);
				// Both branches target keyID 1: an existing row is updated in place, otherwise one
				// is inserted. The password column is written as an empty string and flag is set
				// to 0 in both cases.
				if (cursor.moveToNext())
				{
					// 退出后重新登陆用户
					String sql = "Update user set type = ?,username = ?,password = ?,number = ?"
							+ ",nickname = ?,department = ?,position = ?"
							+ ",telephone = ?,userid = ?,image = ?,flag = 0 Where keyID = 1";
					// Swaps the readable handle for a writable one from the same helper before
					// writing.
					db= mySqlHelper.getWritableDatabase();
					db.execSQL(sql, new Object[] { user_type, user_account, "", user_number,
							user_nickname, user_department, user_position, user_telephone, user_id, image });
				} else
				{
					String sql = "insert into user  (keyID,type,username,password,number,nickname,department,position,telephone,userid,image,flag) values (1,?,?,?,?,?,?,?,?,?,?,0)";
					db = mySqlHelper.getWritableDatabase();
					db.execSQL(sql, new Object[] { user_type, user_account, "", user_number,
							user_nickname, user_department, user_position, user_telephone, user_id, image });
				}		
				cursor.close();
				db.close();
				/* 传入参数 */					
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, Home.class);
					Bundle bundle = new Bundle();
					bundle.putString("USERNAME", user_account);
					bundle.putString("USERTYPE", user_type);
					bundle.putString("POSITION", user_position);
					intent.putExtras(bundle);
					/*融云连接*/
					getToken(user_account,appTokenURL);
					/* 跳转到主菜单页面 */
					startActivity(intent);
					MainActivity.this.finish();
					progressDialog.dismiss();
					return;
			} else
			{
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("NetError", netMsg);// 服务器返回结果:网络错误,用户名错误,密码错误
				msg.setData(bundle);
				loginHandler.sendMessage(msg);
				return;
			}

		}
	}

	/* 单击监听 */
	private class MyOnclickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// Only the login button is wired to this listener, but the id check keeps other views
			// from triggering login.
			if (v.getId() == R.id.login)
			{
				login();
			}
		}
	}
}
