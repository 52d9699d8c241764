// Stand-in for the ad SDK (com.qq.e): the delegate that loads and "plays" a reward video
// on a timer, posting every callback on the main looper.
package com.qq.e.ads.rewardvideo;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class RewardVideoADDelegate {
    static final long VIDEO_MS = 3000;
    static final long VALID_MS = 30 * 60 * 1000;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoADDelegate(String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    void loadAD() {
        if (TextUtils.isEmpty(posId)) {
            handler.post(() -> listener.onError(new AdError(-1, "empty position id")));
            return;
        }
        shown = false;
        expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
        handler.post(listener::onADLoad);
        handler.post(listener::onVideoCached);
    }

    /**
     * Shows nothing on screen: the callbacks just follow on fixed timers, while the SDK plays the
     * video in a full-screen page.
     */
    void showAD() {
        shown = true;
        handler.post(listener::onADShow);
        handler.post(listener::onADExpose);
        handler.postDelayed(listener::onReward, VIDEO_MS);
        handler.postDelayed(listener::onVideoComplete, VIDEO_MS);
        handler.postDelayed(listener::onADClose, VIDEO_MS + 500);
    }

    boolean hasShown() {
        return shown;
    }

    long getExpireTimestamp() {
        return expireTimestamp;
    }
}
