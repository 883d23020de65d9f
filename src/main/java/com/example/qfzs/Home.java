/*
 * Runs the main screen as a TabHost of seven activity tabs that a RadioGroup switches between.
 * onCreate reads the user type, position and name from the Intent extras. Type "10" picks the
 * client layout and sets isClientUser, which turns on horizontal fling gestures that flip between
 * the client and client-chat tabs and keep their radio buttons in step. Every tab is added
 * whatever the layout; the user type only changes the layout and the starting tab.
 */
package com.example.qfzs;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.example.qfzs.myutil.UnitTool;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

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

public class Home extends TabActivity {

	/**
	 * Tab tags. Each one serves as both the spec tag and the indicator text, and must match the
	 * tags used in the radio listener and the swipe handlers.
	 */
	public static final String TAB_WORKPLANT = "WORKPLANT_ACTIVITY";
	public static final String TAB_PROJECTTALK = "PROJECTTALK_ACTIVITY";
	public static final String TAB_BANGONG = "WORK_ACTIVITY";
	public static final String TAB_CLIENT = "CLIENT_ACTIVITY";
	public static final String TAB_PERSONAL = "PERSONAL_ACTIVITY";
	public static final String TAB_TEST = "TEST";
	private TabHost mTabHost;
	private RadioButton home_tab_client;
	private RadioButton home_tab_client_chat;
	private RadioGroup mTabButtonGroup;

	private String user_position, user_type, user_name;
	public static final String TAB_CLIENT_CHAT = "TAB_CLIENT_CHAT";

	/**
	 * Set to Constants.GET_TOKEN in onCreate.
	 */
	String appURL;
	String Token;
	/**
	 * Set in onCreate from the user type; it gates gesture handling and both swipe handlers.
	 */
	private boolean isClientUser = false;

