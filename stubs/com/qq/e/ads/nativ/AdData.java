// Stand-in for the ad SDK (com.qq.e): the data of one native ad (NativeAD, NativeMediaAD and
// NativeExpressAD all use it). Pattern types cycle 1 image, 2 video, 3 three images, 4 icon (a video
// position, one whose code holds "video", serves only video); images
// point at the config server's placeholders. A video "plays" on a timer.
package com.qq.e.ads.nativ;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

class AdData implements NativeADDataRef, NativeMediaADData {
    static final int DURATION = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int pattern;
    private final String title;
    private final String img;
    private final List<String> imgList = new ArrayList<>();
    private final NativeMediaAD.NativeMediaADListener adListener;
    private MediaView mediaView;
    private MediaListener mediaListener;
    private boolean loaded;
    private boolean playing;
    private boolean paused;
    private long msLeft = DURATION;
    private long startedAt;

    private final Runnable complete = () -> {
        playing = false;
        msLeft = DURATION;
        if (mediaListener != null) mediaListener.onVideoComplete();
    };

    /** adListener: the NativeMediaAD listener, null for the other kinds. */
    AdData(String posId, int index, NativeMediaAD.NativeMediaADListener adListener) {
        this.pattern = posId.contains("video") ? 2 : index % 4 + 1;
        this.title = posId + " ad " + (index + 1);
        this.adListener = adListener;
        img = System.getProperty("ij.gdt.api", "http://127.0.0.1:8700/") + "img/";
        imgList.add(img + "image.png");
        imgList.add(img + "image2.png");
        imgList.add(img + "image3.png");
    }

    @Override
    public int getAdPatternType() {
        return pattern;
    }

    /**
     * Always false in this stub, so no ad here counts as an app download; the SDK gives true for
     * app ads.
     */
    @Override
    public boolean isAPP() {
        return false;
    }

    @Override
    public int getAPPStatus() {
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return "Placeholder ad, pattern " + pattern;
    }

    @Override
    public String getIconUrl() {
        return img + "icon.png";
    }

    @Override
    public String getImgUrl() {
        return imgList.get(0);
    }

    @Override
    public List<String> getImgList() {
        return imgList;
    }

    @Override
    public void onClick(View view) {
        onClicked(view);
    }

    @Override
    public void onExposured(View view) {
        if (adListener != null) handler.post(() -> adListener.onADExposure(this));
    }

    @Override
    public void onClicked(View view) {
        if (adListener != null) handler.post(() -> adListener.onADClicked(this));
    }

    @Override
    public void preLoadVideo() {
        if (pattern != 2) return;
        handler.post(() -> {
            loaded = true;
            if (adListener != null) adListener.onADVideoLoaded(this);
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Does nothing in this stub, while the SDK turns the video's sound on or off.
     */
    @Override
    public void setVolumeOn(boolean on) {
    }

    @Override
    public void onScroll(int position, View view) {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(complete);
        playing = false;
        paused = false;
    }

    @Override
    public boolean isVideoLoaded() {
        return loaded;
    }

    /**
     * useDefaultController is ignored here; in the SDK, true puts its own playback controls on the
     * view.
     */
    @Override
    public void bindView(MediaView view, boolean useDefaultController) {
        mediaView = view;
    }

    @Override
    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    /** Also continues a stopped video, from where it stopped. */
    @Override
    public void play() {
        if (pattern != 2 || !loaded || mediaView == null) {
            handler.post(() -> {
                if (mediaListener != null) mediaListener.onVideoError(new AdError(-1, "no video to play"));
            });
            return;
        }
        if (playing) return;
        playing = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
        mediaView.setBackgroundColor(Color.DKGRAY);
        handler.post(() -> {
            if (mediaListener != null) mediaListener.onVideoStart();
        });
        handler.postDelayed(complete, msLeft);
    }

    @Override
    public void stop() {
        if (!playing) return;
        handler.removeCallbacks(complete);
        msLeft -= SystemClock.uptimeMillis() - startedAt;
        playing = false;
        paused = true;
        handler.post(() -> {
            if (mediaListener != null) mediaListener.onVideoPause();
        });
    }

    @Override
    public void resume() {
        if (paused) play();
    }

    /**
     * Always DURATION here; the SDK gives the loaded video's own length.
     */
    @Override
    public int getDuration() {
        return DURATION;
    }
}
