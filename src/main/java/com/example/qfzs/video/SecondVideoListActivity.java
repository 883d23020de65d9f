/*
 * Shows a list of videos described by the JSON array text in the intent's "rtmp" extra, or opens
 * SmartPlayer directly when the array holds exactly one entry. onCreate binds the title views,
 * applies full-screen and status-bar styling, and then parses the array. Each element's title,
 * image and videoid become a videoInfo added to mList. VideoAdapter reads that same list object,
 * so rows appear once it is notified. Tapping a row starts SmartPlayer with that row's videoid,
 * and tapping the title logo closes the activity.
 */
package com.example.qfzs.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.qfzs.R;
import com.example.qfzs.adapter.videoInfo;
import com.example.qfzs.image.ImageLoader;
import com.example.qfzs.myutil.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondVideoListActivity extends AppCompatActivity {

    // 以下视图由 SecondVideoListActivity$$ViewBinder 绑定
    ImageView titleLogoIV;
    TextView titleTextTV;
    ImageView ivPic;
    RelativeLayout titlebar;
    private ListView list;
    private VideoAdapter adapter;
    private List<videoInfo> mList;
    videoInfo videoInfo;
    private String rtmp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_video_list);
        // Must run right after setContentView: the title views are null until the ViewBinder fills
        // them, and the next line uses titleTextTV.
        ButterKnife.bind(SecondVideoListActivity.this);

        titleTextTV.setText(getIntent().getStringExtra("address"));
        // A missing extra leaves the text empty, and then the JSONArray constructor below throws
        // JSONException, which leaves an empty list.
        rtmp = getIntent().getStringExtra("rtmp");
        if (rtmp == null) {
            rtmp = "";
        }
        fullScreen(this);
        // 设置点击事件监听器
        MyOnclickListener myOnclickListener = new MyOnclickListener();
        titleLogoIV.setOnClickListener(myOnclickListener);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏深色风格
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        // The list is not among the binder's fields, so it is looked up directly.
        list = (ListView) findViewById(R.id.list);
        mList = new ArrayList<>();
        // The adapter keeps a reference to mList rather than a copy, so entries added below become
        // rows without handing the adapter a new list.
        adapter = new VideoAdapter(SecondVideoListActivity.this, mList);
        list.setAdapter(adapter);

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(rtmp);
            // For example, "[{…}]" has length 1, so the player starts and this activity finishes
            // without showing a list. "[]" has length 0, so the loop does nothing and the list
            // stays empty.
            if (jsonArray.length() == 1) {
                //只有一个视频,直接播放
                JSONObject jo = new JSONObject(String.valueOf(jsonArray.get(0)));
                //拿到jsonobject视频id
                String videoid = jo.getString("videoid");
                Intent intent=new Intent(this,SmartPlayer.class);
                intent.putExtra("videoid",videoid);
                startActivity(intent);
                finish();
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    //遍历视频信息
                    JSONObject jo = new JSONObject(String.valueOf(jsonArray.get(i)));
                    //拿到视频的名字
                    String address = jo.getString("title");
                    //拿到视频的图片
                    String image = jo.getString("image");
                    //拿到视频id
                    String videoid = jo.getString("videoid");

                    // A new object is made for each element; the field only ever points at the
                    // last one added.
                    videoInfo = new videoInfo();
                    videoInfo.setAddress(address);
                    videoInfo.setImage(image);
                    videoInfo.setVideoid(videoid);

                    mList.add(videoInfo);
                    // This only points List_Item at mList again, which is the list the adapter
                    // already holds.
                    adapter.add(mList);
                }
                // Called once after the loop, so the ListView redraws with every parsed row at
                // once.
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the title logo is handled; clicks from any other view fall through to default
            // and do nothing.
            int id = v.getId();
            switch (id) {
                case R.id.title_logo_IV:
                    SecondVideoListActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    //适配器
    public class VideoAdapter extends BaseAdapter {
        private List<videoInfo> List_Item;
        private LayoutInflater mInflater;

        public ImageLoader imageLoader;

        public VideoAdapter(Context ctx, List<videoInfo> list) {
            this.List_Item = list;
            this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The application context is used, so the loader does not hold a reference to this
            // activity.
            imageLoader = new ImageLoader(ctx.getApplicationContext());
        }

        public void add(List<videoInfo> List_Item) {
            this.List_Item = List_Item;
        }

        @Override
        public int getCount() {
            // The size is read live from the shared list, so it follows mList after each
            // notifyDataSetChanged.
            return List_Item.size();
        }

        @Override
        public Object getItem(int position) {
            return List_Item.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated only when no recycled view is offered; the holder stored in the
            // tag lets recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_video, null);
                holder = new ViewHolder();
                holder.title_TextView = (TextView) convertView.findViewById(R.id.title);
                holder.bottom_TextView = (TextView) convertView.findViewById(R.id.artist);
                holder.iconImageView = (ImageView) convertView.findViewById(R.id.list_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getAddress returns the value that was read from the JSON "title" key.
            holder.title_TextView.setText(List_Item.get(position).getAddress().toString());
            imageLoader.DisplayImage(List_Item.get(position).getImage().toString(),
                    holder.iconImageView);
            // The listener is replaced on every bind and captures this call's position, so a
            // recycled row opens the video it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SecondVideoListActivity.this, SmartPlayer.class);
                    intent.putExtra("videoid", List_Item.get(position).getVideoid());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            long id;
            TextView title_TextView;
            TextView bottom_TextView;
            ImageView iconImageView;
        }
    }


    /*实现全屏效果*/
    private void fullScreen(Activity activity) {
        // KITKAT is API 19 and LOLLIPOP is API 21. From 21 up, content is drawn under an orange
        // status bar. On 19 and 20 the status bar is made translucent instead. Below 19 nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                // These flags let the layout extend under the status bar while keeping the insets
                // stable when system bars show or hide.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // setStatusBarColor only takes effect when the window draws the system bar
                // backgrounds itself.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.parseColor("#FF6600"));
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                // OR-ing keeps the window's existing flags and adds translucency on top.
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                window.setAttributes(localLayoutParams);
            }
        }
    }
}
