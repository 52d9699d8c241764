package com.ij.gdt.view;

import android.content.Context;

import com.qq.e.ads.nativ.NativeMediaADData;

/**
 * Native template for pattern 4: the banner's icon, title, description and close button, with
 * dark texts. It has no media area, so the video calls do nothing.
 */
public class AdNative1Image2Text extends AdNativeBanner implements IAdNativeCustom {

    public AdNative1Image2Text(Context context) {
        super(context);
        // Recolors only after super() has built the title and description views it changes.
        useDarkText();
    }

    @Override
    public void bindMediaView(NativeMediaADData data, boolean useDefaultController, boolean volumeOn, boolean autoPlay) {
    }

    @Override
    public void playResume() {
    }

    @Override
    public void playStop() {
    }
}
