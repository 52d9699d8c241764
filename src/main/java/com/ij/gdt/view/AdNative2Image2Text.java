/*
 * The setters forward to the header or load into imageView. bindMediaView hides the image, shows
 * the video, binds the ad to mediaView and keeps the ad. playResume and playStop act on the kept
 * ad and do nothing before the first bind. setBigImage and setMediaImage load into the same
 * imageView, so the download that finishes last is shown.
 */
package com.ij.gdt.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;

/**
 * Native template for patterns 1 and 2: a header (icon, title, description, close button) over a
 * media area that holds the big image (imageView) and the video (mediaView).
 */
public class AdNative2Image2Text extends LinearLayout implements IAdNativeCustom {

    public TextView buttonView;
    public MediaView mediaView;
    public ImageView imageView;
    private AdNativeBanner header;
    private NativeMediaADData adData;

    public AdNative2Image2Text(Context context) {
        super(context);
        setOrientation(VERTICAL);
        header = new AdNativeBanner(context);
        header.useDarkText();
        // This is the header's own close button, exposed so callers can attach its click listener.
        buttonView = header.buttonView;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout media = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        media.addView(imageView);
        mediaView = new MediaView(context);
        media.addView(mediaView);
        // The media area has a fixed height of 180dp. For example, at density 2 that is
        // (int)(180*2+0.5) = 360 px.
        addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, AdNativeBanner.dp2px(context, 180)));
    }

    public void setLogoImage(String url) {
        header.setLogoImage(url);
    }

    public void setTitle(String title) {
        header.setTitle(title);
    }

    public void setText(String text) {
        header.setText(text);
    }

    public void setBigImage(String url) {
        AdNativeBanner.loadImage(imageView, url);
    }

    public void setMediaImage(String url) {
        AdNativeBanner.loadImage(imageView, url);
    }

    @Override
    public void bindMediaView(NativeMediaADData data, boolean useDefaultController, boolean volumeOn, boolean autoPlay) {
        adData = data;
        // The image is set to GONE so that it takes no space and the video fills the area.
        imageView.setVisibility(View.GONE);
        mediaView.setVisibility(View.VISIBLE);
        data.bindView(mediaView, useDefaultController);
        data.setVolumeOn(volumeOn);
        // With autoPlay false the ad stays bound, but play is never called here.
        if (autoPlay) {
            data.play();
        }
    }

    @Override
    public void playResume() {
        // adData is null until bindMediaView has run, so calls made earlier are ignored.
        if (adData != null) {
            adData.resume();
        }
    }

    @Override
    public void playStop() {
        if (adData != null) {
            adData.stop();
        }
    }
}
