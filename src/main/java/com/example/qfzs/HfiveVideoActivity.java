/*
 * Shows the page given by the Intent's url extra in a WebView and, below it, a ListView of entries
 * fetched for the id extra. onCreate binds the views, shows a progress dialog and sets up the
 * WebView, then starts a thread that runs getVideoSites. That method downloads a JSON array and
 * parses it on the UI thread into mList, which is the same list VideoAdapter draws from. The
 * dialog is dismissed by the page-finished callback, by the UI-thread parse and by the request's
 * finally block. MyWebChromeClient moves fullscreen video into mFrameLayout and switches
 * orientation, and tapping a row opens SecondVideoListActivity with that row's stream and address.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.qfzs.adapter.videoInfo;
import com.example.qfzs.image.ImageLoader;
import com.example.qfzs.myutil.StatusBarUtil;
import com.example.qfzs.video.SecondVideoListActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HfiveVideoActivity extends AppCompatActivity {
    /**
     * Set by the generated ViewBinder, so these fields must stay non-private; they are null until
     * ButterKnife.bind runs.
     */
    ImageView titleLogoIV;
    TextView titleTextTV;
    WebView mWebView;
    FrameLayout mFrameLayout;
    private String url;
    /**
     * Used from the page-load callback, the download thread and the UI-thread parse, and each of
     * them calls dismiss on it.
     */
    private ProgressDialog dialog = null;
    private MyWebChromeClient mMyWebChromeClient;
    private VideoAdapter adapter;
    private ListView list;
    /**
     * Backing list that is passed to the adapter; rows are added to it only inside the Runnable
     * posted to the UI thread.
     */
    private List<videoInfo> mList;
     /**
      * Reassigned for each parsed element, so after parsing it holds the last row added.
      */
     videoInfo videoInfo;
    /**
     * Comes from the Intent's id extra and is appended to Constants.PD_VIDEO to form the request
     * URL.
     */
    private String id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hfive2);
        ButterKnife.bind(this);
        //要在setContentView 之后调用 否则会报异常
        titleTextTV.setText(getIntent().getStringExtra("title"));
        // The two true arguments make the dialog indeterminate and cancelable, so the user can
        // close it before the data arrives.
        dialog = ProgressDialog.show(HfiveVideoActivity.this,
                "加载中..",
                "数据加载中..请稍等...."
                , true, true);
        new Thread().start();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The url extra is expected to be present, because it is logged and loaded without a null
        // check.
        url = getIntent().getStringExtra("url");
        id=getIntent().getStringExtra("id");
        Log.e("url====", url);
        // initWebView must run before loadUrl so that JavaScript and both clients apply to the
        // first page.
        initWebView();
        mWebView.loadUrl(url);
        MyOnclickListener myOnclickListener = new MyOnclickListener();
        titleLogoIV.setOnClickListener(myOnclickListener);

        fullScreen(this);//设置沉浸式
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        // The list is found directly rather than through the binder, and its adapter is set before
        // the fetch thread starts so posted rows have somewhere to go.
        list = (ListView) findViewById(R.id.list);
        mList= new ArrayList<>();
        adapter = new VideoAdapter(this, mList);
        list.setAdapter(adapter);
        // The network request runs off the main thread; getVideoSites returns to the UI thread
        // only to parse and update the list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getVideoSites(id);
            }
        }).start();


    }



    /**
     * 根据后台返回的id 获取各个直播间的详情
     * @param id
     */
    private void getVideoSites( String id) {
        // Sends a POST with an empty form body to Constants.PD_VIDEO followed by the id, so an id
        // of "7" gives PD_VIDEO + "7". Any status other than 200 leaves the list untouched and
        // goes on to the finally block.
        String httpRequestUrl =Constants.PD_VIDEO+id;
        HttpPost httpPost = new HttpPost(httpRequestUrl);
        Log.e("httpRequestUrl" , httpRequestUrl);
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Lines are joined without separators; JSON treats line breaks as whitespace, so
                // parsing is unaffected.
                for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                    builder.append(s);


                }
                reader.close();
                httpClient.getConnectionManager().shutdown();
                Log.e("3333333333", builder.toString());
                // Parsing happens on the UI thread because it makes the list visible, dismisses
                // the dialog and changes mList, and all of these belong to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                // The body has to be a JSON array; if it is not, the JSONException is caught and
                // printed and the list stays empty.
                JSONArray jsonArray=new JSONArray(builder.toString());
                list.setVisibility(View.VISIBLE);
                dialog.dismiss();
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Each element is parsed again from its string form. optString returns an
                    // empty string for a missing key, so no row field is null.
                    JSONObject json = new JSONObject(String.valueOf(jsonArray.get(i)));

                    String video = json.optString("videos");
                    String image = json.optString("image");
                    String address = json.optString("address");
                    String slogan = json.optString("slogan");
                    videoInfo = new videoInfo();
                    videoInfo.setAddress(address);
                    videoInfo.setImage(image);
                    videoInfo.setVideos(video);
                    videoInfo.setSlogan(slogan);
                    mList.add(videoInfo);
                    // mList is the list the adapter already holds, so this call only reassigns the
                    // same reference; the rows show up after notifyDataSetChanged.
                    adapter.add(mList);



                }
                // Reached only when every element parses; an exception partway through leaves the
                // rows added so far in mList without a refresh.
                adapter.notifyDataSetChanged();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                });


            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Runs on the background thread whatever the outcome, including a thrown request, so
            // the dialog is also closed when nothing loads.
            dialog.dismiss();
        }

    }

    /**
     * 设置状态栏颜色  并且充满全屏
     *
     * @param activity
     */
    private void fullScreen(Activity activity) {
        // Below API 19 nothing changes. From API 21 the layout extends under the status bar, which
        // gets a fixed color; on 19 and 20 only the translucent status flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //21表示5.0
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE
                // keeps the insets steady when the bars show or hide.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // setStatusBarColor only takes effect when the window draws the system bar
                // backgrounds itself.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#FF6600"));
            } else {
                //19表示4.4
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                final int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // OR-ing the flag in keeps any flags the window already has.
                attributes.flags = attributes.flags | flag;
                window.setAttributes(attributes);
            }

        }
    }

    private void initWebView() {
        WebSettings mwebSetting = mWebView.getSettings();
        mwebSetting.setJavaScriptEnabled(true);
        mwebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        mwebSetting.setPluginState(WebSettings.PluginState.ON);
        mwebSetting.setAllowFileAccess(true);
        // Overview mode together with a wide viewport scales the page to fit the screen width.
        mwebSetting.setLoadWithOverviewMode(true);
        mwebSetting.setUseWideViewPort(true);
        mwebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置 缓存模式
        mwebSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        mMyWebChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(mMyWebChromeClient);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog also closes when the page finishes, which can happen before the list
                // data arrives.
                dialog.dismiss();
                super.onPageFinished(view, url);

            }
        });
    }


    //全屏播放配置
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps FORCE_NOT_FULLSCREEN for FULLSCREEN to hide the status bar, and portrait
        // does the reverse. Each branch clears one flag before adding the other, so both are never
        // set together.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    //重写按键事件(OnKeyDown)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键截取
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the WebView's history; the default handling, which closes
            // the activity, runs only when no history is left.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the title logo uses this listener, and it closes the activity.
            switch (v.getId()) {
                case R.id.title_logo_IV:
                    finish();
                    break;
            }
        }
    }

    //WebVeiw 设置全屏 不然横屏不能设置全屏
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Non-null while a fullscreen view is shown; it stops a second one from being shown at the
         * same time.
         */
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A request that arrives while a view is already showing is turned down by telling its
            // callback that the view is hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            // The video view goes into mFrameLayout and the WebView is hidden before the screen is
            // forced into landscape.
            mFrameLayout.addView(mCustomView);
            mCustomViewCallback = callback;
            mWebView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            // The WebView is made visible again even when no custom view was active.
            mWebView.setVisibility(View.VISIBLE);
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            mFrameLayout.removeView(mCustomView);
            // The view is removed before the callback learns it is hidden, and clearing the field
            // lets a later show request through.
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            super.onHideCustomView();
        }
    }
    /*
    根据后台返回的id  获取id 下的直播频道
     */
    public class VideoAdapter extends BaseAdapter {
        /**
         * The inflater and image loader are created once per adapter; the loader receives the
         * application context.
         */
        private LayoutInflater mInflater;
        public ImageLoader imageLoader;
        /**
         * Same list object as the activity's mList, read live, so new rows appear once
         * notifyDataSetChanged is called.
         */
        private List<videoInfo> List_Item;

        public VideoAdapter(Context context, List<videoInfo> List_Item) {
            this.List_Item = List_Item;

            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context.getApplicationContext());


        }

        public void add(List<videoInfo> List_Item) {
            this.List_Item = List_Item;
        }

        @Override
        public int getCount() {
            return List_Item.size();
        }

        @Override
        public Object getItem(int position) {
            return List_Item.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A row view is inflated and its children cached in a ViewHolder
            // tag only when convertView is null, and reused views get the holder back from that
            // tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_video, null);
                holder = new ViewHolder();
                holder.title_TextView = (TextView) convertView
                        .findViewById(R.id.title);
                holder.bottom_TextView = (TextView) convertView
                        .findViewById(R.id.artist);
                holder.iconImageView = (ImageView) convertView
                        .findViewById(R.id.list_image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // The address fills the title line and the slogan the second line, while the image URL
            // goes to ImageLoader for the icon.
            holder.title_TextView.setText(List_Item.get(position).getAddress()
                    .toString());
            holder.bottom_TextView.setText(List_Item.get(position).getSlogan()
                    .toString());


            imageLoader.DisplayImage(List_Item.get(position).getImage()
                    .toString(), holder.iconImageView);


            // The listener is set again on every bind, so a recycled view opens the entry at its
            // current position; the entry's videos field is passed as the rtmp extra.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i=new Intent(HfiveVideoActivity.this,SecondVideoListActivity.class);
                    i.putExtra("rtmp", List_Item.get(position).getVideos());
                    i.putExtra("address", List_Item.get(position).getAddress());
                    startActivity(i);


                }
            });

            return convertView;
        }

        /**
         * Holds the three child views found at inflation so that recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView iconImageView;

            TextView title_TextView;
            TextView bottom_TextView;
            long id;

        }
    }
}
