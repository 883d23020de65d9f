/*
 * Hosts two child screens, an upload page and a list page, as tabs of one activity, and forwards
 * the caller's type, source and project address extras to both. onCreate reads the extras, picks
 * the title from the type, wires the back button, builds the tabs and then styles the status bar.
 * The source value chooses which tab opens first. After that, a radio group switches between the
 * two tabs by tag. Both child intents carry the same three extras, so either page works on the
 * same project.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.qfzs.myutil.StatusBarUtil;

public class Supervisor extends TabActivity{
	
	private RadioGroup mTabButtonGroup;
	private TabHost mTabHost;
	/**
	 * Each constant serves both as the tab's tag for setCurrentTabByTag and as its indicator
	 * label.
	 */
	public static final String TAB_UPLOAD = "UPLOAD_ACTIVITY";
	public static final String TAB_LIST= "LIST_ACTIVITY";
	private ImageView back_Btn;
	private TextView title_TextView;
	private String actiontype;
	private String fromtype;
	private String activaddress;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.supervisor);
        mTabButtonGroup = (RadioGroup) findViewById(R.id.supervisor_radio_button_group);
        
        // The launching intent must carry extras, because getExtras() returns null without them
        // and actiontype and fromtype are dereferenced by equals below.
        Bundle bundle = this.getIntent().getExtras();
        actiontype=bundle.getString("actiontype");//类型，1抽检问题照片，2监理巡查进度照片
        fromtype=bundle.getString("fromtype");//来源界面，2时默认显示列表页，否则显示上传页
        activaddress=bundle.getString("address");//选择的项目
        
        back_Btn = (ImageView)findViewById(R.id.title_logo_IV);
        title_TextView=(TextView)findViewById(R.id.title_Text_TV);
        
        //title_textview 设置----------------------------------------
        if(actiontype.equals("1")){
        	title_TextView.setText("抽检问题照片");
        }else if(actiontype.equals("2")){
        	title_TextView.setText("监理巡查进度照片");
        }else{
        	title_TextView.setText("装修千里眼");
        }
        
        MyOnclickListener mbOnclickListener = new MyOnclickListener();
        back_Btn.setOnClickListener(mbOnclickListener);
        
        // initView needs actiontype, fromtype and activaddress already set, since it copies them
        // into both child intents.
        initView();
        
        fullScreen(this);
        
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // If the helper reports that it could not apply dark status-bar icons, a semi-transparent
        // black status bar (alpha 0x55) is set instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this,0x55000000);
        }
	}
    /**
     * 监听器
     */
    private class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the title logo is handled; it finishes this host activity, which takes the user
            // out of both tabs.
            switch (v.getId()) {
                case R.id.title_logo_IV:
                	Supervisor.this.finish();
                    break;
                default:
                    break;
            }
        }
    }
	    /**
	     * 全屏代码
	     */
	        private void fullScreen(Activity a) {
	            // Below KitKat nothing changes. From Lollipop the layout extends under the status
	            // bar, which gets a fixed orange colour. On KitKat alone only the
	            // translucent-status flag can be set.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	                    Window w = a.getWindow();
	                    w.getDecorView().setSystemUiVisibility(
	                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on for setStatusBarColor to
	                    // take effect.
	                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	                    w.setStatusBarColor(Color.parseColor("#FF6600"));
	                }else {
	                    Window window = a.getWindow();
	                    WindowManager.LayoutParams attributes = window.getAttributes();
	                    int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	                    // The flag is OR-ed in so that attribute flags already on the window are
	                    // kept.
	                    attributes.flags |= flagTranslucentStatus;
	                    window.setAttributes(attributes);
	                }
	            }
	        }
	    /**
	     * 程序TAB分页
	     */
	    private void initView() {
	        mTabHost = getTabHost();
	        //问题上传界面
	        Intent uploadIntent = new Intent(this, SupervisorUpload.class);
	        Bundle bundle0 = new Bundle();
	        bundle0.putString("actiontype",actiontype );//类型
	        bundle0.putString("fromtype",fromtype);//来源界面
	        bundle0.putString("address",activaddress);//选择的项目
	        uploadIntent.putExtras(bundle0);
	        
	        //页面列表界面
	        Intent listIntent = new Intent(this, SupervisorList.class);
	        Bundle bundle = new Bundle();
	        bundle.putString("actiontype",actiontype );//类型
	        bundle.putString("fromtype",fromtype);//来源界面
	        bundle.putString("address",activaddress);//选择的项目
	        listIntent.putExtras(bundle);
	        
	        // The first tab added becomes current by default, so the explicit selection below is
	        // what opens the list page when that is wanted.
	        mTabHost.addTab(mTabHost.newTabSpec(TAB_UPLOAD).setIndicator(TAB_UPLOAD).setContent(uploadIntent));
	        mTabHost.addTab(mTabHost.newTabSpec(TAB_LIST).setIndicator(TAB_LIST).setContent(listIntent));
	        
	        // A fromtype of "2" opens the list tab, while "1" and any other value open the upload
	        // tab.
	        if (fromtype.equals("1")) {
				mTabHost.setCurrentTabByTag(TAB_UPLOAD);
			}else if(fromtype.equals("2")){
				mTabHost.setCurrentTabByTag(TAB_LIST);
			}else{
				mTabHost.setCurrentTabByTag(TAB_UPLOAD);
			}

	        // Each radio button id maps to one tab tag, and any other id is ignored.
	        mTabButtonGroup.setOnCheckedChangeListener(
	                new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
	                        case R.id.supervisor_tab_upload:
	                            mTabHost.setCurrentTabByTag(TAB_UPLOAD);
	                            break;
	                        case R.id.supervisor_tab_list:
	                            mTabHost.setCurrentTabByTag(TAB_LIST);
	                            break;
	                        default:
	                            break;
						}
					}
				});
	        }
	    }
