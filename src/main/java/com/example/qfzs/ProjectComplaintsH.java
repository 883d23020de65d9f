/*
 * Shows the user's complaint page in a WebView. It reads the user id from the first row of the
 * local SQLite "user" table and appends it to APPNEW_URL plus "clientcomplaint/id/". A progress
 * dialog stays up until the WebViewClient reports that a page has finished loading. A title-bar
 * image closes the activity, and the window is set up to draw under a colored status bar.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.qfzs.myutil.StatusBarUtil;

public class ProjectComplaintsH extends Activity {
	private ImageView back_Btn;
	private WebView webview;
	private ProgressDialog dialog = null;
	private String url;
	private String userId;
	private String projectid;
	
	private TextView title_TextView;

	private MySqlHelper mySqlHelper;

	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectcomplaints_h);
		ButterKnife.bind(this);

		// Opens the local database "qfzs.db" at version 1 through MySqlHelper, read only.
		mySqlHelper = new MySqlHelper(this, "qfzs.db", null, 1);
		db = mySqlHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from user", null);
		// Only the first row is used; if the table is empty, userId stays null and the string
		// concatenation below puts the text "null" at the end of the URL.
		if (cursor.moveToNext()) {
			this.userId = cursor.getString(cursor
			.getColumnIndex("userid")).toString();
		}
		// userId is already a String copy, so the cursor and database can be closed before the
		// page load.
		cursor.close();
		db.close();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Needs the launching intent to carry extras with a "projectid" string.
		projectid = extras.getString("projectid");
		back_Btn = (ImageView) findViewById(R.id.title_logo_IV);
		title_TextView = (TextView) findViewById(R.id.title_Text_TV);
		title_TextView.setText("项目投诉");
		webview = (WebView) findViewById(R.id.webview);
		dialog = ProgressDialog.show(ProjectComplaintsH.this, "加载中..",
		"数据加载中..请稍等....", true, true);
		new Thread().start();

		url = Constants.APPNEW_URL + "clientcomplaint/id/"
				+ this.userId;

		webview.loadUrl(url);
		webview.getSettings(); // 调用此方法来获取一个 WebSettings 实例， 用来管理 WebView。

		webview.setWebViewClient(new WebViewClient() {
			// Loading each link in the same view and returning true keeps all navigation inside
			// this WebView instead of passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// 页面加载完后对进度框处理
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished page, including pages reached through links.
				dialog.dismiss();
			}
		});
		MyOnclickListener listener = new MyOnclickListener();

		back_Btn.setOnClickListener(listener);

		fullScreen(this);

		//设置根布局 fitsSystemWindows
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		//设置状态栏深色浅色切换
		if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
			//如果切换不成功，使用不同深浅的色值做兼容
			StatusBarUtil.setStatusBarColor(this,0x55000000);
		}
	}

	/**
	 * 沉浸式状态栏：布局延伸到状态栏下并设置状态栏颜色
	 *
	 * @param activity
	 */
	private void fullScreen(Activity activity) {
		// On API 21 and up, the layout flags let the content extend under the status bar, which is
		// painted orange. On API 19–20 only the translucent-status flag is set. Below API 19 the
		// window is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				View decorView = activity.getWindow().getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				decorView.setSystemUiVisibility(option);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				activity.getWindow().setStatusBarColor(Color.parseColor("#FF6600"));
			} else {
				Window window = activity.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				// OR-ing into the existing flags keeps any window flags that were already set.
				params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				window.setAttributes(params);
			}
		}
	}

	// 点击监听类
	private class MyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Only the title-bar image is handled; clicks from any other view fall through without
			// effect.
			switch (v.getId()) {
				case R.id.title_logo_IV:
					ProjectComplaintsH.this.finish();
					break;

			}
		}

	}

}
