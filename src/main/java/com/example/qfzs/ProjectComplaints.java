/*
 * Lets the user pick a complaint category from a spinner, type complaint text, and post both to
 * the "complaintsub" endpoint together with the project id from the launching intent. Tapping
 * submit first checks that the text is not empty. It then shows a cancelable progress dialog and
 * runs the POST on a worker thread. The worker sends a result code in a Bundle to the main-thread
 * handler, which dismisses the dialog and either closes the activity or shows a failure toast. The
 * fields projectid, ComplaintsType and content are written on the main thread and read by the
 * worker.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

//项目投诉提交
public class ProjectComplaints extends Activity implements View.OnClickListener {
	private String projectid;
	private ArrayAdapter<String> spinneradapter;
	private Spinner spinner; // 投诉类型选择下拉框
	private static final String[] complaintTypes = { "设计投诉", "材料投诉", "施工质量投诉", "施工工期投诉",
			"施工卫生投诉", "服务态度投诉", "其它投诉" };
	/**
	 * Stays null until the spinner listener reports a selection; whatever it holds at submit time
	 * is sent as the "title" parameter.
	 */
	private String ComplaintsType;
	private Button btn_submit; // 提交按钮
	private EditText edittext_content; // 内容
	private String content = null;
	/**
	 * Last result code from the worker: 1 for HTTP 200, -1 for any other status, -4 when an
	 * exception was thrown.
	 */
	private int isNetError;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectcomplaints);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Needs the launching intent to carry extras with a "projectid" string.
		projectid = extras.getString("projectid");
		spinner = (Spinner) findViewById(R.id.Spinner_Complaints);

		// 将可选内容与ArrayAdapter连接起来
		spinneradapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, complaintTypes);
		// 设置下拉列表的风格
		spinneradapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner.setAdapter(spinneradapter);
		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 设置可见
		spinner.setVisibility(View.VISIBLE);
		btn_submit = (Button) findViewById(R.id.Complaints_Sub);
		edittext_content = (EditText) findViewById(R.id.Complaints_EditText);
		btn_submit.setOnClickListener(this);

	}

	// 投诉类型选择监听
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// 保存选定值
			ComplaintsType = spinneradapter.getItem(position);

		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.Complaints_Sub) {
			content = edittext_content.getText().toString();
			// getText().toString() does not return null here, so in practice only the empty check
			// matters; text made only of spaces passes.
			if (content == null || content.equals("")) {
				Toast.makeText(this, "请填写投诉内容", Toast.LENGTH_LONG).show();
				return;
			}
			// The last two arguments make the dialog indeterminate and cancelable, so the user can
			// close it while the request keeps running.
			progressDialog = ProgressDialog.show(ProjectComplaints.this,
					"提交中..", "提交中..请稍等....", true, true);
			// The POST runs off the main thread, and its outcome returns only through msgHandler.
			new Thread(new ComplaintSubmit()).start();
		}
	}

	// 提交问题
	private int ComplaintToSubmit() {
		int errorcode = -1;
		String urlpath = Constants.SERVICE_URL + "complaintsub";
		HttpPost httprequest = new HttpPost(urlpath);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("projectid", projectid));
		params.add(new BasicNameValuePair("title", ComplaintsType));
		params.add(new BasicNameValuePair("content", content));
		try {
			// The form is encoded as UTF-8 so the Chinese category and content reach the server as
			// UTF-8 percent-escapes.
			httprequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpresponse = httpclient.execute(httprequest);
			// Only status 200 counts as success; the response body is not read.
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				errorcode = 1;
			} else {
				errorcode = -1;
				System.out.println("http请求失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Encoding, connection and I/O failures all collapse to -4.
			errorcode = -4;
			System.out.println("http请求错误");
		}
		return errorcode;

	}

	class ComplaintSubmit implements Runnable {
		public void run() {
			int errorcode = -1;
			Message msg = new Message();
			Bundle bundle = new Bundle();
			errorcode = ComplaintToSubmit();
			bundle.putInt("isNetError", errorcode);
			// The handler in this class reads only "isNetError"; "more" is not used here.
			bundle.putInt("more", 1);
			msg.setData(bundle);
			msgHandler.sendMessage(msg);
		}

	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it, which is the main
	 * thread because this field is set when the activity is constructed, so toasts and finish()
	 * run on the UI thread.
	 */
	Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			isNetError = bundle.getInt("isNetError");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// On any code other than 1 the activity stays open with the text intact, so the user
			// can submit again.
			if (isNetError == 1) {
				Toast.makeText(ProjectComplaints.this, "操作成功!",
						Toast.LENGTH_SHORT).show();
				ProjectComplaints.this.finish();
			} else {
				Toast.makeText(ProjectComplaints.this, "数据读取失败!",
						Toast.LENGTH_SHORT).show();
			}

		}
	};
}
