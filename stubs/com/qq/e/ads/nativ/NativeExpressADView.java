// Stand-in for the ad SDK (com.qq.e): one native express ad, a view showing its title and
// text; render() posts onRenderSuccess and onADExposure (and a video's init/ready); the close
// mark posts onADClosed.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdData data;
    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Context context, AdData data, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.data = data;
        this.listener = listener;
        TextView text = new TextView(context);
        text.setText(data.getTitle() + "\n" + data.getDesc());
        text.setBackgroundColor(Color.LTGRAY);
        text.setPadding(20, 20, 20, 20);
        addView(text);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.BLACK);
        close.setPadding(20, 20, 20, 20);
        close.setOnClickListener(v -> handler.post(() -> listener.onADClosed(this)));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> handler.post(() -> listener.onADClicked(this)));
    }

    /**
     * Always reports success here, so onRenderFail is never called, unlike the SDK, where
     * rendering can fail.
     */
    public void render() {
        handler.post(() -> {
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
            if (mediaListener != null) {
                mediaListener.onVideoInit(this);
                mediaListener.onVideoReady(this, AdData.DURATION);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Ignored here; the SDK lays the ad out at the given size.
     */
    public void setAdSize(ADSize size) {
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        mediaListener = listener;
    }

    public NativeADDataRef getBoundData() {
        return data;
    }
}
