/*
 * Wraps a root view and handles photo-button clicks against a TakePhoto instance supplied by the
 * caller. Each onClick first prepares a timestamped file under the external storage "temp" folder.
 * It then applies a compression setting that keeps the original image, and opens the gallery
 * picker when the clicked view is the pick-photo button.
 */
package com.example.qfzs;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;

public class CustomHelper {
    private View rootView;

    /**
     * A static factory; the constructor is private, so instances are created only through this
     * method.
     */
    public static CustomHelper of(View rootView) {
        return new CustomHelper(rootView);
    }

    private CustomHelper(View rootView) {
        this.rootView = rootView;
        init();
    }

    private void init() {

    }

    public void onClick(View v, TakePhoto takePhoto) {
        //以下是拍照时保存的路径
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        Uri imageUri = Uri.fromFile(file);
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        configCompress(takePhoto);
        switch (v.getId()) {
            case R.id.btn_pick_photo:
                takePhoto.onPickFromGallery();
                break;
        }
    }

    private void configCompress(TakePhoto takePhoto) {
        CompressConfig config;
        boolean enableRawFile = true; //保留原图
        config = new CompressConfig.Builder()
                .enableReserveRaw(enableRawFile)
                .create();
        // The config keeps the raw file alongside the compressed one; the second argument is
        // passed as false.
        takePhoto.onEnableCompress(config, false);
    }


}
