/*
 * Shows a paged list of the logged-in user's projects. onCreate reads nickname and number from the
 * first row of the local "user" table and, if a row exists, starts a worker that loads page 0 from
 * "projectlist". A footer button increases the page number and starts another worker. Each worker
 * sends a message with its parsed page and a "more" flag of 0 or 1. The main-thread handler
 * appends the page to projectList, creates the adapter on the first load or refreshes it on later
 * loads, and decides whether to hide the footer. Tapping a row opens ProjectInfo for that project.
 * datapage, totalnumber and removefooter are shared between the click listener, the workers and
 * the handler.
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

//项目列表

public class ProjectList extends Activity implements AbsListView.OnScrollListener {
    ListView list;
    private View loadMoreView;//加载更多视图
    private Button loadMoreButton;//加载更多按钮
    ProjectAdapter adapter;
    private ProgressDialog progressDialog = null;
    private String user_nickname;
    private String user_number;
    /**
     * Page index sent as "page". It is increased before each load-more request and decreased again
     * if that request fails, so the next tap asks for the same page.
     */
    private int datapage = 0; //从第0页开始
    /**
     * Set from the server reply on the worker; checked only after the first-page load.
     */
    private int totalnumber = 0;
    /**
     * Set from the server reply; a value of 1 hides the footer after a load-more request.
     */
    private int removefooter = 0;
    private int isNetError;
    private MySqlHelper mySqlHelper;
    private SQLiteDatabase db;
    /**
     * Holds every page loaded so far. The adapter wraps this same list, so notifyDataSetChanged
     * shows the newly appended rows.
     */
    ArrayList<ProjectStruct> projectList = new ArrayList<ProjectStruct>();//存放数据

    Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            isNetError = bundle.getInt("isNetError");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (isNetError == 1) {
                // msg.obj is the list the worker filled for this request. Pages from failed
                // requests are never appended, even if they hold some items.
                projectList.addAll((List<ProjectStruct>) msg.obj);
                // "more" is 0 only for the first-page load, which is when the adapter is created
                // and attached.
                if (bundle.getInt("more") == 0) {
                    adapter = new ProjectAdapter(ProjectList.this, projectList);
                    list.setAdapter(adapter);
                    // For example, totalnumber 30 hides the footer after page 0, while 120 leaves
                    // it visible for paging.
                    if (totalnumber <= 50) {
                        loadMoreView.setVisibility(View.GONE); //数据少于50条，不可见
                    }
                }
                else{
                    //直接更新界面数据
                    adapter.notifyDataSetChanged();
                    // After a load-more, the server's removefooter decides whether more pages
                    // remain; otherwise the button label is reset from "正在加载中...".
                    if (removefooter == 1) {
                        loadMoreView.setVisibility(View.GONE); //隐藏按钮并设为不可见
                    } else {
                        loadMoreButton.setText("点击查看更多...");
                    }
                }

            } else {
                // Only a failed load-more rolls back the page index; a failed first load keeps
                // datapage at 0.
                if (bundle.getInt("more") == 1) {
                    datapage = datapage - 1;
                    loadMoreButton.setText("点击查看更多...");
                }
                Toast.makeText(ProjectList.this, "数据读取失败!", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectlist);
        list = (ListView) findViewById(R.id.list);
        //初始化加载更多视图和按钮
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new loadMoreOnClickListener());
        // The footer is added before any adapter is set, which older ListView versions require.
        list.addFooterView(loadMoreView); //设置列表底部视图
        mySqlHelper = new MySqlHelper(ProjectList.this, "qfzs.db", null, 1);
        db = mySqlHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from user", null);
        // Only the first row is used; with no row, no request is started and the user is told to
        // log in again.
        if (cursor.moveToNext()) {
            this.user_nickname = cursor.getString(cursor.getColumnIndex("nickname")).toString();
            this.user_number = cursor.getString(cursor.getColumnIndex("number")).toString();
            progressDialog = ProgressDialog.show(ProjectList.this, "数据加载中..", "数据加载中..请稍等....", true,
                    true);
            new Thread(new LoadProjectList()).start();
        } else {
            Toast.makeText(this, "读取本地数据库失败，请退出重新登陆!", Toast.LENGTH_SHORT).show();
        }
        cursor.close();
        // nickname and number were copied into fields, so the cursor and database can be closed
        // here.
        db.close();
        list.setOnItemClickListener(new ListViewItemSelectListener());
        list.setOnScrollListener(this);//监听滚动事件
    }


    //http请求数据
    private int httpGetProjctList(String nickname, String number, String urlpath, List<ProjectStruct> page) {
        int errorcode = -1;
        HttpPost httprequest = new HttpPost(urlpath);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nickname", nickname));
        params.add(new BasicNameValuePair("number", number));
        // datapage is read when the request is built, so it must be changed before the worker
        // starts.
        params.add(new BasicNameValuePair("page", String.valueOf(datapage)));
        try {
            httprequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpresponse = httpclient.execute(httprequest);
            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
                for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
                    builder.append(s);
                }
                bufferedReader.close();
                httpclient.getConnectionManager().shutdown();
                JSONObject jsonObject = new JSONObject(builder.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("projectlist");
                // Both counts arrive as strings; a non-numeric value throws NumberFormatException,
                // which the outer catch turns into -1.
                totalnumber = Integer.parseInt(jsonObject.getString("totalnumber"));
                removefooter = Integer.parseInt(jsonObject.getString("removefooter"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProjectStruct projectStruct = new ProjectStruct();
                    // A bad item is skipped while the rest are kept. For example, if item 3 of 10
                    // lacks "img", 9 items are added and the code is still 1, because page.add
                    // comes after all the setters.
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        projectStruct.setPid(jsonObject.getInt("projectid"));
                        projectStruct.setPname(jsonObject.getString("address"));
                        projectStruct.setPbottom(jsonObject.getString("bottominfo"));
                        // The server returns a relative image path, which is joined onto IMG_URL.
                        projectStruct.setImgurl(Constants.IMG_URL + jsonObject.getString("img"));
                        //存入数组列表中
                        page.add(projectStruct);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                errorcode = 1;
            } else {
                System.out.println("http请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("http异常抛出");
        }
        return errorcode;
    }


    class LoadProjectList implements Runnable {
        public void run() {
            int errorcode = -1;
            // Each request gets its own list, so the handler appends only that request's rows.
            ArrayList<ProjectStruct> page = new ArrayList<ProjectStruct>();
            errorcode = httpGetProjctList(user_nickname, user_number, Constants.SERVICE_URL + "projectlist", page);
            //发消息通知主线程更新UI,消息传出，在handler中接收处理
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("isNetError", errorcode);
            // 0 tells the handler to build the adapter and apply the totalnumber rule.
            bundle.putInt("more", 0);
            msg.setData(bundle);
            msg.obj = page;
            msgHandler.sendMessage(msg);
        }

    }


    /**
     * Same request as LoadProjectList, but flagged "more" 1 so the handler refreshes the existing
     * adapter and applies the removefooter rule.
     */
    class LoadMoreData implements Runnable {
        public void run() {
            int errorcode = -1;
            ArrayList<ProjectStruct> page = new ArrayList<ProjectStruct>();
            errorcode = httpGetProjctList(user_nickname, user_number, Constants.SERVICE_URL + "projectlist", page);
            //发消息通知主线程更新UI,消息传出，在handler中接收处理
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("isNetError", errorcode);
            bundle.putInt("more", 1);
            msg.setData(bundle);
            msg.obj = page;
            msgHandler.sendMessage(msg);
        }

    }

    /**
     * Scroll events are registered but not acted on.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    //加载更多按钮
    class loadMoreOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            loadMoreButton.setText("正在加载中...");
            // The page is increased on the main thread before the worker starts, so the request
            // asks for the next page.
            datapage = datapage + 1;
            progressDialog = ProgressDialog.show(ProjectList.this, null, "数据加载中...",
                    true, true);
            new Thread(new LoadMoreData()).start();
        }

    }

    //列表每项点击监听
    class ListViewItemSelectListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ProjectStruct mProject = (ProjectStruct) parent.getItemAtPosition(position);
            Intent intent_project_info = new Intent();
            Bundle bundle = new Bundle();
            // pid is an int, but ProjectInfo reads "projectid" with getString, so it is sent as a
            // string.
            bundle.putString("projectid", String.valueOf(mProject.getPid()));
            bundle.putString("address", mProject.getPname());
            intent_project_info.putExtras(bundle);
            intent_project_info.setClass(ProjectList.this, ProjectInfo.class);
            startActivity(intent_project_info);

        }
    }

}
