package com.example.qfzs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.example.qfzs.adapter.ProjectStruct;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;

public class UserTestActivity extends FragmentActivity implements RongIM.UserInfoProvider {
    /**
     * Parsed from the last path segment of the launching intent's data URI; stays null when the
     * activity starts without data.
     */
    private Conversation.ConversationType mConversationType; //会话类型
    private UserInfo userInfo1;
    private Group groupInfo;
    /**
     * Group cache keyed by target id, filled by loadGroupInfo and read by the provider registered
     * there, so a lookup returns null until that group's request has succeeded.
     */
    private final Map<String, Group> groups = new HashMap<String, Group>();
    ConversationListFragment conversationListFragment = null;
    private String title; //融云传过来的人物（群组）名字
    /**
     * Taken from the "targetId" query parameter of the launch URI; used only to pick the action
     * bar title.
     */
    private String targetId;
    protected Context mContext;

    private String name;
    Uri mimg;
    private String mtitle;
    String  appInfoURL;
    private ArrayList<ProjectStruct> projectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_test);

        appInfoURL = Constants.GET_INFO;
        projectList = new ArrayList<ProjectStruct>();
        conversationListFragment = new ConversationListFragment();
        // The URI carries the app's package name as authority, a conversationlist path and one
        // query parameter per conversation type; it is handed to the fragment through setUri
        // before the fragment is added.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话不聚合显示
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                .build();
        conversationListFragment.setUri(uri);
        // The fragment is added before the intent is checked, so the list still shows when the
        // activity starts without data.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.conversationlist, conversationListFragment);
        transaction.commit();
        Intent intent = getIntent();
        // Without a data URI the rest of the setup is skipped: no title is set and this activity
        // is not registered as the user-info provider.
        if (intent == null || intent.getData() == null) {
            return;
        }
        // Example: a data URI whose last segment is "group" becomes "GROUP" and so
        // ConversationType.GROUP; valueOf throws IllegalArgumentException for a segment that names
        // no type.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
        title = intent.getData().getQueryParameter("title");
        targetId = intent.getData().getQueryParameter("targetId");
        setActionBarTitle(mConversationType, targetId);
        // From here on Rong calls getUserInfo when it needs a user's name and portrait.
        RongIM.setUserInfoProvider(this, true);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only GROUP is requested, so loadGroupInfo runs only for group conversations.
        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{Conversation.ConversationType.GROUP};
        conversationListFragment.getConversationList(conversationTypes, new IHistoryDataResultCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> conversations) {
                // A null or empty result does nothing, and onError is ignored as well.
                if (conversations == null||conversations.size() == 0) {
                } else {
                    for (int i = 0; i < conversations.size(); i++) {
                        // The field is set before each call because loadGroupInfo keys and names
                        // the Group by this field rather than by its parameter; both hold the same
                        // id here.
                        url= conversations.get(i).getTargetId();
                        loadGroupInfo(conversations.get(i).getTargetId());
                    }
                }
            }
            @Override
            public void onError() {
            }
        }, true);
    }

    /**
     * Target id of the group being loaded; written in onResume and read in loadGroupInfo.
     */
    String url;

    /**
     * 融云用户获取详细信息
     */
    @Override
    public UserInfo getUserInfo(String s) {
        // Delegates to findUserInfo, which blocks on an HTTP request on the calling thread and
        // returns null on any failure.
        return findUserInfo(s);
    }
    /**
     * Only GROUP and CHATROOM change the title; every other type leaves it as it is.
     */
    private void setActionBarTitle(Conversation.ConversationType conversationType, String targetId) {
        if (conversationType == null) {
            return;
        }
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            setGroupActionBar(targetId);
        } else if (conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
        } else if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            setTitle(title);
        } else if (conversationType.equals(Conversation.ConversationType.SYSTEM) || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) || conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
        } else if (conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
        }
    }
    private void setGroupActionBar(final String groupId) {
        // Uses the title from the intent when it is non-empty, otherwise the raw group id.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(groupId);
        }

    }
    //用户信息
    private UserInfo findUserInfo(String s) {
        // Posts userId as a UTF-8 form field to Constants.GET_NAME. On a 200 response the body is
        // parsed as a JSON array whose index 0 is the display name and index 1 the portrait URI
        // string. Example: ["Ann","p.png"] gives UserInfo(s, "Ann", Uri "p.png"). A non-200
        // status, an I/O or JSON error, or a non-string element leaves the result null.
        UserInfo userInfo1 = null;
        HttpPost httppost = new HttpPost(Constants.GET_NAME);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", s));
        // 发送请求并等待响应
        try {
            httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httppost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 若状态码为200 ok
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(httpResponse.getEntity().getContent()));
                // readLine drops line terminators, so a multi-line body is joined into one string
                // before it is parsed.
                for (String s1 = bufferedReader.readLine(); s1 != null; s1 = bufferedReader
                        .readLine()) {
                    builder.append(s1);
                }
                bufferedReader.close();
                client.getConnectionManager().shutdown();
                JSONArray array = new JSONArray(builder.toString());
                userInfo1 = new UserInfo(s, (String) array.get(0), Uri.parse((String)
                       array.get(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo1;
    }
    //群组信息
    private void loadGroupInfo(String targetId) {
        // Uses the same request and parse steps as findUserInfo, but sends a groupId field to
        // appInfoURL, which is set in onCreate; it must therefore run after onCreate.
        HttpPost httppost = new HttpPost(appInfoURL);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("groupId", targetId));// 设置参数
        // 发送请求并等待响应
        try {
            httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse httpResponse = client.execute(httppost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 若状态码为200 ok
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(httpResponse.getEntity().getContent()));
                for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
                    builder.append(s);
                }
                bufferedReader.close();
                client.getConnectionManager().shutdown();

                JSONArray array = new JSONArray(builder.toString());
                Log.e("3333333333", builder.toString() + "   00" + array);

                // The group's portrait is Constants.IMG_URL prefixed to element 1, while user
                // portraits use element 1 as is. Example: element 1 "g1.png" becomes IMG_URL +
                // "g1.png".
                groupInfo = new Group(url, (String) array.get(0),
                        Uri.parse(Constants.IMG_URL + (String) array.get(1)));
                groups.put(url, groupInfo);

                Log.e("222222222222",  url+"   0=" + array.get(0) +
                    "  1=" + Uri.parse( (String) array.get(1)));


                // A new provider is registered after each successful load. Each one reads the same
                // groups map, so the current provider sees every group cached so far.
                RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                    @Override
                    public Group getGroupInfo(String s) {
                        return groups.get(s);
                    }
                }, true);
                // Also hands the Group straight to Rong's group info cache, besides answering
                // through the provider.
                RongIM.getInstance().refreshGroupInfoCache(groupInfo);

                // mimg holds element 1 without the IMG_URL prefix. mimg and mtitle keep only the
                // last group loaded.
                mimg = Uri.parse((String) array.get(1));
                mtitle = (String) array.get(0);

            }
        } catch (Exception e) {
            // A failed load is only printed, so that group stays out of the groups map.
            e.printStackTrace();
        }
    }
}
