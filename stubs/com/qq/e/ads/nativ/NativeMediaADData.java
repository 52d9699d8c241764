// Stand-in for the ad SDK (com.qq.e): a native media ad's data, with its video.
package com.qq.e.ads.nativ;

import android.content.res.Configuration;
import android.view.View;

import java.util.List;

public interface NativeMediaADData {
    int getAdPatternType();

    boolean isAPP();

    int getAPPStatus();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    void onExposured(View view);

    void onClicked(View view);

    void preLoadVideo();

    boolean isPlaying();

    void setVolumeOn(boolean on);

    void onScroll(int position, View view);

    void onConfigurationChanged(Configuration config);

    void destroy();

    boolean isVideoLoaded();

    void bindView(MediaView view, boolean useDefaultController);

    void setMediaListener(MediaListener listener);

    void play();

    void stop();

    void resume();

    int getDuration();
}
