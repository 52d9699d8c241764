/*
 * Callbacks for load success, the granted reward, closing, and an AdError.
 */
package com.ij.gdt;

import com.qq.e.comm.util.AdError;

public interface ADRewardListener {
    void onSuccess();
    void onReward();
    void onClose();
    void onError(AdError error);
}
