/*
 * Callbacks for a splash ad: success, click, countdown ticks, dismissal, and error.
 */
package com.ij.gdt;

import com.qq.e.comm.util.AdError;

public interface ADSplashListener {
    void onSuccess();
    void onClicked();
    void onTick(long millisUntilFinished);
    void onDismissed();
    void onError(AdError error);
}
