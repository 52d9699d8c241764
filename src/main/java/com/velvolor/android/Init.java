/*
 * Initialises the ADShow library once, when the application process starts, before any activity
 * runs.
 */
package com.velvolor.android;

import android.app.Application;
import android.util.Log;

import com.ij.gdt.ADShow;

public class Init extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ADShow.init(this);
        Log.w("**MyLog**", "广点通初始化完成=============");
    }
}
