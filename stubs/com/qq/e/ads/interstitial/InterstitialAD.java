// Stand-in for the ad SDK (com.qq.e): an interstitial shown as a plain dialog (all show forms).
// Closing it by the user (close text, back) posts onADClosed; closePopupWindow() closes it silently.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private AbstractInterstitialADListener listener;
    private Dialog dialog;

    /**
     * appId is ignored by this stub, unlike the real SDK, which requests ads for that app id;
     * loadAD here reports success for any non-empty position id without a request.
     */
    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(-1, "empty position id"));
            } else {
                listener.onADReceive();
            }
        });
    }

    public void show() {
        show(activity);
    }

    public void show(Activity activity) {
        closePopupWindow();
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(40, 40, 40, 40);
        TextView title = new TextView(activity);
        title.setText(posId + " ad 1");
        title.setOnClickListener(v -> handler.post(listener::onADClicked));
        box.addView(title);
        TextView close = new TextView(activity);
        close.setText("关闭");
        box.addView(close);
        final Dialog d = new Dialog(activity);
        d.setContentView(box);
        d.setOnCancelListener(di -> {
            dialog = null;
            handler.post(listener::onADClosed);
        });
        close.setOnClickListener(v -> d.cancel());
        d.show();
        dialog = d;
        handler.post(listener::onADOpened);
        handler.post(listener::onADExposure);
    }

    public void showAsPopupWindow() {
        show(activity);
    }

    public void showAsPopupWindow(Activity activity) {
        show(activity);
    }

    public void closePopupWindow() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void destroy() {
        closePopupWindow();
    }
}
