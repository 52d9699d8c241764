package com.ij.gdt.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ij.gdt.ADSplashListener;

/**
 * Native splash template: the ad image over the whole view. From its creation it counts down 5 s,
 * calling onTick(msLeft) each second (5000 ... 1000), then onDismissed(). A click on the skip view
 * dismisses at once. onDismissed() comes only once.
 */
public class AdNativeSplash extends FrameLayout {

    /**
     * Main looper, so every tick, onTick and onDismissed run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView imageView;
    private ADSplashListener listener;
    private long msLeft = 5000;
    private boolean dismissed;
    /**
     * Each run reports msLeft, then lowers it by 1000: onTick gets 5000, 4000, 3000, 2000, 1000.
     * The sixth run, about 5 s after creation, finds 0 and dismisses.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (msLeft <= 0) {
                dismiss();
                return;
            }
            if (listener != null) {
                listener.onTick(msLeft);
            }
            msLeft -= 1000;
            handler.postDelayed(this, 1000);
        }
    };

    public AdNativeSplash(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Posted, so the wrapper has set the listener before the first tick.
        handler.post(tick);
    }

    public void setSkipView(View skipView) {
        if (skipView != null) {
            skipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void setListener(ADSplashListener listener) {
        this.listener = listener;
    }

    public void setImage(String url) {
        AdNativeBanner.loadImage(imageView, url);
    }

    /**
     * The pending tick is removed first, so a skip click stops the countdown. The flag keeps
     * onDismissed to one call when both skip and timeout happen.
     */
    private void dismiss() {
        handler.removeCallbacks(tick);
        if (!dismissed) {
            dismissed = true;
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    /**
     * A splash detached before its end stops counting and never dismisses by itself; only the skip
     * view can still dismiss it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
