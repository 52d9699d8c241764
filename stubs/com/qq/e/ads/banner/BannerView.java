// Stand-in for the ad SDK (com.qq.e): a banner view showing a text; loadAD posts onADReceiv
// and reloads every refresh seconds (n > 0), a pending reload moving to a new interval at once;
// the close mark, when shown, posts onADClosed.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final TextView text;
    private final TextView close;
    private AbstractBannerADListener listener;
    private int refreshSeconds;
    private int loads;

    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(-1, "empty position id"));
                return;
            }
            loads++;
            text.setText(posId + " ad " + loads);
            listener.onADReceiv();
            listener.onADExposure();
            if (refreshSeconds > 0) handler.postDelayed(refresh, refreshSeconds * 1000L);
        }
    };
    private final Runnable refresh = () -> load.run();

    /**
     * appId is never used in this stub, unlike the real SDK, which needs the app id to request
     * ads; here the banner only shows the position id and a load count.
     */
    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setPadding(20, 20, 20, 20);
        addView(text);
        close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(20, 20, 20, 20);
        close.setVisibility(GONE);
        close.setOnClickListener(v -> handler.post(() -> listener.onADClosed()));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        setOnClickListener(v -> handler.post(() -> listener.onADClicked()));
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
        if (handler.hasCallbacks(refresh)) {
            handler.removeCallbacks(refresh);
            if (seconds > 0) handler.postDelayed(refresh, seconds * 1000L);
        }
    }

    public void setShowClose(boolean show) {
        close.setVisibility(show ? VISIBLE : GONE);
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.removeCallbacks(refresh);
        handler.removeCallbacks(load);
        handler.post(load);
    }

    public void destroy() {
        handler.removeCallbacks(refresh);
        handler.removeCallbacks(load);
    }
}
