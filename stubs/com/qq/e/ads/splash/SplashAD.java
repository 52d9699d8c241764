// Stand-in for the ad SDK (com.qq.e): a splash that fetches when constructed (posted), shows a
// plain ad view in the container, ticks each second over fetchDelay, then is dismissed.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private long msLeft;
    private boolean dismissed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (msLeft <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(msLeft);
            msLeft -= 1000;
            handler.postDelayed(this, 1000);
        }
    };

    public SplashAD(final Activity activity, final ViewGroup container, View skipView, String appId,
            final String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        // fetchDelay here sets how long the ad stays, counted down a second per tick; in the SDK
        // it caps how long fetching the ad may take.
        this.msLeft = fetchDelay;
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                this.listener.onNoAD(new AdError(-1, "empty position id"));
                return;
            }
            TextView ad = new TextView(activity);
            ad.setText(posId + " splash ad");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(40, 90, 160));
            ad.setTextColor(Color.WHITE);
            ad.setOnClickListener(v -> handler.post(this.listener::onADClicked));
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (skipView != null) skipView.setOnClickListener(v -> handler.post(this::dismiss));
            this.listener.onADPresent();
            handler.post(this.listener::onADExposure);
            handler.post(tick);
        });
    }

    private void dismiss() {
        handler.removeCallbacks(tick);
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
