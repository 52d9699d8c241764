/*
 * Builds a JSON object with the app's package name and the device model, brand and OS release. If
 * a put fails, the error is logged and the object is returned with whatever fields were already
 * set.
 */
package com.ij.gdt.util;

import android.content.Context;
import android.os.Build;
import org.json.JSONObject;

// Device description posted to the ad-config server.
public class DeUtil {
    public static JSONObject description(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("Package", context.getPackageName());
            json.put("Model", Build.MODEL);
            json.put("Brand", Build.BRAND);
            json.put("OSVersion", Build.VERSION.RELEASE);
        } catch (Exception e) {
            NSLog.e("DeUtil", "description", e);
        }
        return json;
    }
}
