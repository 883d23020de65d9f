/*
 * Lets a supervisor choose a project and one or more photos, write a problem note, and post them
 * with the user's nickname to the server's supervisorupload endpoint. onCreate reads the logged-in
 * user from the local user table, starts a background fetch of project addresses, and wires up the
 * buttons. The actiontype extra picks the mode: "2" is batch mode, which uses mImageItems and the
 * grid with at most 9 photos, and any other value is single mode, which uses picPath and the
 * ImageView. The picture picker and the project screen report back through onActivityResult.
 * Uploads run on worker threads, and UploadUtil answers through the listener callbacks, which post
 * messages to handler so that dialogs, toasts and navigation happen on the main thread.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupervisorUpload extends Activity implements View.OnClickListener, UploadUtil.OnUploadProcessListener{
	private static final int TO_UPLOAD_FILE = 1;
	private static final int UPLOAD_FILE_DONE = 2; // 发起文件上传请求结束
	private static final int TO_SELECT_PHOTO = 3; // 选择上传图片
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	/**
	 * Request code for the project picker; its result sets address in onActivityResult.
	 */
	private static final int FIND_MY_PROJECT_SUP = 200;
	/**
	 * Posted by LoadProject when the project fetch ends; handler only dismisses the loading dialog
	 * for it.
	 */
	private static final int LOAD_PROJECT = 6; //加载我的项目
	private String content = null;
	private EditText edittext_content = null;
	/**
	 * Single-mode photo path; it stays null until a photo comes back from the picker, and
	 * submitting is refused while it is null.
	 */
	private String picPath = null;
	private ImageView imageView = null;
	private Button btn_fileselect = null;
	private Button btn_fileupload = null;
	/**
	 * Upload mode taken from the launching intent; "2" selects batch mode, and the same value is
	 * sent to the server as the type field.
	 */
	private String actiontype = null;
	private GridView gridView = null;
	private ImageGridAdapter mImageAdapter = null;
	/**
	 * Chosen photo paths as strings; created only in mode "2", and the grid adapter shares this
	 * same list.
	 */
	private ArrayList<Object> mImageItems = null;
	private MySqlHelper mySqlHelper = null;
	private SQLiteDatabase db = null;
	private String user_nickname = null;// 存放用户登录的用户名
	private String user_number = null;// 存放用户登录的工号
	private Spinner spinner = null;
	private ArrayAdapter<String> adapter = null;
	/**
	 * Starts with the placeholder entry; httpGetMyProjct appends project addresses to it from the
	 * worker thread.
	 */
	private List<String> list = new ArrayList<String>();
	private ProgressDialog progressDialog = null;
	private LinearLayout sup_list_findproject = null;//选择项目
	private TextView selected_address = null;//已经选择的项目地址
	/**
	 * Project address chosen on the FindMyProject screen; submitting is refused while it is null.
	 */
	private String address = null;
	/**
	 * Counts successful callbacks across one batch; the batch counts as finished when this and
	 * failed add up to mImageItems.size(). Both are reset on each submit.
	 */
	private int succeeded = 0;//批量上传中已成功上传的图片数
	private int failed = 0;//批量上传中上传失败的图片数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supervisorupload);
		list.add("请选择项目");
		mySqlHelper = new MySqlHelper(SupervisorUpload.this, "qfzs.db", null, 1);
		// Only the first row of the user table is read; a missing row leaves user_nickname and
		// user_number null.
		db = mySqlHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from user", null);
		if (cursor.moveToNext()) {
			user_nickname = cursor.getString(cursor.getColumnIndex("nickname"))
					.toString();
			user_number = cursor.getString(cursor.getColumnIndex("number"))
					.toString();
		} else {
			Toast.makeText(SupervisorUpload.this, "读取本地数据库失败，请退出重新登陆!", Toast.LENGTH_SHORT)
					.show();
		}
		cursor.close();
		db.close();
		 // The dialog is cancelable and is dismissed by handler when LOAD_PROJECT arrives.
		 progressDialog = ProgressDialog.show(SupervisorUpload.this,
				"读取项目..", "读取项目中..请稍等....", true, true);
		 // The fetch runs off the main thread because it does blocking network I/O.
		 new Thread(new LoadProject()).start();
	             
		imageView = (ImageView)findViewById(R.id.SupervisorUploadimgView);
		gridView = (GridView) findViewById(R.id.gvPic);
        btn_fileselect = (Button)findViewById(R.id.SupervisorUpload_Camera_Btn);
        btn_fileupload = (Button)findViewById(R.id.SupervisorFileUpload_Btn);
        edittext_content = (EditText)findViewById(R.id.supervisor_explain);
        selected_address = (TextView)findViewById(R.id.sup_selected_project);
        // The launching intent must carry the actiontype extra, because every later mode check
        // reads it.
        actiontype = getIntent().getExtras().getString("actiontype");
        // Batch mode swaps the single preview for the grid, and the adapter is bound to
        // mImageItems so additions and deletions show after notifyDataSetChanged.
        if(actiontype.equals("2"))
        {
        	imageView.setVisibility(View.GONE);
    		gridView.setVisibility(View.VISIBLE);
        	mImageItems = new ArrayList<Object>();
    		mImageAdapter = new ImageGridAdapter(this, mImageItems);
    		gridView.setFocusable(false);
    		gridView.setAdapter(mImageAdapter);
        }
        if(actiontype.equals("1"))
        {
        	btn_fileupload.setText("提交");
        }else if(actiontype.equals("2"))
        {
        	btn_fileupload.setText("提交");
        }else{
        	btn_fileupload.setText("提交");
        }
        btn_fileselect.setOnClickListener(this);
        btn_fileupload.setOnClickListener(this);
        sup_list_findproject = (LinearLayout)findViewById(R.id.sup_list_findproject);
		sup_list_findproject.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.SupervisorUpload_Camera_Btn:
			// The limit counts photos already in the list before the picker opens.
			if(actiontype.equals("2"))
			{
				// 最多选择9张图片的限制
				if(mImageItems.size()>=9)
				{
					Toast.makeText(this, "最多上传9张图片", Toast.LENGTH_SHORT).show();
					return;
				}
			}	
			Intent fromAlbum = new Intent(SupervisorUpload.this,
					SelectPicActivity.class);
			// The picker is told the mode, so it knows whether to return one path or a list.
			fromAlbum.putExtra("type", actiontype);
			startActivityForResult(fromAlbum, TO_SELECT_PHOTO);
			break;
		case R.id.SupervisorFileUpload_Btn:
			// The note is captured here and read later by the upload methods on the worker thread.
			content = edittext_content.getText().toString();
			if(actiontype.equals("2"))
			{
				// Batch submit checks, in order, that there is at least one photo, a chosen
				// project and a non-empty note.
				if(mImageItems.size()!=0)
				{
					// 上传图片
					if(address!=null && address!="请选择项目")
				{
					if(content.equals(""))
					{
				        Toast.makeText(this, "请填写问题说明", Toast.LENGTH_LONG).show();
					}else{
					progressDialog = ProgressDialog.show(SupervisorUpload.this, "文件上传中..", "文件上传中..请稍等....", true, true);
					// The counters are reset before the thread starts so the callbacks of this
					// batch count from zero.
					succeeded = 0;
					failed = 0;
					new Thread(new starttoUploadFile2()).start();
					// Disabled to stop a second upload thread from starting. It is enabled again
					// when the upload fails.
					btn_fileupload.setEnabled(false);
					}
				}else{
					Toast.makeText(this, "请选择项目", Toast.LENGTH_LONG).show();
				}
				}else{
					Toast.makeText(this, "请上传图片",Toast.LENGTH_SHORT).show();
				}
			}else{
				// Single mode runs the same checks, using picPath as the photo.
				if(picPath!=null)
			    {
				if(address!=null && address!="请选择项目")
				{
					if(content.equals(""))
					{
				        Toast.makeText(this, "请填写问题说明", Toast.LENGTH_LONG).show();
					}else{
					progressDialog = ProgressDialog.show(SupervisorUpload.this, "文件上传中..", "文件上传中..请稍等....", true, true);
					new Thread(new starttoUploadFile()).start();
					btn_fileupload.setEnabled(false);
					}
				}else{
					Toast.makeText(this, "请选择项目", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG).show();
			}
			}
			break;
		case R.id.sup_list_findproject:
			Intent intent = new Intent(SupervisorUpload.this,FindMyProject.class);
			startActivityForResult(intent, FIND_MY_PROJECT_SUP);
			break;
		default:
			break;
		}
	}

	/**
	 * 从服务器获取用户的项目地址，加入list中
	 */
	private int httpGetMyProjct(String usernickname, String userjobnumber,
			String uploadUrl) {
		// Returns 1 when the server answers 200 with a parseable body, and -1 otherwise.
		int flag = -1;
		HttpPost request = new HttpPost(uploadUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickname", usernickname));
		params.add(new BasicNameValuePair("number", userjobnumber));
		try {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// The whole body is read into one string; lines are joined without separators.
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
						.readLine()) {
					builder.append(s);
				}
				JSONObject demojson = new JSONObject(builder.toString());
				// The body is expected to look like {"projectlist":[{"address":...},...]}.
				JSONArray jsonmessageitem = demojson.getJSONArray("projectlist"); // 通过键值对建立JSONArray对象
				for (int i = 0; i < jsonmessageitem.length(); i++) {
					JSONObject messageitem;
					// A bad entry is skipped and the loop goes on to the next one.
					try {
						messageitem = jsonmessageitem.getJSONObject(i);
						String projectname = messageitem.getString("address");
						// Addresses follow the placeholder, so two projects leave list with three
						// entries.
						list.add(projectname);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				flag = 1;
			} else {
				System.out.println("http请求失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("http异常抛出");
		}
		return flag;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A photo result counts only with RESULT_OK, while a project result is taken whenever it
		// carries data.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			if(actiontype.equals("2"))
			{
				// In batch mode the picker returns the list as text: "[/a.jpg, /b.jpg]" loses its
				// brackets, is split on commas, and every space is removed, so "/a.jpg" and
				// "/b.jpg" are appended.
				String str = data.getStringExtra("photo_path");
				str = str.replace("[", "");
				str = str.replace("]", "");
				str = str.replaceAll("", "");
				StringBuilder strBuilder = new StringBuilder(str);
				String[] s = strBuilder.toString().split(",");
				for (int i = 0; i < s.length; i++) {
					Log.e("saassassasasaa", s[i]);
					mImageItems.add(s[i].replaceAll(" ", ""));
				}
				// 通知更新
				mImageAdapter.notifyDataSetChanged();
			}else{
			// Single mode replaces any earlier photo with the new path.
			picPath = data.getStringExtra("photo_path");
			int degree = getBitmapDegree(picPath);
			Log.e("saassassasasaa", picPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(picPath, options);
			// 根据旋转角度，生成旋转矩阵  
            Matrix matrix = new Matrix();  
            // Both sides are halved while decoding, then EXIF rotation is applied: for example,
            // 4000x3000 is decoded as 2000x1500, and rotated 90 the result is 1500x2000. A file
            // that does not decode shows no preview.
            matrix.postRotate(degree);  
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片  
            if (bm != null) {
            // Filtering is turned on so the rotated preview is smoothed.
            Bitmap new_bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);  
            imageView.setImageBitmap(new_bm);
            }
		}
		}
		else if(requestCode== FIND_MY_PROJECT_SUP)
		{
			// Without data the project choice stays as it was.
			if(data!=null)
			{
				Bundle bundle = data.getExtras();
				String projectid = bundle.getString("projectid");
				address = bundle.getString("address");
				 selected_address.setText(address);
			}
		}
			else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	private int getBitmapDegree(String path) {
		// The degree stays 0 for a normal or missing orientation, for mirrored orientations, and
		// when the file cannot be read.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
		/**
		 * Runs on the starttoUploadFile thread. It registers this activity on the shared
		 * UploadUtil instance, then sends picPath under the "photo" key with the project,
		 * nickname, note and type fields.
		 */
		public void toUploadFile() {
			String fileKey = "photo";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

			Map<String, String> params = new HashMap<String, String>();
			params.put("address", address);
			params.put("nickname", user_nickname);
			params.put("content", content);
			params.put("type", actiontype);
			uploadUtil.uploadFile(picPath, fileKey,
					Constants.SERVICE_URL + "supervisorupload",
					params);
		}
		
		/**
		 * Sends the photo at index i with the same four fields. Every photo in a batch carries the
		 * same note and project, and the path is trimmed with all spaces removed.
		 */
		public void toUploadFile2(int i) {
			String fileKey = "photo";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

			Map<String, String> params = new HashMap<String, String>();
			params.put("address", address);
			params.put("nickname", user_nickname);
			params.put("content", content);
			params.put("type", actiontype);
			Log.e("多图上传===",mImageItems.get(i).toString().trim().replaceAll(" ", ""));
			uploadUtil.uploadFile(mImageItems.get(i).toString().trim().replaceAll(" ", ""), fileKey,
					Constants.SERVICE_URL + "supervisorupload",
					params);
		}
		
		/**
		 * Any message but the upload progress ones dismisses the progress dialog. UPLOAD_FILE_DONE
		 * goes back to Supervisor when the upload succeeded (arg1 1); else it says so and lets the
		 * user submit again.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				if (msg.what == UPLOAD_FILE_DONE && msg.arg1 != 1) {
					Toast.makeText(SupervisorUpload.this, "上传失败", Toast.LENGTH_LONG).show();
					btn_fileupload.setEnabled(true);
				} else if (msg.what == UPLOAD_FILE_DONE) {
					Toast.makeText(SupervisorUpload.this, "上传成功", Toast.LENGTH_LONG).show();
					Intent returnmain = new Intent();
					returnmain.setClass(SupervisorUpload.this, Supervisor.class);
					Bundle bundle = new Bundle();
					bundle.putString("actiontype", actiontype);
					// Supervisor receives the mode, a fromtype of "2" and the project address.
					bundle.putString("fromtype","2");
					bundle.putString("address", address);
					returnmain.putExtras(bundle);
					startActivity(returnmain);
					// Finishing removes this screen, so going back from Supervisor does not return
					// to a finished upload.
					SupervisorUpload.this.finish();
				}
				super.handleMessage(msg);
				if (progressDialog != null && msg.what != UPLOAD_IN_PROCESS && msg.what != UPLOAD_INIT_PROCESS) {

					progressDialog.dismiss();
				}
				
			};
		};
		
		class starttoUploadFile implements Runnable {

			@Override
			public void run() {
				toUploadFile();
			}

		}
		
		class starttoUploadFile2 implements Runnable {

			@Override
			public void run() {
				// Starts one upload per photo, in list order; each answer comes back through
				// onUploadDone, which counts it.
				for(int i=0;i<mImageItems.size();i++)
				{
				    toUploadFile2(i);
				}
			}

		}

		@Override
		public void onUploadDone(int responseCode, String message) {
			Log.e("sasasasasasasasa", "上传  "+responseCode+"   "+message);
			// In batch mode the upload is done when every photo has answered, and it failed if any
			// one did. In single mode the one answer ends it.
			if(actiontype.equals("2"))
			{
			Message msg = Message.obtain();
			// A responseCode of 1 means the server accepted the photo.
			if(responseCode==1){
				Log.e("sasasasasasasasa", "上传成功"+succeeded+"   "+message);
				succeeded++;
			}else{
				failed++;
			}
			// With 3 photos answering 1, 1 and 0, succeeded is 2 and failed is 1; the sum reaches
			// 3, so arg1 becomes 0 and the failure toast shows.
			if(succeeded+failed==mImageItems.size())
			{
				Log.e("sasasasasasasasa", "够了"+succeeded+"   "+message);
				msg.what = UPLOAD_FILE_DONE;
				// With no failures the last responseCode is 1, which handler reads as success.
				msg.arg1 = failed == 0 ? responseCode : 0;
				msg.obj =message ;
				handler.sendMessage(msg);
				}else{
					Log.e("sasasasasasasasa", "不够"+succeeded+"   "+message);
				}
			}else{
				Log.e("sasasasasasasasa", "不对");
			// Single mode forwards the one answer code unchanged.
			Message msg = Message.obtain();
			msg.what = UPLOAD_FILE_DONE;
			msg.arg1 = responseCode;
			msg.obj =message ;
			handler.sendMessage(msg);
			}
		}
		

		@Override
		public void onUploadProcess(int uploadSize) {
			// Progress messages keep the dialog open and change nothing else.
			Message msg = Message.obtain();
			msg.what = UPLOAD_IN_PROCESS;
			msg.arg1 = uploadSize;
			handler.sendMessage(msg);
		}

		@Override
		public void initUpload(int fileSize) {
			// Sent at the start of an upload with its size; handler leaves the dialog showing.
			Message msg = Message.obtain();
			msg.what = UPLOAD_INIT_PROCESS;
			msg.arg1 = fileSize;
			handler.sendMessage(msg);
		}
		
		class LoadProject implements Runnable {

			@Override
			public void run() {
				// Runs on a worker thread and passes the fetch result to handler in arg1.
				int flag = httpGetMyProjct(user_nickname, user_number,
						Constants.SERVICE_URL + "projectselect");
				Message msg = Message.obtain();
				msg.what = LOAD_PROJECT;
				msg.arg1 = flag;
				handler.sendMessage(msg);
			}

		}

		class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The text of the selected entry becomes the chosen project address.
				address = adapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		}
		
		/**
		 * 适配器
		 */
		public class ImageGridAdapter extends BaseAdapter {
			private Context mContext;

			private ArrayList<Object> mBitmaps;

			/**
			 * Stores the list it is given, so changes to mImageItems are what the grid shows.
			 */
			public ImageGridAdapter(Context context, ArrayList<Object> bitmaps) {
				this.mContext = context;
				this.mBitmaps = bitmaps;
			}

			@Override
			public int getCount() {
				return mBitmaps.size();
			}

			@Override
			public Object getItem(int position) {
				return mBitmaps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				Holder holder = null;
				// Recycled views keep their child views in a Holder tag, so the lookups run only
				// when a view is first inflated.
				if (null == convertView) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.griditem_addpic, parent, false);
					holder = new Holder();
					holder.mImageView = (ImageView) convertView.findViewById(R.id.imageView1);
					holder.ivDel = (ImageView) convertView.findViewById(R.id.ivDel);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				Object obj = mBitmaps.get(position);
				if (obj instanceof Bitmap) {
					holder.mImageView.setImageBitmap((Bitmap) obj);
				} else if (obj instanceof String) {
					String path = (String) obj;
					if (!path.startsWith("file://")) {
						path = "file://" + path;
					}
					// fit with centerCrop scales the image to fill the cell.
					Picasso.with(mContext).load(path).fit().centerCrop().into(holder.mImageView);
				}

				// The listener is set again on every bind so it removes the position now shown;
				// removing the item also drops that photo from the upload batch.
				holder.ivDel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mImageItems.remove(position);
						notifyDataSetChanged();
					}
				});
				return convertView;
			}

			public class Holder {
				public ImageView mImageView;
				public ImageView ivDel;
			}
		}		
}
