/*
 * Callbacks for an ad loading, failing with an AdError, and closing.
 */
package com.ij.gdt;

import com.qq.e.comm.util.AdError;

public interface ADListener {
    void onSuccess();
    void onError(AdError error);
    void onClose();
}
