/*
 * Callbacks that deliver loaded NativeMediaADData items, or an AdError on failure.
 */
package com.ij.gdt;

import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public interface ADNativeMediaListListener {
    void onLoaded(List<NativeMediaADData> ads);
    void onError(AdError error);
}
