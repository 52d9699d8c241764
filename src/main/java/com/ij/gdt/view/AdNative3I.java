/*
 * Adds a row of three equal images under the base paster's video area and close button. Inserting
 * the row at index 0 puts it first in the FrameLayout's drawing order, below the other children.
 * The base class's bindMediaView later hides it when a video is bound.
 */
package com.ij.gdt.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Paster template for pattern 3: three images in a row (imgLayout).
 */
public class AdNative3I extends AdNativePasterView {

    public LinearLayout imgLayout;
    private ImageView[] images = new ImageView[3];

    public AdNative3I(Context context) {
        super(context);
        imgLayout = new LinearLayout(context);
        int gap = AdNativeBanner.dp2px(context, 2);
        for (int i = 0; i < images.length; i++) {
            images[i] = new ImageView(context);
            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width 0 with weight 1 splits the row into three equal parts. The 2dp margin on every
            // side gives a 4dp gap between neighbouring images.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            lp.setMargins(gap, gap, gap, gap);
            imgLayout.addView(images[i], lp);
        }
        addView(imgLayout, 0);
    }

    public void setImages(List<String> urls) {
        // A null list loads nothing. Fewer than three URLs leave the other images empty, and URLs
        // past the third are ignored.
        for (int i = 0; urls != null && i < urls.size() && i < images.length; i++) {
            AdNativeBanner.loadImage(images[i], urls.get(i));
        }
    }
}
