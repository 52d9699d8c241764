/*
 * Callbacks for success, error, and closing the ad at an index.
 */
package com.ij.gdt;

import android.view.View;
import com.qq.e.comm.util.AdError;

public interface ADNativeCustomListener {
    void onSuccess();
    void onError(AdError error);
    void onClose(int adIndex, View adView);
}
