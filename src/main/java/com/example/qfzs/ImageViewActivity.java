/*
 * Shows one image fetched from the server and lets the user drag it with one finger or pinch-zoom
 * it with two. onCreate reads the "imgurl" extra, shows a progress dialog and starts a loadbigimg
 * thread. That thread POSTs to Constants.IMG_URL plus the extra, decodes the reply into the shared
 * photo field and sends a status code to msgHandler. On the UI thread the handler dismisses the
 * dialog and, only when the status is 1, shows photo and attaches TouchListener, which rewrites
 * the ImageView matrix on every touch event.
 */
package com.example.qfzs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ImageViewActivity extends Activity{
		
	private ImageView imageView, back_Btn;
	private TextView title_TextView;
	/**
	 * Written by the loader thread before it sends its message and read by msgHandler after
	 * receiving it, so the bitmap is complete when shown.
	 */
	private Bitmap photo=null;
	private ProgressDialog progressDialog=null;
	private String imgurl;
	/**
	 * Last status from httpGetbigMap: 1 when the reply was 200 and decoded, 0 for any other HTTP
	 * status, -1 when an exception was thrown.
	 */
	private int isNetError;
	/**
	 * Built as a field while the activity is constructed on the main thread, so it is bound to the
	 * main looper and handleMessage may touch views.
	 */
	Handler msgHandler = new Handler() 
	{
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			isNetError = data.getInt("isNetError");
			if (progressDialog != null) 
			{
				progressDialog.dismiss();
			}
			// Statuses 0 and -1 both fall to the same failure toast.
			if(isNetError==1){
			  imageView.setImageBitmap(photo);
			  // The gesture listener is attached only after a bitmap is set, so a failed load
			  // leaves the view without drag or zoom.
			  imageView.setOnTouchListener(new TouchListener());
			}else{
			  Toast.makeText(ImageViewActivity.this, "数据读取失败!", Toast.LENGTH_SHORT).show();
			}
		}

	};
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {          	
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageViewActivity.this.setContentView(R.layout.imageview);
        imageView = (ImageView) this.findViewById(R.id.bigimageView);
        back_Btn= (ImageView) this.findViewById(R.id.title_logo_IV); 
		title_TextView=  (TextView) this.findViewById(R.id.title_Text_TV);
		title_TextView.setText("查看图片");
		MyOnclickListener myOnclickListener= new MyOnclickListener();
		back_Btn.setOnClickListener(myOnclickListener);
        Bundle bundle=this.getIntent().getExtras();
        imgurl=bundle.getString("imgurl");
        // The last argument makes the dialog cancelable; cancelling it does not stop the loader
        // thread, which still posts its result.
        progressDialog=ProgressDialog.show(ImageViewActivity.this,"数据加载中..","数据加载中..请稍等....",true,true);
        new Thread(new loadbigimg()).start();                    
    }
    class loadbigimg implements Runnable{
		   public void run() {
		        // The path from the extra is appended straight to the base URL and is also sent
		        // again as the "imgurl" form field.
		        String url=Constants.IMG_URL+imgurl;
		    	int netError= httpGetbigMap(url);	    	
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("isNetError", netError);
				msg.setData(data);
				msgHandler.sendMessage(msg);
		   }
    }
 	 
	 //服务器获取图片
	  private int httpGetbigMap(String url){
	    	// Returns 1 only when the server answers 200, leaving the decoded bitmap in photo;
	    	// decodeStream returns null for data it cannot decode, and that case still reports 1.
	    	// Any other status gives 0, and any exception while encoding, sending or reading gives
	    	// -1.
	    	int netMsg=0;
	    	HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("imgurl", imgurl));
			try {
				  	HttpEntity httpEntity=new UrlEncodedFormEntity(params, "UTF-8");
					httpPost.setEntity(httpEntity);
					HttpClient client = new DefaultHttpClient();
					HttpResponse httpResp = client.execute(httpPost);
					if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						InputStream is = httpResp.getEntity().getContent();
						photo = BitmapFactory.decodeStream(is);
						is.close();
						client.getConnectionManager().shutdown();
						netMsg=1;
			 }
					else{
						netMsg=0;
					}   
				} catch (Exception e) {

				e.printStackTrace();
				netMsg=-1;
				System.out.println("http请求失败");
				return netMsg;
			 }
		    return netMsg;
	   }
	//单击监听
	private class MyOnclickListener implements View.OnClickListener 
	{
		public void onClick(View v) {
			int nID = v.getId();
			if (nID == R.id.title_logo_IV) // 单击返回
			{
				ImageViewActivity.this.finish();
				return;
			}
		}
	}
	/**
	 * Consumes every touch that reaches the activity itself rather than the image view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return true;
	}
	
	/**
	 * Gesture state: mode 0 is idle, MODE_DRAG starts on the first finger, MODE_ZOOM starts when a
	 * second finger lands more than 10 pixels from the first. currentMatrix snapshots the view's
	 * matrix when a gesture starts, and each move rebuilds matrix from that snapshot plus the
	 * total offset or scale since then, so changes never pile up event by event.
	 */
	private final class TouchListener implements View.OnTouchListener {
		/** 记录是拖拉照片模式还是放大缩小照片模式 */
		private int mode = 0;// 初始状态
		/** 拖拉照片模式 */
		private static final int MODE_DRAG = 1;
		/** 放大缩小照片模式 */
		private static final int MODE_ZOOM = 2;
		/** 用于记录开始时候的坐标位置 */
		private PointF startPoint = new PointF();
		/** 用于记录拖拉图片移动的坐标位置 */
		private Matrix matrix = new Matrix();
		/** 用于记录图片要进行拖拉时候的坐标位置 */
		private Matrix currentMatrix = new Matrix();
		/** 两个手指的开始距离 */
		private float startDis;
		/** 两个手指的中间点 */
		private PointF midPoint;

		/**
		 * 第一个参数是响应该触摸事件的View，第二个参数是View上发生的触摸事件的表示
		 * 所有的触摸事件都是从一个ACTION_DOWN开始， 一个ACTION_UP 结束。
		 * 多点触摸的事件必须与 ACTION_POINTER_DOWN 和 ACTION_POINTER_UP 事件来结合。
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking removes the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
			// match whichever finger caused them.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			/**
			 * 手指压下屏幕
			 */
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				// 拖动时触摸屏的取值代码，主要是获得触摸屏幕时候的点的X，Y
				currentMatrix.set(imageView.getImageMatrix());// 记录ImageView当前的移动位置
				startPoint.set(event.getX(), event.getY());// 开始拖动的点
				break;
			/**
			 * 手指在屏幕上移动，该事件会不断触发
			 */
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					// 当处于拖动状态
					float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
					float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
					// 在没有移动之前的位置基础上进行移动
					matrix.set(currentMatrix);
					// Example: down at (100,200), now at (130,180), so dx = 30 and dy = -20; the
					// image sits 30 right and 20 up from where it was at touch-down.
					matrix.postTranslate(dx, dy);
				} else if (mode == MODE_ZOOM) {
					/** 当两根手指放在屏幕上，计算两根手指的距离 */
					float disNew = distance(event);// 当前两根手指的距离
					if (disNew > 10f) {// 两根手指的距离大于10的时候，有效
										// 这里控制灵敏度，防止手指距离过近的时候图片快速放大缩小的情况
						float scale = disNew / startDis;// 算的缩放比例
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			/**
			 * 手指放开屏幕时触发
			 */
			case MotionEvent.ACTION_UP:
				/**
				 * 有手指离开屏幕但仍有其他手指在屏幕上时触发
				 */
			case MotionEvent.ACTION_POINTER_UP:
				// Any finger lifting ends the gesture; with mode 0 a remaining finger's moves are
				// ignored until a new ACTION_DOWN.
				mode = 0;
				break;
			/**
			 * * 当屏幕上已经有一个手指，另一根手指开始触摸屏幕 *
			 */
			case MotionEvent.ACTION_POINTER_DOWN:
				/** 计算两根手指的距离 */
				startDis = distance(event);
				// At 10 pixels or less, mode stays MODE_DRAG with the old startPoint and snapshot,
				// so the one-finger drag simply continues.
				if (startDis > 10f) { // 两跟手指的距离大于10的时候，有效
										// 这里也应该控制灵敏度，防止两根手指距离过近时该值太小，图片能够快速放大造成视觉错误
					mode = MODE_ZOOM;
					midPoint = mid(event);// 记录当前两根手指的中间点
					currentMatrix.set(imageView.getImageMatrix());// 记录ImageView当前的缩放倍数
				}
				break;
			}

			// Applied after every event, including DOWN and UP, which leave matrix as it was.
			imageView.setImageMatrix(matrix);// 触模的时候实时更新图片
			return true;
		}

		/**
		 * 两只手指之间的距离
		 * 
		 * @param event
		 * @return
		 */
		private float distance(MotionEvent event) {
			// Reads pointer indices 0 and 1, so the event must carry at least two pointers; it is
			// called only on POINTER_DOWN and in MODE_ZOOM.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			/** 使用勾股定理返回两点之间的距离 */
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * 两只手指的中间点
		 * 
		 * @param event
		 * @return
		 */
		private PointF mid(MotionEvent event) {
			// Average of the first two pointers' coordinates, used as the pivot for postScale.
			float midX = (event.getX(1) + event.getX(0)) / 2;
			float midY = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(midX, midY);
		}
	}
}
