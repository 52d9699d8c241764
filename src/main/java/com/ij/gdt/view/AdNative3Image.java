/*
 * Stacks a header with dark text and no logo above an 80dp row of three images. buttonView is
 * exposed so the caller can attach the close listener. setTitle and setText forward to the header.
 * setImages loads URLs into the fixed image slots in order.
 */
package com.ij.gdt.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

/**
 * Native template for pattern 3: a header (title, description, close button) over three images in
 * a row. It has no media area, so the video calls do nothing.
 */
public class AdNative3Image extends LinearLayout implements IAdNativeCustom {

    public TextView buttonView;
    private AdNativeBanner header;
    private ImageView[] images = new ImageView[3];

    public AdNative3Image(Context context) {
        super(context);
        setOrientation(VERTICAL);
        header = new AdNativeBanner(context);
        header.useDarkText();
        // The logo is set to GONE, so the weighted text column also takes the logo's space.
        header.logoView.setVisibility(View.GONE);
        buttonView = header.buttonView;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        // The gap is rounded to whole pixels. For example, at density 3, 2dp gives (int)(6.5) = 6
        // px.
        int gap = AdNativeBanner.dp2px(context, 2);
        for (int i = 0; i < images.length; i++) {
            images[i] = new ImageView(context);
            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Zero width with weight 1 gives each of the three images an equal share of the row.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            lp.setMargins(gap, gap, gap, gap);
            row.addView(images[i], lp);
        }
        // The row's height is fixed at 80dp, whatever the size of the images.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, AdNativeBanner.dp2px(context, 80)));
    }

    public void setTitle(String title) {
        header.setTitle(title);
    }

    public void setText(String text) {
        header.setText(text);
    }

    public void setImages(List<String> urls) {
        // A null list is ignored. Slots without a URL stay empty, and any URL past the third is
        // dropped.
        for (int i = 0; urls != null && i < urls.size() && i < images.length; i++) {
            AdNativeBanner.loadImage(images[i], urls.get(i));
        }
    }

    @Override
    public void bindMediaView(NativeMediaADData data, boolean useDefaultController, boolean volumeOn, boolean autoPlay) {
    }

    @Override
    public void playResume() {
    }

    @Override
    public void playStop() {
    }
}
