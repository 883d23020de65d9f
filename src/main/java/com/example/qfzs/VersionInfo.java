/*
 * Shows a version-information page in a WebView. onCreate reads "versiontype" and "vNumber" from
 * the intent extras and builds a URL under Constants.SERVICE_URL with both values URI-encoded. It
 * loads that URL behind a progress dialog that closes when a page finishes, and the title-bar
 * image finishes the activity.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class VersionInfo extends Activity {
	private ImageView back_Btn;
	private TextView title_TextView;
	private ProgressDialog dialog = null;
	
	private WebView webview;
	private String versiontype;
	private String vNumber;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.noticedetail);
		
		back_Btn = (ImageView) findViewById(R.id.title_logo_IV);
		title_TextView = (TextView) findViewById(R.id.title_Text_TV);
		title_TextView.setText("版本信息");
		webview = (WebView) findViewById(R.id.noticedetail_webview);
		
		// 加载对话框
		dialog = ProgressDialog.show(VersionInfo.this, "加载中..", "数据加载中..请稍等....", true,true);
		new Thread().start();
		// The intent must carry extras; without them getExtras returns null and the next getString
		// throws NullPointerException.
		Bundle bundle_url = this.getIntent().getExtras();
		//接受versiontype参数 vNumber参数
		versiontype = bundle_url.getString("versiontype");
		vNumber = bundle_url.getString("vNumber");
		// Example: versiontype "a b" and vNumber "1.0" give SERVICE_URL +
		// "/versioninfo//versiontype/a%20b/vNumber/1.0".
		url  = Constants.SERVICE_URL + "/versioninfo//versiontype/"+Uri.encode(versiontype)+"/vNumber/"+Uri.encode(vNumber);
		//加载webview
		webview.loadUrl(url);
		webview.getSettings();
		// 把所有内容放到webview中，而不是弹出IE浏览器显示页面
		webview.setWebViewClient(new WebViewClient() {
			// Loading every link in the same WebView and returning true keeps navigation inside
			// this screen.
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		        view.loadUrl(url); 
		        return true; 
		    } 
			@Override
			public void onPageFinished(WebView view, String url) {
					// Runs for every finished page, including pages reached through links.
					dialog.dismiss();
			}
		});
		
		//初始化创建onclicklistener
		MyOnclickListener onclick = new MyOnclickListener();
		//设置监听
		back_Btn.setOnClickListener(onclick);
	}
	
	private class MyOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_logo_IV:finish();break;
			}
		}
		
	}
}
