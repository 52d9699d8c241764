package com.ij.gdt.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ij.gdt.ADNativeMediaPasterListener;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

/**
 * Base of the paster templates: the subclass's images, the video area (mediaView) over them and
 * the close button (buttonView, hidden until setDelayShowClosed shows it) in the top right corner.
 */
public class AdNativePasterView extends FrameLayout {

    public MediaView mediaView;
    public TextView buttonView;
    /**
     * A main-thread handler, so showClose runs where views may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int delayShowClosed;
    private NativeMediaADData adData;
    /**
     * One shared Runnable, so removeCallbacks can cancel a pending show.
     */
    private final Runnable showClose = new Runnable() {
        @Override
        public void run() {
            buttonView.setVisibility(View.VISIBLE);
        }
    };

    public AdNativePasterView(Context context) {
        super(context);
        mediaView = new MediaView(context);
        addView(mediaView);
        buttonView = AdNativeBanner.closeButton(context);
        buttonView.setVisibility(View.GONE);
        // Top-right corner, 10dp in from each edge.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        int margin = AdNativeBanner.dp2px(context, 10);
        lp.setMargins(margin, margin, margin, margin);
        addView(buttonView, lp);
    }

    /**
     * seconds >= 0: shows the close button after that many seconds; -1: when the video ends.
     */
    public void setDelayShowClosed(int seconds) {
        delayShowClosed = seconds;
        // Cancels any earlier pending show, so only the latest delay counts. Any negative value
        // acts like -1, and a button already shown stays visible.
        handler.removeCallbacks(showClose);
        if (seconds >= 0) {
            // Computed as a long, e.g. 5 gives 5000 ms.
            handler.postDelayed(showClose, seconds * 1000L);
        }
    }

    /**
     * Media area height: 16:9 of the screen width in portrait, the screen height in landscape.
     */
    public void setMediaViewLayoutParams(int orientation) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Integer division, e.g. a width of 1080 px gives 1080 * 9 / 16 = 607 px.
        int height = orientation == Configuration.ORIENTATION_LANDSCAPE ? dm.heightPixels : dm.widthPixels * 9 / 16;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The close button keeps its corner params. Every other child, mediaView included,
            // becomes full width at this height.
            if (child != buttonView) {
                child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
        }
    }

    /**
     * Replaces the images by the video and plays it, reporting to listener. The 4th argument
     * (showClose in ADShow, showProgress in ADShow2) is not used: the close delay decides.
     */
    public void bindMediaView(NativeMediaADData data, boolean useDefaultController, boolean volumeOn,
                              boolean showClose, final ADNativeMediaPasterListener listener) {
        // Kept for playResume and playStop, which do nothing until a bind.
        adData = data;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hides the subclass's images; mediaView and the close button stay.
            if (child != mediaView && child != buttonView) {
                child.setVisibility(View.GONE);
            }
        }
        mediaView.setVisibility(View.VISIBLE);
        data.bindView(mediaView, useDefaultController);
        // The listener may be null, and each callback checks it before use.
        data.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {
                if (listener != null) {
                    listener.onPlayStart();
                }
            }

            @Override
            public void onVideoPause() {
                if (listener != null) {
                    listener.onPlayStop();
                }
            }

            @Override
            public void onVideoComplete() {
                // With a negative delay the button appears only here. With a delay of zero or more
                // it was already scheduled.
                if (delayShowClosed < 0) {
                    buttonView.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onPlayComplete();
                }
            }

            @Override
            public void onVideoError(AdError error) {
                if (listener != null) {
                    listener.onPlayError(error);
                }
            }
        });
        data.setVolumeOn(volumeOn);
        // Playback starts at once on every bind.
        data.play();
    }

    public void playResume() {
        if (adData != null) {
            adData.resume();
        }
    }

    public void playStop() {
        if (adData != null) {
            adData.stop();
        }
    }
}
