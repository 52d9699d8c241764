// Stand-in for the ad SDK (com.qq.e): native media ads; loadAD(n) posts n ads made from the
// position id; a video ad's preLoadVideo() then posts onADVideoLoaded.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeMediaAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final NativeMediaADListener listener;

    /**
     * context and appId are ignored here; the SDK needs the app id to serve ads.
     */
    public NativeMediaAD(Context context, String appId, String posId, NativeMediaADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(-1, "empty position id"));
                return;
            }
            List<NativeMediaADData> list = new ArrayList<>();
            for (int i = 0; i < count; i++) list.add(new AdData(posId, i, listener));
            listener.onADLoaded(list);
        });
    }

    /**
     * Ignored here; the SDK sets when downloads need the user's confirmation.
     */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public interface NativeMediaADListener {
        void onADLoaded(List<NativeMediaADData> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeMediaADData data);

        void onADError(NativeMediaADData data, AdError error);

        void onADExposure(NativeMediaADData data);

        void onADClicked(NativeMediaADData data);

        void onADVideoLoaded(NativeMediaADData data);
    }
}
