// Stand-in for the ad SDK (com.qq.e): a reward video whose delegate is made by the project's
// DelegateInitializer (posted, as the SDK's plugin loads asynchronously) with the stand-in POFactory.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    RewardVideoADDelegate delegate;
    boolean autoLoad;
    private boolean initialized;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
        handler.post(new DelegateInitializer(this, context, appId, posId, listener, new POFactory()));
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    void notifyError(final int code) {
        handler.post(() -> listener.onError(new AdError(code, "reward video error " + code)));
    }

    /** Before initialisation this only asks the initializer to load. */
    public void loadAD() {
        if (initialized) {
            delegate.loadAD();
        } else {
            autoLoad = true;
        }
    }

    public void showAD() {
        if (initialized) delegate.showAD();
    }

    public boolean hasShown() {
        return initialized && delegate.hasShown();
    }

    /** On the SystemClock.elapsedRealtime() clock; 0 before a load. */
    public long getExpireTimestamp() {
        return initialized ? delegate.getExpireTimestamp() : 0;
    }

    public static class ADListenerAdapter implements RewardVideoADListener {
        private final RewardVideoADListener listener;

        public ADListenerAdapter(RewardVideoADListener listener) {
            this.listener = listener;
        }

        @Override
        public void onADLoad() {
            listener.onADLoad();
        }

        @Override
        public void onVideoCached() {
            listener.onVideoCached();
        }

        @Override
        public void onADShow() {
            listener.onADShow();
        }

        @Override
        public void onADExpose() {
            listener.onADExpose();
        }

        @Override
        public void onReward() {
            listener.onReward();
        }

        @Override
        public void onADClick() {
            listener.onADClick();
        }

        @Override
        public void onVideoComplete() {
            listener.onVideoComplete();
        }

        @Override
        public void onADClose() {
            listener.onADClose();
        }

        @Override
        public void onError(AdError error) {
            listener.onError(error);
        }
    }
}
