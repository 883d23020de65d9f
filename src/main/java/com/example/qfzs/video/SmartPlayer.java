/*
 * Shows a cancellable progress dialog, then starts a worker thread that POSTs an empty UTF-8 form
 * to Constants.PD_VIDEO_ID followed by the video id, and reads the whole response body as the
 * stream address. The worker sends that result, or null, to the handler as the message's obj. The
 * handler runs on the main thread, because it is built during construction. It dismisses the
 * dialog, then either plays the parsed URI in the VideoView or shows a failure toast. Both fields
 * the handler reads are set in onCreate before the thread starts.
 */
package com.example.qfzs.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.qfzs.Constants;
import com.example.qfzs.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * Plays the video in the "videoid" extra: the server answers the stream address, a VideoView plays it.
 */
public class SmartPlayer extends Activity {
    private VideoView videoView;
    private ProgressDialog progressDialog;
    private String videoid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartplayer);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoid = getIntent().getStringExtra("videoid");
        // The last two arguments make the dialog indeterminate and cancellable. Cancelling it only
        // hides it; nothing stops the request thread.
        progressDialog = ProgressDialog.show(this, "加载中..", "数据加载中..请稍等....", true, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getStreamUrl runs here, off the main thread, so the blocking network call never
                // holds up the UI. The what value 1 is not checked by the handler.
                handler.sendMessage(handler.obtainMessage(1, getStreamUrl()));
            }
        }).start();
    }

    /** The stream address of the video, or null when the request fails. */
    private String getStreamUrl() {
        HttpPost request = new HttpPost(Constants.PD_VIDEO_ID + videoid);
        try {
            // An empty pair list still yields a urlencoded entity, so the POST body is empty and
            // the id travels only in the URL path.
            request.setEntity(new UrlEncodedFormEntity(new ArrayList<NameValuePair>(), HTTP.UTF_8));
            HttpResponse response = new DefaultHttpClient().execute(request);
            // Any status other than 200 falls through to return null, the same result as an
            // exception.
            if (response.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                // readLine drops line breaks and the lines are joined with no separator, so a
                // multi-line body becomes one string. trim then strips outer spaces, so "  x  "
                // gives "x".
                for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                    builder.append(s);
                }
                return builder.toString().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            String url = (String) msg.obj;
            // Both a failed request (null) and a 200 response with a blank body (empty after trim)
            // end in the toast.
            if (url != null && url.length() > 0) {
                videoView.setVideoURI(Uri.parse(url));
                videoView.start();
            } else {
                Toast.makeText(SmartPlayer.this, "数据读取失败!", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
