package com.ij.gdt.view;

import com.qq.e.ads.nativ.NativeMediaADData;

/**
 * The native media templates, as ADShow.ADNativeMedia keeps them by ad index.
 */
public interface IAdNativeCustom {

    /**
     * Shows the loaded video of data in the view; plays it at once when autoPlay is true.
     * Templates without a media area ignore it.
     */
    void bindMediaView(NativeMediaADData data, boolean useDefaultController, boolean volumeOn, boolean autoPlay);

    /**
     * Counterparts of autoPlay for the video given to bindMediaView.
     */
    void playResume();

    void playStop();
}
