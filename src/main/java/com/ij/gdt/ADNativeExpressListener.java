/*
 * Callbacks for success, an AdError, and closing the given view.
 */
package com.ij.gdt;

import android.view.View;
import com.qq.e.comm.util.AdError;

public interface ADNativeExpressListener {
    void onSuccess();
    void onError(AdError error);
    void onClose(View adView);
}
