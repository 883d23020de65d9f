/*
 * Shows a server web page for the logged-in user in a WebView, under a title chosen by the
 * materialtype extra. onCreate reads the first row of the local "user" table in qfzs.db to get the
 * username, builds the page URL from Constants.SERVER and that name, and loads it. It then sets up
 * the WebView, the back button and the same full-screen and status-bar handling as the tabbed
 * screen. Link clicks stay inside the WebView.
 */
package com.example.qfzs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.qfzs.myutil.StatusBarUtil;

public class AuxiliarymaterialWB extends Activity {

    public static final String TAB_MTUPLOAD = "MTUPLOAD_ACTIVITY";
    public static final String TAB_MTLIST = "MTLIST_ACTIVITY";

    private TabHost mTabHost;
    private ImageView back_Btn;
    private TextView title_TextView;
    private RadioGroup mTabButtonGroup;
    private String materialtype;
    private String fromtype;
    private String activaddress;
    /**
     * Used only in onCreate; the database is opened there and closed after a single read.
     */
    private MySqlHelper mySqlHelper;
    private SQLiteDatabase db;
    /**
     * Taken from the "username" column. If the user table is empty it stays null, and the URL then
     * contains the text "null".
     */
    private String nickname;
    private String position;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.auxiliarymtwb);

        // Opens the local database "qfzs.db" at schema version 1.
        mySqlHelper = new MySqlHelper(AuxiliarymaterialWB.this, "qfzs.db", null, 1);
        db = mySqlHelper.getReadableDatabase();
        // Only the first row of the user table is read, and any further rows are ignored.
        Cursor cursor = db.rawQuery("select * from user", null);

        if (cursor.moveToNext()) {
            // A null value in either column makes toString throw, and a missing column name makes
            // getColumnIndex return -1.
            position = cursor.getString(cursor.getColumnIndex("position")).toString();
            nickname = cursor.getString(cursor.getColumnIndex("username")).toString();
        }
        // Both the cursor and the database are closed right away; later code uses only the copied
        // strings.
        cursor.close();
        db.close();
        Log.e("用户名=", "" + nickname);

        mWebView =  findViewById(R.id.wb_clys);
        // For the name "abc" the path after Constants.SERVER is
        // /qfzs/Rbac/index.php/App/recvlist/account/abc/app/1/.
        mWebView.loadUrl(Constants.SERVER + "/qfzs/Rbac/index.php/App/recvlist/account/" + nickname+"/app/1/");
        initWebView(mWebView);

         back_Btn =  findViewById(R.id.title_logo_IV);
         title_TextView =  findViewById(R.id.title_Text_TV);

        // The intent must carry extras with materialtype; without it the equals chain below throws
        // NullPointerException.
        Bundle bundle= getIntent().getExtras();
        materialtype = bundle.getString("materialtype");
        fromtype = bundle.getString("fromtype");
        activaddress = bundle.getString("address");
        // The codes map to different labels than in Auxiliarymaterial: for example "2" gives a
        // main-material delivery title here, and "9" gives material acceptance.
        if (materialtype.equals("1")) {
            title_TextView.setText("辅材下单");
        } else if (materialtype.equals("2")) {
            title_TextView.setText("主材配送单");
        } else if (materialtype.equals("3")) {
            title_TextView.setText("外加工材料单");
        } else if (materialtype.equals("4")) {
            title_TextView.setText("辅材退货");
        } else if (materialtype.equals("5")) {
            title_TextView.setText("主材退货");
        } else if (materialtype.equals("6")) {
            title_TextView.setText("外加工退货");
        } else if (materialtype.equals("9")) {
            title_TextView.setText("材料验收");
        } else if (materialtype.equals("11")) {
            title_TextView.setText("辅材验收");
        } else if (materialtype.equals("12")) {
            title_TextView.setText("主材验收");
        } else if (materialtype.equals("13")) {
            title_TextView.setText("安装材料验收");
        } else if (materialtype.equals("21")) {
            title_TextView.setText("工程延期单");
        } else if (materialtype.equals("22")) {
            title_TextView.setText("单项工程工程量签证单");
        } else if (materialtype.equals("23")) {
            title_TextView.setText("工程部工程变更单");
        } else if (materialtype.equals("24")) {
            title_TextView.setText("备用金领取单");
        }else if (materialtype.equals("25")){
            title_TextView.setText("人工工资领取单");
        } else {
            title_TextView.setText("装修千里眼");
        }


        // Attached only to the back icon, so a tap closes this screen.
        final AuxiliarymaterialWB.MyOnclickListener listener = new AuxiliarymaterialWB.MyOnclickListener();
        back_Btn.setOnClickListener(listener);

        initView();

        fullScreen(AuxiliarymaterialWB.this);

        //适配沉浸式状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //不支持深色风格时设置半透明的状态栏颜色
            StatusBarUtil.setStatusBarColor(AuxiliarymaterialWB.this, 0x55000000);
        }
    }

    /**
     * On API 21 and later, draws under the status bar and colours it #FF6600; on API 19–20 it sets
     * a translucent status bar; below 19 it does nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //将Activity显示区域设置到整个屏幕
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.parseColor("#FF6600"));
            } else {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                activity.getWindow().setAttributes(attributes);
            }
        }
    }

    /**
     * Turns on JavaScript, DOM storage and the app cache, makes the page's viewport tag count,
     * turns zoom off and installs a client that keeps navigation inside this view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {

        // 关闭垂直滚动条
        webView.setVerticalScrollBarEnabled(false);

        // WebView与js交互、支持js脚本
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAppCacheEnabled(true);
        // 设置WebView是否使用viewport标签
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        //注册WebViewClient监听
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded back into the same WebView. Returning true tells the WebView
                // the request is handled, so no external browser opens.
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // The base WebViewClient cancels the load on a certificate error.
                super.onReceivedSslError(view, handler, error);
            }
        });

    }

    private void initView() {


    }


    /**
     * Click handler for the title bar; only the back icon's ID finishes the activity.
     */
    private class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_logo_IV:
                    AuxiliarymaterialWB.this.finish();
                    break;

            }
        }
    }

}
