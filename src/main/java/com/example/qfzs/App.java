/*
 * MultiDex application entry point that initializes the RongIM SDK once per process and exposes
 * shared image display options through a static getter.
 */
package com.example.qfzs;

import android.support.multidex.MultiDexApplication;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.RongIM;

/**
 * APP全局入口 初始化IMKit 和IMlib 
 */
public class App extends MultiDexApplication {
    private static DisplayImageOptions options;  

    @Override
    public void onCreate() {
        super.onCreate();
        RongIM.init(this);
    }
    public static DisplayImageOptions getOptions(){
        return options;
    }
    
}
