// Stand-in for the ad SDK (com.qq.e): native ads; loadAD(n) posts n ads made from the position id.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final NativeAdListener listener;

    /**
     * context and appId are ignored here; the SDK needs the app id to serve ads.
     */
    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(-1, "empty position id"));
                return;
            }
            List<NativeADDataRef> list = new ArrayList<>();
            for (int i = 0; i < count; i++) list.add(new AdData(posId, i, null));
            listener.onADLoaded(list);
        });
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef data);

        void onADError(NativeADDataRef data, AdError error);
    }
}
