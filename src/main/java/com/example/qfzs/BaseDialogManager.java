/*
 * Caches one BaseDialog and builds a new one only when none exists or a different Context is
 * passed.
 */
package com.example.qfzs;

import android.content.Context;

public class BaseDialogManager {

    private static BaseDialog instance;
    private static Context mContext;

    public static BaseDialog getInstance(Context context) {
        if (instance == null || mContext == null || mContext != context) {
            instance = new BaseDialog(context).builder();
            mContext = context;
        }
        return instance;
    }
}
