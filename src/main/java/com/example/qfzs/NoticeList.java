/*
 * Shows a paged list of notices fetched from the server's noticelist endpoint and opens a notice's
 * detail screen when a row is tapped. onCreate builds the list with a load-more footer button,
 * then starts a background thread that posts the page number and parses the JSON reply into
 * ProjectStruct rows. Each fetch thread hands its rows and a status back through msgHandler on the
 * main thread. For the first load (more=0) the handler creates the adapter, and for a load-more
 * (more=1) it appends the rows and refreshes. datapage, totalnumber and removefooter are shared
 * between the fetch threads and the handler, and they decide which page is requested and when the
 * footer is hidden.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qfzs.adapter.ProjectStruct;
import com.example.qfzs.myutil.StatusBarUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeList extends Activity implements AbsListView.OnScrollListener {
    private ProgressDialog progressDialog = null;
    private int isNetError;
    /**
     * Page index sent as the "page" form field; starts at 0 and grows by one per footer click,
     * taken back when that load fails.
     */
    private int datapage = 0;
    /**
     * Total notice count from the last successful reply; after the first load, a value of 50 or
     * less hides the footer.
     */
    private int totalnumber = 0;
    /**
     * Set to 1 when the last reply says no further pages exist; it is only checked after a
     * load-more, where it hides the footer.
     */
    private int removefooter = 0;
    /**
     * This is the same list object the adapter holds, so rows appended here by the handler appear
     * after notifyDataSetChanged.
     */
    private ArrayList<ProjectStruct> projectList = new ArrayList<ProjectStruct>();

    private ListView list;
    private View loadMoreView;
    private Button loadMoreButton;

    private ProjectAdapter adapter;
    private ImageView back_Btn;
    private TextView title_TextView;

    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.noticelist);

        list = (ListView) findViewById(R.id.notice_list);
        // The footer is inflated and added before any adapter is set; on older platform versions
        // ListView accepts a footer only before setAdapter.
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new loadMoreOnClickListener());
        list.addFooterView(loadMoreView);

        back_Btn = (ImageView) findViewById(R.id.title_logo_IV);
        title_TextView = (TextView) findViewById(R.id.title_Text_TV);
        title_TextView.setText("公告通知"); //设置标题

        // This dialog is cancelable, and msgHandler dismisses it when the first fetch reports
        // back, whether or not it succeeded.
        progressDialog = ProgressDialog.show(NoticeList.this, "数据加载中..", "数据加载中..请稍等....", true, true);
        // Network calls cannot run on the main thread, so the fetch runs on its own thread and
        // reports only through msgHandler.
        new Thread(new LoadNoticeList()).start();

        list.setOnItemClickListener(new ListViewItemSelectListener());
        list.setOnScrollListener(this);

        MyOnclickListener listener = new MyOnclickListener();
        back_Btn.setOnClickListener(listener);

        // fullScreen sets its window flags before the StatusBarUtil calls below run.
        fullScreen(this);

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        boolean isSetStatusBar = StatusBarUtil.setStatusBarDarkTheme(this, true);
        // When the dark-theme call returns false, the status bar is given a fixed colour instead.
        if (!isSetStatusBar){
            StatusBarUtil.setStatusBarColor(this,0x55000000);
        }
    }

    /**
     * Runs on the main thread, so all view and adapter updates happen here, and the rows that a
     * fetch thread parsed (msg.obj) join projectList here too.
     */
    Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            isNetError = msg.getData().getInt("isNetError");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // 1 means the response parsed; anything else (the fetch returns -1 on failure) only
            // shows a toast and leaves the list as it was; a failed load-more gives its page back.
            if(isNetError==1){
                projectList.addAll((List<ProjectStruct>) msg.obj);
                // more=0 marks the first load, and this is the only place the adapter is created.
                // For example, a first reply with totalnumber 30 hides the footer, while 120 keeps
                // it visible for load-more.
                if(msg.getData().getInt("more")==0){
                    adapter = new ProjectAdapter(NoticeList.this, projectList);
                    list.setAdapter(adapter);
                    //set invisibility
                    if(totalnumber<=50){
                        loadMoreView.setVisibility(View.GONE);
                    }
                }else{
                    // The new rows were already appended to the list the adapter holds, so a
                    // refresh is enough to show them.
                    adapter.notifyDataSetChanged();
                    // After a load-more, the server's removefooter flag decides whether the footer
                    // stays; totalnumber is not checked here.
                    if(removefooter==1){
                        loadMoreView.setVisibility(View.GONE);
                    }else{
                        loadMoreButton.setText("点击查看更多...");
                    }
                }
            }else{
                if(msg.getData().getInt("more")==1){
                    datapage--;
                    loadMoreButton.setText("点击查看更多...");
                }
                Toast.makeText(NoticeList.this, "数据读取失败!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Fetches the page held in datapage (0 at start) and tags the message more=0, so the handler
     * builds the adapter.
     */
    class LoadNoticeList implements Runnable{
        public void run(){
            String url = Constants.SERVICE_URL + "noticelist";
            // A fresh list is made for each fetch; the handler appends it to projectList only when
            // the returned status is 1.
            ArrayList<ProjectStruct> rows = new ArrayList<ProjectStruct>();
            int isSuccess = httpGetNoticeList(url, rows);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("isNetError", isSuccess);
            data.putInt("more", 0);
            msg.setData(data);
            // The rows travel in msg.obj, so the worker thread never touches projectList itself.
            msg.obj = rows;

            NoticeList.this.msgHandler.sendMessage(msg);
        }
    }

    /**
     * Sends the same request as LoadNoticeList after the footer click has already raised datapage;
     * more=1 tells the handler to append and refresh instead of building a new adapter.
     */
    class LoadMoreData implements Runnable{
        public void run(){
            String url = Constants.SERVICE_URL + "noticelist";
            ArrayList<ProjectStruct> rows = new ArrayList<ProjectStruct>();
            int isSuccess = httpGetNoticeList(url, rows);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("isNetError", isSuccess);
            data.putInt("more", 1);
            msg.setData(data);
            msg.obj = rows;
            NoticeList.this.msgHandler.sendMessage(msg);
        }
    }

    /**
     * Returns 1 on success and -1 on a non-200 status or any exception. On success it adds the
     * parsed items to rows and updates totalnumber and removefooter as side effects, from a
     * background thread.
     */
    private int httpGetNoticeList(String url, List<ProjectStruct> rows){
        int isNetError;
        HttpPost httpPost = new HttpPost(url);
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The page number is the only form field, and it is read when this request is built, not
        // when the thread was started.
        params.add(new BasicNameValuePair("page",String.valueOf(datapage)));

        try
        {
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                // Lines are joined without separators before parsing; for JSON this is enough,
                // because newlines are only whitespace there.
                for(String s=bufferedReader.readLine();s!=null;s=bufferedReader.readLine()){
                    builder.append(s);
                }
                bufferedReader.close();
                httpClient.getConnectionManager().shutdown();

                JSONObject jsonObject = new JSONObject(builder.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("noticelist");
                // Both counts arrive as strings and go through Integer.parseInt. A missing key or
                // a non-numeric value throws, lands in the outer catch and makes the whole call
                // return -1. totalnumber may already have changed when only removefooter fails.
                totalnumber = Integer.parseInt(jsonObject.getString("totalnumber"));
                removefooter = Integer.parseInt(jsonObject.getString("removefooter"));

                for(int i = 0;i<jsonArray.length();i++){
                    ProjectStruct page = new ProjectStruct();
                    // A malformed entry drops only its own row, because its JSONException is
                    // caught here and the loop continues; the call still returns 1. For example,
                    // three entries where the second lacks noticeid yield two rows.
                    try {
                        JSONObject item = jsonArray.getJSONObject(i);
                        page.setPid(item.getInt("noticeid"));
                        page.setPname(item.getString("object"));
                        page.setPbottom(item.getString("bottominfo"));
                        // The reply carries an image path that is prefixed with IMG_URL to form
                        // the URL ProjectAdapter loads.
                        String img_url = Constants.IMG_URL+item.getString("img");
                        page.setImgurl(img_url);
                        rows.add(page);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after the body parsed as an object with noticelist, totalnumber and
                // removefooter.
                isNetError = 1;
            }else{
                isNetError = -1;
                System.out.println("http请求失败");
            }
        }
        catch (Exception e)
        {
            isNetError = -1;
            e.printStackTrace();System.out.println("http异常抛出");
        }

        return isNetError;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    class loadMoreOnClickListener implements View.OnClickListener{
        public void onClick(View v) {
            loadMoreButton.setText("正在加载中...");// 设置按钮文字
            // Raises the page before LoadMoreData reads it; the first click therefore asks for
            // page 1.
            datapage = ++datapage;
            // This replaces the stored dialog reference, and msgHandler dismisses whichever dialog
            // is stored when the reply arrives.
            progressDialog = ProgressDialog.show(NoticeList.this, null, "数据加载中...", true, true);
            new Thread(new LoadMoreData()).start();
        }
    }

    class ListViewItemSelectListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // getItemAtPosition returns the ProjectStruct held by ProjectAdapter, and its pid goes
            // to NoticeDetail as the string extra noticeid.
            ProjectStruct page = (ProjectStruct) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putString("noticeid", String.valueOf(page.getPid()));
            intent.putExtras(data);
            intent.setClass(NoticeList.this, NoticeDetail.class);
            startActivity(intent);
        }
    }

    /**
     * Below KitKat (API 19) the window is left unchanged. From Lollipop (API 21) up, content is
     * laid out behind a status bar drawn in #FF6600. On KitKat alone, only the translucent status
     * flag is added.
     */
    private void fullScreen(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = context.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                Window window = context.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#FF6600"));
            } else {
                Window window = context.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // OR-ing the flag keeps every flag the window already had and only adds
                // translucent status.
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Only the title logo is handled; tapping it finishes this activity, so the previous screen
     * shows again.
     */
    private class MyOnclickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_logo_IV://返回
                    NoticeList.this.finish();
                    break;
            }
        }
    }
}
