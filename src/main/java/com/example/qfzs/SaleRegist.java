/*
 * Runs a screen for registering a sales lead. On creation it reads the logged-in user's number and
 * nickname from the local SQLite user table, builds the form and a channel spinner, embeds a Baidu
 * map and requests a location fix. The location listener records longitude and latitude, centres
 * the map and starts a reverse geocode. On submit, the required fields are checked and the form
 * plus coordinates are posted on a worker thread. The server's JSON backcode comes back through
 * the Handler, which turns it into a toast and closes the screen on success. The string_ fields
 * and the coordinates are shared between the UI callbacks and the upload thread.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.qfzs.myutil.StatusBarUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class SaleRegist extends Activity implements OnGetGeoCoderResultListener {
	private ImageView back_Btn;
	private TextView title_TextView;
	private Button   slae_submit_btn;
	private EditText sale_way;
	private EditText sale_clientName, sale_address, sale_telephone_one,
			sale_telephone_two, sale_remark;
	private String string_clientName, string_address, string_telephone_one,
			string_telephone_two, string_way, string_remark, user_number,
			user_nickname;
	private Spinner spinner;
	private ArrayAdapter<String> spinneradapter;
	/**
	 * The first entry doubles as the "nothing chosen" value: form_submit refuses to submit while
	 * string_way still equals it.
	 */
	private static final String[] wayItems = { "途径", "电话营销", "活动营销" };
	private MySqlHelper mySqlHelper;
	private SQLiteDatabase db;
	/**
	 * Value of Message.what that tells the handler a submitted upload has finished; msg.arg1
	 * carries the result code.
	 */
	private static final int SALE_UPLOAD_BACK=1;
	private LocationClientOption.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	private MapView mMapView = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private BaiduMap mBaiduMap = null;
	private LocationClient mLocClient;
	/**
	 * Cleared by the first location callback so the map is animated to the user's position only
	 * once.
	 */
	private boolean isFirstLoc = true;
	private GeoCoder mSearch = null;
	private String addr = null;
	/**
	 * Coordinates stay 0.0 until a fix arrives and are posted as they are, so a submit before any
	 * fix sends "0.0" for both.
	 */
	private double longitude;
	private double latitude;
	private ProgressDialog progressDialog = null;

	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread where the toasts and finish() in checkbackmsg are
	 * allowed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) { // 定义一个Handler，用于处理上传线程与UI间通讯
			if (msg.what == SALE_UPLOAD_BACK) {
				checkbackmsg(msg.arg1);
			}

			super.handleMessage(msg);
			// Dismisses the upload dialog from the UI thread once the result has been handled.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The Baidu map SDK must be initialized before init() below creates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.saleregist);
		// 建立下拉菜单
		spinner = (Spinner) findViewById(R.id.Spinner_way);
		spinneradapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				wayItems);
		spinner.setAdapter(spinneradapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setVisibility(View.VISIBLE);
		// 读取本地数据库确定用户的身份
		mySqlHelper = new MySqlHelper(this, "qfzs.db", null, 1);
		db = mySqlHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from user", null);
		// If the table is empty, user_number and user_nickname stay null and are later posted that
		// way.
		if (cursor.moveToNext()) {
			user_number = cursor.getString(cursor.getColumnIndex("number"))
					.toString();
			user_nickname = cursor.getString(cursor.getColumnIndex("nickname"))
					.toString();

		} else {
			Toast.makeText(this, "读取本地数据库失败，请退出重新登陆!", Toast.LENGTH_SHORT)
					.show();
		}
		cursor.close();
		// The database is closed at once because this screen makes no further database use.
		db.close();
		back_Btn = (ImageView) findViewById(R.id.title_logo_IV);
		title_TextView = (TextView) findViewById(R.id.title_Text_TV);
		slae_submit_btn=(Button) findViewById(R.id.slae_submit);
		title_TextView.setText("营销备案");
		// 实例化组件
		sale_clientName = (EditText) findViewById(R.id.sale_clientName);
		sale_address = (EditText) findViewById(R.id.sale_address);
		sale_telephone_one = (EditText) findViewById(R.id.sale_telephone_one);
		sale_telephone_two = (EditText) findViewById(R.id.sale_telephone_two);
		sale_remark = (EditText) findViewById(R.id.sale_remark);
		// 为组件添加事件
		MyOnclickListener myOnclickListener = new MyOnclickListener();
		back_Btn.setOnClickListener(myOnclickListener);
		// Both clickable views share one listener that switches on the view id.
		slae_submit_btn.setOnClickListener(myOnclickListener);
		// 地图初始化
		init();
		// 开始定位
		getLocation();
		//设置沉浸模式
		fullScreen(this);
		//沉浸模式 结束

		
		StatusBarUtil.setRootViewFitsSystemWindows(this,true);
		// If dark status-bar text cannot be applied, a semi-transparent black status-bar colour
		// (0x55000000) is set instead.
		boolean result = StatusBarUtil.setStatusBarDarkTheme(this,true);
		if(!result) {
			StatusBarUtil.setStatusBarColor(this,0x55000000);
		}
	}
	
	private void fullScreen(Activity activity) {
	    // Below KitKat nothing changes. KitKat only gets a translucent status bar. Lollipop and
	    // later lay the content out behind the status bar and paint the bar #FF6600.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            View decorView = activity.getWindow().getDecorView();
	            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	            decorView.setSystemUiVisibility(option);
	            Window window = activity.getWindow();
	            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
	            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	            // 设置状态栏颜色
	            window.setStatusBarColor(Color.parseColor("#FF6600"));
	        } else {
	            Window window = activity.getWindow();
	            WindowManager.LayoutParams winParams = window.getAttributes();
	            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	            winParams.flags |= bits;
	            window.setAttributes(winParams);
	        }
	    }
	}
	
	/**
	 * Checks the client name, address, first phone and channel in that order, and shows a toast
	 * for the first one that is missing. The second phone and the remark are optional. Only when
	 * all checks pass does it show a dialog and start the upload thread.
	 */
	private void form_submit() {
		// 取到表单的输入内容
		string_clientName = sale_clientName.getText().toString();
		string_address = sale_address.getText().toString();
		string_telephone_one = sale_telephone_one.getText().toString();
		string_telephone_two = sale_telephone_two.getText().toString();
		string_remark = sale_remark.getText().toString();
		// 提交之前检测
		if (string_clientName == null || string_clientName.equals("")) {
			Toast.makeText(this, "请填写客户姓名", Toast.LENGTH_LONG).show();
		} else {
			if (string_address == null || string_address.equals("")) {
				Toast.makeText(this, "请填写项目地址", Toast.LENGTH_LONG).show();
			} else {
				if (string_telephone_one == null
						|| string_telephone_one.equals("")) {
					Toast.makeText(this, "请填写项目客户电话1", Toast.LENGTH_LONG)
							.show();
				} else {
					if (string_way == null || string_way.equals("途径")) {
						Toast.makeText(this, "请选择途径", Toast.LENGTH_LONG).show();
					} else {
						// The final true makes the dialog cancelable, so the user can dismiss it
						// while the upload thread keeps running.
						progressDialog = ProgressDialog.show(this, "上传中..",
								"上传中..请稍等....", true, true);
						// Networking runs off the main thread because Android rejects network
						// calls on the UI thread.
						new Thread(new starttoSubmit()).start();
						
					}

				}

			}

		}

	}
	
	/**
	 * Performs the blocking upload, then posts the resulting code to the handler so the UI reacts
	 * on its own thread.
	 */
	class starttoSubmit implements Runnable {

		@Override
		public void run() {
			int i = starttoText();
			progressDialog.dismiss();
			Message msg = Message.obtain();
			msg.what = SALE_UPLOAD_BACK;
			msg.arg1 = i;
			handler.sendMessage(msg);
			
		}
		
	}
	
	/**
	 * Returns -1 for a non-200 status or for any exception, such as a network, JSON or missing-key
	 * error. Otherwise it returns the server's backcode. For example, {"backcode":"-4"} gives -4,
	 * shown as "phone already exists". An unlisted string such as "7" maps to 0.
	 */
	private int starttoText() {
		int backcode = -1;
		// 定义http传输的请求
		String http_uploadURL = Constants.SERVICE_URL + "salesubmit";
		HttpPost httpRequest = new HttpPost(http_uploadURL);
		System.out.println(string_telephone_one);
		// 创建需要传入的键值对信息
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickname", user_nickname));
		params.add(new BasicNameValuePair("number", user_number));
		params.add(new BasicNameValuePair("clientName", string_clientName));
		params.add(new BasicNameValuePair("address", string_address));
		params.add(new BasicNameValuePair("telephone_one", string_telephone_one));
		params.add(new BasicNameValuePair("telephone_two", string_telephone_two));
		params.add(new BasicNameValuePair("way", string_way));
		params.add(new BasicNameValuePair("descript", string_remark));
		// Coordinates are sent as Double.toString text, so a location of 30.5, 114.3 is posted as
		// longitude "114.3" and latitude "30.5".
		params.add(new BasicNameValuePair("longitude", Double.toString(longitude)));
		params.add(new BasicNameValuePair("latitude", Double.toString(latitude)));
		
		try {
			// 发出请求
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient
					.execute(httpRequest);
			// 获得url返回的信息
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
			
				StringBuilder builder = new StringBuilder(); 
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity().getContent()));
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
						.readLine()) {
					builder.append(s);
				}
				bufferedReader.close();
				httpClient.getConnectionManager().shutdown();
				JSONObject rs = new JSONObject(builder.toString()); // 转成json
				// 定义 JSONObject 的对象获取解析json转出来的数据
				String strback = rs.getString("backcode");
				System.out.println(strback);
				if(strback.equals("0")){
					backcode=0;				
				}else if(strback.equals("1")){
					backcode=1;
				}else if(strback.equals("-2")){
					backcode=-2;
				}else if(strback.equals("-3")){
					backcode=-3;
				}else if(strback.equals("-4")){
					backcode=-4;
				}else if(strback.equals("-5")){
					backcode=-5;
				}else{
					backcode=0;
				}
			
			}
		
		} catch (Exception e) {
			e.printStackTrace();	
		}
			return backcode;
		
	}
	
	/**
	 * Only 1 counts as success and closes the screen. Each of -1 through -5 has its own message. 0
	 * and any other value fall through to the unknown-error toast.
	 */
	private void checkbackmsg(int backcode){
		if(backcode==1){
			Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();
			finish();
		}else
			if(backcode==-1){
				Toast.makeText(this, "上传失败,请检查网络设置", Toast.LENGTH_LONG).show();		
			}else 
				if(backcode==-2){
					Toast.makeText(this, "上传失败,客户电话填写不准确", Toast.LENGTH_LONG).show();		
				}else 
					if(backcode==-3){
						Toast.makeText(this, "上传失败,客户电话必须为11位纯数字！", Toast.LENGTH_LONG).show();		
					}else 
						if(backcode==-4){
							Toast.makeText(this, "上传失败,客户电话已经存在！", Toast.LENGTH_LONG).show();		
						}else 
							if(backcode==-5){
								Toast.makeText(this, "上传失败,项目地址已存在！", Toast.LENGTH_LONG).show();		
							}else{
								Toast.makeText(this, "上传失败,未知错误", Toast.LENGTH_LONG).show();				
							}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map_api_demo, menu);
		return true;
	}

	/**
	 * Creates the MapView in code and adds it to the sale_map layout, then makes this activity the
	 * geocoder's listener. getLocation depends on mBaiduMap and mSearch being set here first.
	 */
	private void init() {
		// 初始化地图
		mMapView = new MapView(this, new BaiduMapOptions());
		// 获取地图对象
		mBaiduMap = mMapView.getMap();
		// 将初始化后的地图添加到父layout中
		RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.sale_map);
		rl.addView(mMapView);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 初始化地理编码检索
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must receive the activity's lifecycle calls to pause and resume its
		// rendering.
		mMapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Nulling mMapView makes any late location callback return early instead of touching the
		// destroyed map.
		mMapView.onDestroy();
		mMapView = null;
		mSearch.destroy();
		super.onDestroy();
	}

	/**
	 * 定位
	 */
	private void getLocation() {

		// 定位初始化
		mLocClient = new LocationClient(this);

		mLocClient.registerLocationListener(myListener);
		// Requests GPS and a fix every 5000 ms, but the listener stops the client after its first
		// non-null location.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is Baidu's latitude/longitude coordinate type, which matches what the Baidu map
		// expects.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	/**
	 * On success it clears map overlays and recentres the map on the resolved location. A null or
	 * failed result shows a toast and leaves the map unchanged.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
		if (reverseResult == null || reverseResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			mBaiduMap.clear();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(reverseResult
					.getLocation()));
			
			String citycode = reverseResult.getAddressDetail().province;
			String cityname = reverseResult.getAddressDetail().city;
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {

		/**
		 * Ignores null fixes and callbacks after onDestroy. Otherwise it updates the location
		 * layer, centres the map on the first fix and stores the coordinates for upload. It
		 * reverse-geocodes positive coordinates and then stops the client.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;

				// 第一次定位时把地图移到该点
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(new LatLng(location.getLatitude(), location
								.getLongitude()));
				mBaiduMap.animateMapStatus(u);
				
			
			}
			addr = location.getAddrStr();// 定位得到的地址
			if (addr != null) {
				System.out.println("Test" + addr);
			} else {
				System.out.println("Test" + "+error");
			}
			// These fields are later read by the upload thread when the form is submitted.
			longitude = location.getLongitude(); // 经度
			latitude = location.getLatitude(); // 纬度
			// Only coordinates above zero on both axes trigger reverse geocoding. A 0.0/0.0 fix,
			// or any western or southern position, is stored but not geocoded.
			if (longitude > 0.0 && latitude > 0.0) {
				String info = String.format("纬度:%f 经度:%f", latitude, longitude);
				System.out.println("Test" + info);
				LatLng lng = new LatLng(latitude, longitude);

				mSearch.reverseGeoCode((new ReverseGeoCodeOption())
						.location(lng));
			}

			// 关闭定位
			mLocClient.stop();

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	
	// 定义项目类型的下拉框的事件监听器
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the selected channel text. Picking the first entry puts back the prompt value
			// that form_submit rejects.
			string_way = spinneradapter.getItem(position);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}
	
	// 定义一个监听器用于监控点击事件
		private class MyOnclickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				//点击了返回键
				case R.id.title_logo_IV:
					finish();
					break;
				// With no break this case falls into default, which only breaks, so the result is
				// the same.
				case R.id.slae_submit:
					form_submit();
				default:
					break;
				}
			}
		}
	
}
