/*
 * Lets the user choose a picture through the TakePhoto library and returns it to the caller. The
 * pick button hands its click to CustomHelper, and this screen forwards the gallery's activity
 * result to TakePhoto. TakePhoto's callbacks then close the screen with RESULT_OK and the path, or
 * with RESULT_CANCELED.
 */
package com.example.qfzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * Picks a photo from the gallery (CustomHelper configures the TakePhoto) and returns its path as
 * "photo_path"; with the "type" extra "2" it returns the list of paths as "[a, b]".
 */
public class SelectPicActivity extends Activity implements TakePhoto.TakeResultListener, View.OnClickListener {
    private TakePhoto takePhoto;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.selectpic, null);
        setContentView(rootView);
        takePhoto = new TakePhotoImpl(this, this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // CustomHelper reads its options from rootView, which is why the view inflated in onCreate
        // is kept in a field.
        CustomHelper.of(rootView).onClick(v, takePhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto needs this result to finish the pick and call back takeSuccess, takeFail or
        // takeCancel.
        takePhoto.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        Intent data = new Intent();
        // Type "2" joins every original path with List.toString, so two images give "[/a.jpg,
        // /b.jpg]" and the caller must split that text. Any other type returns only the single
        // image's path.
        if ("2".equals(getIntent().getStringExtra("type"))) {
            List<String> paths = new ArrayList<String>();
            for (TImage image : result.getImages()) {
                paths.add(image.getOriginalPath());
            }
            data.putExtra("photo_path", paths.toString());
        } else {
            data.putExtra("photo_path", result.getImage().getOriginalPath());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Toast.makeText(this, "选择图片失败!", Toast.LENGTH_SHORT).show();
        // A failure ends the screen like a cancel, so the caller sees no photo_path and only the
        // toast tells them why.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void takeCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