	// 以下是定义gestureDetector的内容
	private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		// A fling counts only when the horizontal travel in raw screen coordinates is more than 80
		// pixels. Going from x=100 to x=200 (100 > 80) calls showNext, going from 200 to 100 calls
		// showPre, and an 80-pixel move falls through to the default.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			if (e2.getRawX() - e1.getRawX() > 80) {
				showNext();
				return true;
			}
			if (e1.getRawX() - e2.getRawX() > 80) {
				showPre();
				return true;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UnitTool.setImmersionStateMode(this);
		super.onCreate(savedInstanceState);
		appURL = Constants.GET_TOKEN;
		// The launching Intent must carry extras that include USERTYPE; a missing bundle or type
		// makes the lines below throw.
		final Bundle extras = getIntent().getExtras();
		user_type = extras.getString("USERTYPE");
		user_position = extras.getString("POSITION");
		user_name = extras.getString("USERNAME");
		// The string "10" selects the client layout and client mode; any other value uses the home
		// layout.
		if (user_type.equals("10")) {
			setContentView(R.layout.client);
			isClientUser = true;
		} else {
			isClientUser = false;
			setContentView(R.layout.home);
		}

		// These ids are looked up in whichever layout was set; the two client buttons are the ones
		// the swipe handlers update.
		mTabButtonGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
		home_tab_client = (RadioButton) this.findViewById(R.id.home_tab_client);
		home_tab_client_chat = (RadioButton) this
				.findViewById(R.id.home_tab_client_chat);
		initView();
	}

	private void getToken(String account, String url) {
		HttpPost httpPost = new HttpPost(url);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("account", account));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient
					.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}

				Token = builder.toString();
				Log.e("token===", "token received   000");
				RongIM.connect(Token, new RongIMClient.ConnectCallback() {
					@Override
					public void onSuccess(String s) {

						Toast.makeText(Home.this,
								"登录成功"+","+"用户：" + s,
								Toast.LENGTH_SHORT).show();
						Log.e("LoginActivity", "--onSuccess" + "--" + s);
					}

					@Override
					public void onError(
							RongIMClient.ConnectionErrorCode errorCode) {
						Log.e("LoginActivity", "--onError");

					}

					@Override
					public void onDatabaseOpened(
							RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
					}
				});

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void initView() {

		// getTabHost needs the layout set above to contain a TabHost with the framework's standard
		// tab ids.
		mTabHost = this.getTabHost();

		Intent intent_wp = new Intent(this, Workplant.class);
		Intent intent_pj = new Intent(this, ProjectTalk.class);
		Intent intent_work = new Intent(this, WorkActivity.class);
		Intent intent_client = new Intent(this, ClientAct.class);
		Intent intent_personal = new Intent(this, Personal.class);
		Intent intent_test = new Intent(this, UserTestActivity.class);
		Intent intent_client_chat = new Intent(this, UserTestActivity.class);
		// Tabs are added in this fixed order, and each one runs its activity inside the host.
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_WORKPLANT)
				.setIndicator(TAB_WORKPLANT)
				.setContent(intent_wp));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_PROJECTTALK)
				.setIndicator(TAB_PROJECTTALK)
				.setContent(intent_pj));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_BANGONG)
				.setIndicator(TAB_BANGONG)
				.setContent(intent_work));

		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_CLIENT)
				.setIndicator(TAB_CLIENT)
				.setContent(intent_client));

		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_PERSONAL)
				.setIndicator(TAB_PERSONAL)
				.setContent(intent_personal));

		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_TEST)
				.setIndicator(TAB_TEST)
				.setContent(intent_test));

		mTabHost.addTab(mTabHost.newTabSpec(TAB_CLIENT_CHAT)
				.setIndicator(TAB_CLIENT_CHAT)
				.setContent(intent_client_chat));
		// Client users start on the client tab and everyone else starts on TAB_WORKPLANT.
		if (user_type.equals("10")) {
			mTabHost.setCurrentTabByTag(TAB_CLIENT);
		} else {
			mTabHost.setCurrentTabByTag(TAB_WORKPLANT);
		}

		mTabButtonGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						// Maps each radio button id to its tab tag; an id with no case leaves the
						// current tab unchanged.
						switch (i) {
						case R.id.home_tab_client:
							mTabHost.setCurrentTabByTag(TAB_CLIENT);
							break;
						case R.id.home_tab_client_chat:
							mTabHost.setCurrentTabByTag(TAB_CLIENT_CHAT);
							break;
						case R.id.home_tab_workplant:
							mTabHost.setCurrentTabByTag(TAB_WORKPLANT);
							break;
						case R.id.home_tab_list:
							mTabHost.setCurrentTabByTag(TAB_PROJECTTALK);
							break;
						case R.id.home_tab_myinfo:
							mTabHost.setCurrentTabByTag(TAB_PERSONAL);
							break;
						case R.id.home_tab_talk:
							mTabHost.setCurrentTabByTag(TAB_BANGONG);
							break;

						case R.id.home_tab_test:
							mTabHost.setCurrentTabByTag(TAB_TEST);
							break;

						}
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events go to the gesture detector only for client users, and every event still
		// goes on to the default handling.
		if (isClientUser) {
			gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Selects the client tab and checks its button so the bar matches. Checking the button also
	 * fires the group listener, which selects the same tab again.
	 */
	protected void showNext() {
		if (isClientUser) {
			mTabHost.setCurrentTabByTag(TAB_CLIENT);
			home_tab_client.setChecked(true);
			home_tab_client_chat.setChecked(false);
		}
	}

	/**
	 * Same as showNext but for the client-chat tab, so a fling the other way switches between the
	 * two client tabs.
	 */
	protected void showPre() {
		if (isClientUser) {
			mTabHost.setCurrentTabByTag(TAB_CLIENT_CHAT);
			home_tab_client.setChecked(false);
			home_tab_client_chat.setChecked(true);
		}
	}
}
