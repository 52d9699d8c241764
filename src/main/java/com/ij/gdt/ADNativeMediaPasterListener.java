/*
 * Callbacks for load success or error, closing, and video start, stop, completion and error.
 */
package com.ij.gdt;

import com.qq.e.comm.util.AdError;

public interface ADNativeMediaPasterListener {
    void onSuccess();
    void onPlayStop();
    void onPlayStart();
    void onPlayError(AdError error);
    void onPlayComplete();
    void onError(AdError error);
    void onClose();
}
