/*
 * Shows two child screens, an upload screen and a list screen, as tabs inside one TabActivity. The
 * same three intent extras (actiontype, fromtype, address) are passed on to both tabs. actiontype
 * picks the title text and fromtype picks the tab that opens first. A radio group switches tabs,
 * and the title image closes the screen. onCreate must read the extras before initView runs,
 * because initView copies those fields into the child intents.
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

public class MtDistribution extends TabActivity {
	
	/**
	 * Each tag is used both as the tab's indicator and as the key for setCurrentTabByTag, so a tag
	 * must match in both places.
	 */
	public final static String TAB_RECEIVE="RECEIVE_ACTIVITY";
	public final static String TAB_NORECEIVE="NORECEIVE_ACTIVITY";
	
	private TabHost mTabHost;
	private RadioGroup mTabButtonGroup;
	
	private ImageView back_Btn;
	private TextView title_TextView;
	
	private String actiontype;
	private String fromtype;
	private String activaddress;
	
	

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局
		setContentView(R.layout.distribution);
		mTabButtonGroup= (RadioGroup) findViewById(R.id.distribution_radio_button_group);
		
		// The launching intent must carry actiontype and fromtype, because both are compared with
		// equals without a null check.
		Bundle bundle =getIntent().getExtras(); 
		actiontype=bundle.getString("actiontype");
		fromtype=bundle.getString("fromtype");
		activaddress=bundle.getString("address");		
		
		back_Btn=(ImageView) findViewById(R.id.title_logo_IV);
		title_TextView=(TextView) findViewById(R.id.title_Text_TV);
		
		// "1" and "2" each select their own title; any other value, such as "3", falls through to
		// the default title.
		if(actiontype.equals("1")){
			title_TextView.setText("货到验收");
		}else if(actiontype.equals("2")){
			title_TextView.setText("货到未验收");
		}else{
			title_TextView.setText("装修千里眼");
		}

		MyOnclickListener myOnclickListener=new MyOnclickListener();
		back_Btn.setOnClickListener(myOnclickListener);

		
		// initView has to run after the extras are read, since it copies actiontype, fromtype and
		// activaddress into both tab intents.
		initView();
		fullScreen(this);
		//设置状态栏字体深色主题
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		// If the dark-text status bar theme cannot be applied, the status bar falls back to a
		// semi-transparent black color (alpha 0x55).
		if(!StatusBarUtil.setStatusBarDarkTheme(this, true)){
			StatusBarUtil.setStatusBarColor(this,0x55000000);
		}
		
	}
	
	private void fullScreen(Activity activity) {
		// On Lollipop and later the layout extends under a solid #FF6600 status bar. KitKat only
		// gets the translucent-status flag, and older versions are left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = activity.getWindow();
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.parseColor("#FF6600"));
			} else {
				Window window = activity.getWindow();
				WindowManager.LayoutParams winParams = window.getAttributes();
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				window.setAttributes(winParams);
			}
		}
	}
	//选项卡视图初始化
	private void initView(){
		mTabHost = (TabHost)getTabHost();
		
		// 创建Intent对象
		Intent receiveIntent = new Intent(this, MtDistributionUpload.class);
		// Both tabs receive the same action type, origin and address, so they stay in step with
		// each other.
		Bundle receiveBundle = new Bundle();
		receiveBundle.putString("actiontype", actiontype);
		receiveBundle.putString("fromtype", fromtype);
		receiveBundle.putString("address", activaddress);
		receiveIntent.putExtras(receiveBundle);
		
		Intent noreceiveIntent = new Intent(this, MtDistributionList.class);
		Bundle noreceiveBundle = new Bundle();
		noreceiveBundle.putString("actiontype", actiontype);
		noreceiveBundle.putString("fromtype", fromtype);
		noreceiveBundle.putString("address", activaddress);
		noreceiveIntent.putExtras(noreceiveBundle);
		

		// 添加新TabSpec到TabHost中
		mTabHost.addTab(mTabHost.newTabSpec(TAB_RECEIVE)
		        .setIndicator(TAB_RECEIVE)
		        .setContent(receiveIntent));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_NORECEIVE)
		        .setIndicator(TAB_NORECEIVE)
		        .setContent(noreceiveIntent));
		
		// fromtype "2" opens on the list tab; "1" and every other value open on the upload tab.
		if (fromtype.equals("1")){  //上传页面
			mTabHost.setCurrentTabByTag(TAB_RECEIVE);
			
		}else if(fromtype.equals("2")){ //列表页面
			mTabHost.setCurrentTabByTag(TAB_NORECEIVE);
		}else{
			mTabHost.setCurrentTabByTag(TAB_RECEIVE);
		}
		

		// Only the two tab buttons switch tabs; any other checked id is ignored.
		mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId){
				switch (checkedId) {
				case R.id.distribution_tab_upload:
					mTabHost.setCurrentTabByTag(TAB_RECEIVE);
					break;
				case R.id.distribution_tab_list:
					mTabHost.setCurrentTabByTag(TAB_NORECEIVE);
					break;
				}
			}
		});
		
	}
	
	 /**
	  * Handles clicks for the title image, which closes this screen and returns to the previous
	  * one.
	  */
	 private class MyOnclickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				switch ((v.getId())){
				case R.id.title_logo_IV:
					MtDistribution.this.finish();

					break;
				
				}
			}
			
		}
}
