package com.velvolor.android;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.ij.gdt.ADShow;

/**
 * Application subclass that initialises ADShow.
 */
public class Init extends Application {
    /**
     * This overload takes a Bundle, so it does not override Application.onCreate() and the
     * framework never calls it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate();
        ADShow.init(this);
        Log.w("**MyLog**", "广点通初始化完成=============");
    }
}
