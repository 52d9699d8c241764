package com.ij.gdt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Native banner template: icon, title and description in a row, then the close button. The
 * wrapper sets the background, the size, the close button's visibility and the click listeners.
 * Also holds the helpers that the other views of this package share.
 */
public class AdNativeBanner extends LinearLayout {

    private static final String TAG = "AdNativeView";

    public TextView buttonView;
    /**
     * These are package-private so the templates in this package can restyle or hide them.
     */
    ImageView logoView;
    TextView titleView;
    TextView textView;

    public AdNativeBanner(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp2px(context, 5);
        setPadding(pad, pad, pad, pad);
        logoView = new ImageView(context);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(logoView, new LayoutParams(dp2px(context, 40), dp2px(context, 40)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = textView(context, 14, Color.WHITE);
        textView = textView(context, 12, Color.LTGRAY);
        texts.addView(titleView);
        texts.addView(textView);
        // Width 0 with weight 1 gives the texts all the space between the 40dp icon and the close
        // button.
        LayoutParams tlp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        tlp.setMargins(pad, 0, pad, 0);
        addView(texts, tlp);
        buttonView = closeButton(context);
        addView(buttonView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLogoImage(String url) {
        loadImage(logoView, url);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Dark texts, for the templates that sit on the app's own (light) background.
     */
    void useDarkText() {
        titleView.setTextColor(Color.BLACK);
        textView.setTextColor(Color.DKGRAY);
    }

    static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5dp at density 1.5 is 7.5 + 0.5, which gives 8.
        return (int) (dpValue * scale + 0.5f);
    }

    static TextView textView(Context context, float sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        // Keeps every text to one line, cut with an ellipsis at the end.
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /**
     * The close button of every template: the word 关闭 on a dark pill.
     */
    static TextView closeButton(Context context) {
        TextView button = textView(context, 12, Color.WHITE);
        button.setText("关闭");
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp2px(context, 8), dp2px(context, 3), dp2px(context, 8), dp2px(context, 3));
        GradientDrawable drawable = new GradientDrawable();
        // An ARGB color: black at about half opacity.
        drawable.setColor(Color.parseColor("#80000000"));
        // A radius larger than half the button's height gives fully round ends.
        drawable.setCornerRadius(dp2px(context, 45));
        button.setBackground(drawable);
        button.setClickable(true);
        return button;
    }

    /**
     * Downloads the image on a background thread and shows it on the main thread. An empty URL or
     * a failed download leaves the view empty.
     */
    static void loadImage(final ImageView view, final String url) {
        // For a null or empty URL no thread is started, and the view keeps its current image.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Nothing cancels a load. If one view gets two loads, the download that finishes last
        // decides the image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Ten-second limits on connect and read. A stalled server then ends the thread
                    // with a logged error.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    // decodeStream gives null for data that is not an image, and then nothing is
                    // posted.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                    if (bitmap != null) {
                        // Views may only be changed on the main thread, hence the post.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and the view is left as it was.
                    Log.e(TAG, "loadImage " + url, e);
                }
            }
        }).start();
    }
}
