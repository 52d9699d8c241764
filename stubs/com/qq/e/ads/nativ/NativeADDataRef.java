// Stand-in for the ad SDK (com.qq.e): a native ad's data; a click on a view it listens to is onClicked.
package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

public interface NativeADDataRef extends View.OnClickListener {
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
}
