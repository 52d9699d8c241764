// Stand-in for the ad SDK (com.qq.e): the area where a native media ad's video "plays".
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
