package com.example.qfzs.myutil;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class UnitTool {

    /**
     * Translucent status bar (API 19 and up); call before setContentView.
     */
    public static void setImmersionStateMode(Activity activity) {
        // Below API 19 the status bar is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
