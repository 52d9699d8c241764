package com.ij.gdt.util;

import com.ij.gdt.ADRewardListener;
import com.qq.e.ads.nativ.NativeMediaADData;

// The ad and the caller's listener handed to AdVideoActivity (ADShow.gRNM/rRNM).
public class RewardNativeWrap {
    /**
     * Both fields start null and are set by the caller after construction.
     */
    public NativeMediaADData adData;
    public ADRewardListener listener;

    public RewardNativeWrap() {
    }
}
