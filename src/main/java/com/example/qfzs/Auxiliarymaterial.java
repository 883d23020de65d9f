/*
 * Hosts two tabs for a material form chosen by the launching intent: an upload form
 * (AuxiliaryUpload) and a list (AuxiliaryList). onCreate reads the materialtype, fromtype and
 * address extras, sets the title from the materialtype code and asks for camera and storage
 * permissions. The tabs are built only on the first window focus, and each receives the same three
 * values, with fromtype passed under the key "activitytype". After that, the radio group switches
 * tabs by tag, so mTabHost must already be set by that first focus when a radio button is tapped.
 */
package com.example.qfzs;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.qfzs.myutil.StatusBarUtil;
import com.example.qfzs.util.PermissionUtils;

import io.vov.vitamio.utils.Log;

public class Auxiliarymaterial extends TabActivity {

    /**
     * Makes the tab set-up in onWindowFocusChanged run once per activity instance, because focus
     * can be gained many times.
     */
    private boolean isFirst = true;
    /**
     * Null until the first window focus; onWindowFocusChanged assigns it there.
     */
    private TabHost mTabHost;
    private int themeId;

    /**
     * Each tag is also used as the tab's indicator text, and it is the key that setCurrentTabByTag
     * looks up.
     */
    public static final String TAB_MTUPLOAD = "MTUPLOAD_ACTIVITY";
    public static final String TAB_MTLIST = "MTLIST_ACTIVITY";
    private RadioGroup mTabButtonGroup;
    /**
     * Code from the "materialtype" extra; it picks the title and is forwarded unchanged to both
     * tabs.
     */
    private String materialtype;
    /**
     * Passed to the tabs as "activitytype"; "2" opens the list tab first, and any other value
     * opens the upload tab.
     */
    private String fromtype;
    private ImageView back_Btn;
    private TextView title_TextView;

