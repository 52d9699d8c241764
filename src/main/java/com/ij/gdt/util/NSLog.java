/*
 * Thin wrappers over android.util.Log at debug, info and error levels. The tag, message and
 * throwable are passed through unchanged.
 */
package com.ij.gdt.util;

import android.util.Log;

public class NSLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
