/*
 * Callbacks that deliver a loaded list of NativeADDataRef, or an AdError.
 */
package com.ij.gdt;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public interface ADNativeCustomListListener {
    void onLoaded(List<NativeADDataRef> ads);
    void onError(AdError error);
}