    /**
     * Value of the "address" extra, forwarded as "address" to both tabs.
     */
    private String activaddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auxiliarymt);

        // If any of the three permissions is missing, the system request and the explanation
        // dialog are both started right away, before the views are looked up.
        if (!PermissionUtils.checkPermissionsGroup(this, permission)) {
            PermissionUtils.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
            showPermissionDialog();
        }

        themeId=R.style.picture_default_style;
        mTabButtonGroup = (RadioGroup) findViewById(R.id.auximt_radio_button_group);
        back_Btn = (ImageView) findViewById(R.id.title_logo_IV);
        title_TextView = (TextView) findViewById(R.id.title_Text_TV);


        // The launching intent must carry extras with materialtype and fromtype; if either is
        // missing, the equals calls here or in onWindowFocusChanged throw NullPointerException.
        Bundle bundle=getIntent().getExtras();
        materialtype=bundle.getString("materialtype");
        fromtype=bundle.getString("fromtype");
        activaddress=bundle.getString("address");
        // Maps the string code to a title: for example "4" gives the returns form and "21" the
        // delay form; unlisted codes such as "7" fall through to the default title.
        if(materialtype.equals("1")){
            title_TextView.setText("辅材下单");
        }else if (materialtype.equals("2")){
            title_TextView.setText("供应商配送材料通知单");
        }else if(materialtype.equals("3")){
            title_TextView.setText("外加工材料安装通知单");
        }else if (materialtype.equals("4")){
            title_TextView.setText("辅材退货单");
        }else if (materialtype.equals("5")){
            title_TextView.setText("供应商配送材料退货单");
        }else if (materialtype.equals("6")){
            title_TextView.setText("外加工材料安装退货单");
        } else if (materialtype.equals("9")){
            title_TextView.setText("零配材料通知单");
        } else if (materialtype.equals("10")){
            title_TextView.setText("零配材料退货单");
        }else if(materialtype.equals("11")){
            title_TextView.setText("辅材验收");
        } else if(materialtype.equals("12")){
            title_TextView.setText("主材验收");
        }else if (materialtype.equals("13")){
            title_TextView.setText("安装材料验收");
        }  else if (materialtype.equals("20")){
            title_TextView.setText(" 三方协议材料通知单");
        } else if (materialtype.equals("21")){
            title_TextView.setText("工程延期单");
        } else if (materialtype.equals("22")){
            title_TextView.setText("单项工程工程量签证单");
        }else if (materialtype.equals("23")){
            title_TextView.setText("工程部项目变更单");
        }else if (materialtype.equals("24")){
            title_TextView.setText("备用金领取单");
        }else if (materialtype.equals("25")){
            title_TextView.setText("人工工资领取单");
        }else if (materialtype.equals("50")){
            title_TextView.setText(" 三方协议材料退货单");
        }else{
            title_TextView.setText("装修千里眼");
        }

        // Only the back icon uses this listener, and tapping it closes the screen.
        final MyOnclickListener listener = new MyOnclickListener();
        back_Btn.setOnClickListener(listener);

        // Attaches only the radio-group listener; the tabs it switches do not exist until the
        // first focus.
        initView();

        // On Lollipop and later fullScreen colours the status bar orange before the StatusBarUtil
        // calls below run.
        fullScreen(Auxiliarymaterial.this);

        //适配沉浸式状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // When the dark status-bar style cannot be applied, the bar gets a translucent black
        // (alpha 0x55 of 0xFF) so that light icons stay visible.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //不支持深色风格时设置半透明的状态栏颜色
            StatusBarUtil.setStatusBarColor(Auxiliarymaterial.this, 0x55000000);
        }
    }

    /**
     * On API 21 and later, lays content out under the status bar and colours the bar #FF6600; on
     * API 19–20 it only makes the bar translucent; below 19 it does nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //将Activity显示区域设置到整个屏幕
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                // LAYOUT_FULLSCREEN lets content extend beneath the status bar, and LAYOUT_STABLE
                // keeps the reported insets fixed as the bars show or hide.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // setStatusBarColor on the next line only takes effect while the window draws its
                // own system-bar backgrounds.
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

    //设置权限
    public static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * The three permissions are checked and requested as one group.
     */
    String[] permission = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    //设置权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Shows the explanation dialog again when any result is not granted. An empty grantResults
        // array, such as from a cancelled request, leaves isAllGranted true and returns silently.
        // After a denial the dialog has therefore been shown twice: once from onCreate and once
        // from here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                return;
            }
            showPermissionDialog();
        }
    }

    /**
     * Gets the dialog from BaseDialogManager using the application context. Because that context
     * is the same object on each call, the same BaseDialog is reused, and its message and both
     * buttons are set again before each show.
     */
    private void showPermissionDialog() {

        BaseDialog mBuilder = BaseDialogManager.getInstance(getApplicationContext());
        mBuilder.setMessage(getString(R.string.app_name) + getString(R.string.camera_qx));
        mBuilder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system app-details screen for this package, where the user can grant
                // the permissions by hand.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI tells the settings screen which app to show.
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
                // stack and the recents list once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        mBuilder.setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.show();
    }


    /**
     * Connects the radio buttons to the tabs by tag. It depends on mTabHost having been set by
     * onWindowFocusChanged before the first tap.
     */
    private void initView() {
        mTabButtonGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Checked IDs other than the two tab buttons are ignored.
                        switch (checkedId) {
                            case R.id.auximt_tab_list:
                                mTabHost.setCurrentTabByTag(TAB_MTLIST);
                                break;
                            case R.id.auximt_tab_upload:
                                mTabHost.setCurrentTabByTag(TAB_MTUPLOAD);
                                break;
                        }
                    }
                });

    }

    /**
     * The tabs are created on the first gain of focus instead of in onCreate. Later focus changes
     * only log.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 首次获得焦点时创建两个标签页

        if (hasFocus) {
            Log.e("******0", "0");
            if (isFirst) {
                Log.e("******1", "1");
                isFirst = false;
                // TabActivity returns the TabHost from the layout, which must use the id
                // android:id/tabhost.
                mTabHost = getTabHost();

                // Both tab intents get identical bundles, so the upload form and the list see the
                // same materialtype, activitytype and address.
                Intent upIntent = new Intent(this, AuxiliaryUpload.class);
                Bundle upbundle=new Bundle();
                upbundle.putString("materialtype",materialtype);
                upbundle.putString("activitytype",fromtype);
                upbundle.putString("address",activaddress);
                upIntent.putExtras(upbundle);
                Intent listIntent = new Intent(this, AuxiliaryList.class);
                Bundle listbundle=new Bundle();
                listbundle.putString("materialtype",materialtype);
                listbundle.putString("activitytype",fromtype);
                listbundle.putString("address",activaddress);
                listIntent.putExtras(listbundle);

                // The upload tab is added first and becomes tab 0, the tab shown until
                // setCurrentTabByTag below picks one.
                mTabHost.addTab(mTabHost.newTabSpec(TAB_MTUPLOAD)
                        .setIndicator(TAB_MTUPLOAD)
                        .setContent(upIntent));

                mTabHost.addTab(mTabHost.newTabSpec(TAB_MTLIST)
                        .setIndicator(TAB_MTLIST)
                        .setContent(listIntent));

                // Picks the starting tab: fromtype "2" shows the list, while "1" and any other
                // value show the upload form.
                if (fromtype.equals("1")) {
                    mTabHost.setCurrentTabByTag(TAB_MTUPLOAD);
                } else if(fromtype.equals("2")) {
                    mTabHost.setCurrentTabByTag(TAB_MTLIST);
                }else{
                    mTabHost.setCurrentTabByTag(TAB_MTUPLOAD);
                }

            }
        }
    }

    /**
     * Click handler for the title bar; only the back icon's ID finishes the activity, and other
     * IDs are ignored.
     */
    private class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_logo_IV:
                    Auxiliarymaterial.this.finish();
                    break;

            }
        }
    }

}
