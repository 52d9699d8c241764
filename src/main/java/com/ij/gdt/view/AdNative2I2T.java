package com.ij.gdt.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Paster template for patterns 1 and 2: one image (imageView), replaced by the video once bound.
 */
public class AdNative2I2T extends AdNativePasterView {

    public ImageView imageView;

    public AdNative2I2T(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Index 0 puts the image beneath mediaView and the close button, which the superclass
        // added first.
        addView(imageView, 0);
    }

    public void setMediaImage(String url) {
        AdNativeBanner.loadImage(imageView, url);
    }
}
