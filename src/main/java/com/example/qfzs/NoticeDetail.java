/*
 * Shows one notice as a web page: the notice id from the launching intent is appended to ABOUT_URL
 * and loaded in a WebView, with a progress dialog until a page finishes. The title bar's back icon
 * closes the screen, and the status bar is tinted or made translucent depending on the API level.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qfzs.myutil.StatusBarUtil;

/**
 * 公告详情: the page of the notice in the "noticeid" extra, under a title bar (as AboutActivity).
 */
public class NoticeDetail extends Activity {
    private WebView webview = null;
    private ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticedetail);
        ImageView back_Btn = (ImageView) findViewById(R.id.title_logo_IV);
        TextView title_TextView = (TextView) findViewById(R.id.title_Text_TV);
        title_TextView.setText("公告详情");
        webview = (WebView) findViewById(R.id.noticedetail_webview);
        // The last argument makes the dialog cancelable, so the user can close it early;
        // onPageFinished dismisses it again, and that also runs for each later page loaded in the
        // view.
        dialog = ProgressDialog.show(this, "加载中..", "数据加载中..请稍等....", true, true);
        String noticeid = getIntent().getStringExtra("noticeid");
        // String concatenation turns a missing extra into the text "null" at the end of the url.
        webview.loadUrl(Constants.ABOUT_URL + noticeid);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed from the page load in this same WebView rather than going to
                // another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
            }
        });
        back_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // API 21 and up lays the content out under the status bar and paints the bar orange; API
        // 19 and 20 can only make it translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#FF6600"));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Gives the layout's root view room for the status bar, so the title bar isn't drawn
        // beneath it.
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Dark status bar icons need API 23; below that the bar gets a translucent black tint
        // instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }
}
