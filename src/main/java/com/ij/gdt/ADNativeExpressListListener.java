/*
 * Callbacks for loaded ad views, one view closing, or an AdError.
 */
package com.ij.gdt;

import android.view.View;
import com.qq.e.comm.util.AdError;

import java.util.List;

public interface ADNativeExpressListListener {
    void onLoaded(List<View> adViews);
    void onClosed(View adView);
    void onError(AdError error);
}
