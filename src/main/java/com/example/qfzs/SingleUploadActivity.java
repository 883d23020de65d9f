/*
 * Base screen for a single-photo upload: a subclass supplies the server route, the name of the
 * extra that carries the type, and the screen to return to. The user picks a project address
 * (FindMyProject) and a photo (SelectPicActivity) through activity results and types a note.
 * Submit checks all three, then runs UploadUtil on a new thread. UploadUtil's callbacks post
 * Messages to the main-thread handler, which on success opens backTo with the type, fromtype "2"
 * and the address, and on failure enables submit again.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * SupervisorUpload's single-photo flow for an upload tab: pick the project (FindMyProject), a photo
 * (SelectPicActivity) and a note, upload them to SERVICE_URL + the subclass's route with the type
 * from the subclass's extra, then reopen the subclass's tab screen on its list tab.
 */
public abstract class SingleUploadActivity extends Activity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
	/**
	 * TO_SELECT_PHOTO and FIND_MY_PROJECT_SUP tell the two activity results apart in
	 * onActivityResult; the other codes label handler messages.
	 */
	private static final int UPLOAD_FILE_DONE = 2;
	private static final int TO_SELECT_PHOTO = 3;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	private static final int FIND_MY_PROJECT_SUP = 200;
	private final String route;
	private final String typeExtra;
	private final Class<? extends Activity> backTo;
	/**
	 * type comes from the intent, picPath and address from activity results, and content from the
	 * edit text at submit; submit tests picPath and address for null.
	 */
	private String type = null;
	private String content = null;
	private String picPath = null;
	private String address = null;
	private String user_nickname = null;
	private EditText edittext_content = null;
	private ImageView imageView = null;
	private Button btn_fileupload = null;
	private TextView selected_address = null;
	private ProgressDialog progressDialog = null;

	/** route: the Androidapi route; typeExtra: the extra that holds the type; backTo: the tab screen. */
	protected SingleUploadActivity(String route, String typeExtra, Class<? extends Activity> backTo) {
		this.route = route;
		this.typeExtra = typeExtra;
		this.backTo = backTo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supervisorupload);
		// Only the first row of the user table is read; with no row, a toast asks the user to log
		// in again and user_nickname stays null.
		SQLiteDatabase db = new MySqlHelper(this, "qfzs.db", null, 1).getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from user", null);
		if (cursor.moveToNext()) {
			user_nickname = cursor.getString(cursor.getColumnIndex("nickname"));
		} else {
			Toast.makeText(this, "读取本地数据库失败，请退出重新登陆!", Toast.LENGTH_SHORT).show();
		}
		cursor.close();
		db.close();
		// getExtras() is null for an intent without extras, so whoever starts this screen must
		// supply the typeExtra extra.
		type = getIntent().getExtras().getString(typeExtra);
		imageView = (ImageView) findViewById(R.id.SupervisorUploadimgView);
		edittext_content = (EditText) findViewById(R.id.supervisor_explain);
		selected_address = (TextView) findViewById(R.id.sup_selected_project);
		btn_fileupload = (Button) findViewById(R.id.SupervisorFileUpload_Btn);
		btn_fileupload.setText("提交");
		btn_fileupload.setOnClickListener(this);
		findViewById(R.id.SupervisorUpload_Camera_Btn).setOnClickListener(this);
		findViewById(R.id.sup_list_findproject).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SupervisorUpload_Camera_Btn:
			startActivityForResult(new Intent(this, SelectPicActivity.class), TO_SELECT_PHOTO);
			break;
		case R.id.SupervisorFileUpload_Btn:
			content = edittext_content.getText().toString();
			// Checks run in the order photo, project, note, and only the first missing one is
			// reported.
			if (picPath == null) {
				Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG).show();
			} else if (address == null) {
				Toast.makeText(this, "请选择项目", Toast.LENGTH_LONG).show();
			} else if (content.equals("")) {
				Toast.makeText(this, "请填写问题说明", Toast.LENGTH_LONG).show();
			} else {
				// The upload does network I/O, so it runs off the main thread; the submit button
				// stays disabled until the handler gets the result, which keeps a second tap from
				// starting another upload.
				progressDialog = ProgressDialog.show(this, "文件上传中..", "文件上传中..请稍等....", true, true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						toUploadFile();
					}
				}).start();
				btn_fileupload.setEnabled(false);
			}
			break;
		case R.id.sup_list_findproject:
			startActivityForResult(new Intent(this, FindMyProject.class), FIND_MY_PROJECT_SUP);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A photo result needs RESULT_OK, while the project result is taken whatever the result
		// code, as long as data came back.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and half height, so a 4000×3000 file gives a
			// 2000×1500 bitmap with a quarter of the memory.
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath, options);
			// 缩小一半读入, 再按照图片的旋转角度转正显示; 读不出的文件不显示
			Matrix matrix = new Matrix();
			matrix.postRotate(getBitmapDegree(picPath));
			if (bm != null) {
				imageView.setImageBitmap(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true));
			}
		} else if (requestCode == FIND_MY_PROJECT_SUP) {
			if (data != null) {
				address = data.getExtras().getString("address");
				selected_address.setText(address);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 读取图片的EXIF旋转角度 */
	private int getBitmapDegree(String path) {
		try {
			// Only the three plain rotations are mapped; mirrored orientations, a missing tag and
			// ORIENTATION_NORMAL all fall through to 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private void toUploadFile() {
		// UploadUtil hands out one shared instance, so this screen sets itself as the listener
		// each time, just before uploading.
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("address", address);
		params.put("nickname", user_nickname);
		params.put("content", content);
		params.put("type", type);
		// Runs on the worker thread, so the listener methods below are called off the main thread.
		uploadUtil.uploadFile(picPath, "photo", Constants.SERVICE_URL + route, params);
	}

	/**
	 * UPLOAD_FILE_DONE closes the progress dialog; a successful upload (arg1 1) reopens the tab screen
	 * on its list tab, a failed one says so and lets the user submit again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 carries UploadUtil's result code, where 1 is UPLOAD_SUCCESS_CODE; 2 (no file)
			// and 3 (server or I/O error) both take this failure branch.
			if (msg.what == UPLOAD_FILE_DONE && msg.arg1 != 1) {
				Toast.makeText(SingleUploadActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				btn_fileupload.setEnabled(true);
			} else if (msg.what == UPLOAD_FILE_DONE) {
				Toast.makeText(SingleUploadActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				// Reopens the subclass's tab screen with the same type under the subclass's extra
				// name, plus fromtype "2" and the chosen address.
				Intent returnmain = new Intent(SingleUploadActivity.this, backTo);
				Bundle bundle = new Bundle();
				bundle.putString(typeExtra, type);
				bundle.putString("fromtype", "2");
				bundle.putString("address", address);
				returnmain.putExtras(bundle);
				startActivity(returnmain);
				finish();
			}
			// Runs after either branch, so the dialog closes whether the upload succeeded or
			// failed.
			if (progressDialog != null && msg.what == UPLOAD_FILE_DONE) {
				progressDialog.dismiss();
			}
		}
	};

	// As SupervisorUpload's single-photo mode: the one answer ends the upload.
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Passes the result to the main thread, since the handler shows Toasts and touches views,
		// which must happen there.
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		// Called after each chunk on the upload thread; uploadSize is the running total of file
		// bytes written, carried in arg1.
		handler.sendMessage(handler.obtainMessage(UPLOAD_IN_PROCESS, uploadSize, 0));
	}

	@Override
	public void initUpload(int fileSize) {
		// Sent once, before the file bytes, with the file length cast to int.
		handler.sendMessage(handler.obtainMessage(UPLOAD_INIT_PROCESS, fileSize, 0));
	}
}
