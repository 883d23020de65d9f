/*
 * Shows a fixed "about" page in a WebView under a title bar with a back button. onCreate builds
 * the page URL from Constants.ABOUT_URL plus the fixed id "100", opens a cancelable progress
 * dialog and starts loading. The WebViewClient keeps followed links inside the same WebView and
 * dismisses that dialog when a page finishes. Tapping the back image finishes the activity.
 * fullScreen lets content sit under a colored or translucent status bar, and StatusBarUtil then
 * adjusts root-view fitting and the status bar icon color.
 */
package com.example.qfzs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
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

import com.example.qfzs.myutil.StatusBarUtil;

public class AboutActivity extends Activity{
    private WebView webview=null;
    private String noticeid,url;
    private ImageView back_Btn=null;
    private TextView title_TextView=null;
    /**
     * Shared between onCreate and the WebViewClient callback, so it is assigned before loadUrl
     * starts the page load that later dismisses it.
     */
    private ProgressDialog dialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticedetail);
        back_Btn=(ImageView)findViewById(R.id.title_logo_IV);
        title_TextView=(TextView)findViewById(R.id.title_Text_TV);
        title_TextView.setText("关于装修千里眼");
        webview=(WebView)findViewById(R.id.noticedetail_webview);
        // The last two arguments make the dialog indeterminate and cancelable, so the user can
        // back out of it before the page arrives.
        dialog = ProgressDialog.show(this, "加载中..","数据加载中..请稍等....", true, true);
        new Thread().start();
        noticeid="100";
        // The id is appended directly with no separator, giving ABOUT_URL followed by "100".
        url=Constants.ABOUT_URL+noticeid;
        //加载需要显示的网页  
        webview.loadUrl(url);  
        webview.getSettings();  
        //从视图项目跳转至另一个视图直接调用系统自带的webview显示
         webview.setWebViewClient(new WebViewClient() {  
                @Override  
                public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                    view.loadUrl(url);// 根据传入的参数再去加载新的网页  
                    return true;
                }  
                
                @Override
                public void onPageFinished(WebView view, String url){
                    dialog.dismiss();
                }
            });  
        
        MyOnclickListener listener=new MyOnclickListener();
        back_Btn.setOnClickListener(listener);
        fullScreen(this);
        //根布局适配系统窗口
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        //黑色通知栏字体，不支持时设置半透明黑色状态栏
        if(!StatusBarUtil.setStatusBarDarkTheme(this,true)){
            // ARGB value: alpha 0x55 (about a third opaque) over black, which darkens the bar
            // behind light icons.
            StatusBarUtil.setStatusBarColor(this,0x55000000);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)  
    @SuppressLint("NewApi") 
    private void fullScreen(Activity activity) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  
           Window window = activity.getWindow();  
           View decorView = window.getDecorView();  
           int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;  
           decorView.setSystemUiVisibility(option);  
           // setStatusBarColor takes effect only while this flag is set, so it must come first.
           window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
           //沉浸式状态栏的颜色  
           window.setStatusBarColor(Color.parseColor("#FF6600"));
        } else {  
           Window window = activity.getWindow();  
           WindowManager.LayoutParams attributes = window.getAttributes();  
           int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
           // OR-ing keeps the window's existing flags, and setAttributes is needed to apply the
           // changed parameters.
           attributes.flags |= flagTranslucentStatus;  
           window.setAttributes(attributes);  
                }  
      }  
        
    }
    private class MyOnclickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Only the title-bar image is handled, and it closes this screen.
            switch(v.getId()){
            case R.id.title_logo_IV:
                finish();
                break;
            default:
                break;
            }
        }
    }
}
