package com.ij.gdt.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ij.gdt.ADNativeMediaPasterListener;
import com.ij.gdt.ADShow;
import com.ij.gdt.util.RewardNativeWrap;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

/**
 * Full-screen player of ADShow.ADRewardNative's native video. The "key" extra finds the ad and
 * its listener (RewardNativeWrap) through ADShow.gRNM. A video plays at once when loaded, else
 * when the key broadcast comes; its end gives onReward() and shows the close button. A non-video
 * ad is shown with the close button after 5 s and gives no reward. The listener hears onClose()
 * once, on the close button or when the activity goes away otherwise; a failure gives onError()
 * instead and finishes.
 */
public class AdVideoActivity extends Activity {

    private String key;
    private RewardNativeWrap wrap;
    private AdNativePasterView adView;
    private BroadcastReceiver receiver;
    private boolean played;
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra("key");
        // With no ad or no ad data, the listener hears onError and the activity finishes before
        // any view is set.
        wrap = (RewardNativeWrap) ADShow.getInstance().gRNM(key);
        if (wrap == null || wrap.adData == null) {
            fail(new AdError(-1, "广告数据不存在"));
            return;
        }
        final NativeMediaADData data = wrap.adData;
        // Pattern 3 shows the image list. Any other type shows the single media image, and a
        // type-2 video is bound over it later by play().
        if (data.getAdPatternType() == 3) {
            AdNative3I v = new AdNative3I(this);
            v.setImages(data.getImgList());
            adView = v;
        } else {
            AdNative2I2T v = new AdNative2I2T(this);
            v.setMediaImage(data.getImgUrl());
            adView = v;
        }
        // Hidden until play() binds the video; non-video ads never show it.
        adView.mediaView.setVisibility(View.GONE);
        adView.setBackgroundColor(Color.BLACK);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.onClicked(v);
            }
        });
        // end() runs before finish(), so onClose comes from the click; the end(null) in onDestroy
        // then adds nothing.
        adView.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(null);
                finish();
            }
        });
        setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        data.onExposured(adView);
        // Non-video ads get the close button after 5 s and never reach onPlayComplete, so they
        // give no reward.
        if (data.getAdPatternType() != 2) {
            adView.setDelayShowClosed(5);
        } else if (data.isVideoLoaded()) {
            play();
        } else {
            // ADShow broadcasts the key from onADVideoLoaded. The app's own broadcasts reach a
            // not-exported receiver (same uid).
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    play();
                }
            };
            // The action is the key itself, so only the broadcast for this ad starts playback.
            IntentFilter filter = new IntentFilter(key);
            // The three-argument form with an export flag exists only from API 33; earlier levels
            // take the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    private void play() {
        // Guards against a second broadcast and against starting playback while the activity is
        // going away.
        if (played || isFinishing()) {
            return;
        }
        played = true;
        adView.setDelayShowClosed(-1);
        adView.bindMediaView(wrap.adData, true, true, true, new ADNativeMediaPasterListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onPlayStop() {
            }

            @Override
            public void onPlayStart() {
            }

            // A play error ends with onError instead of onClose and finishes.
            @Override
            public void onPlayError(AdError error) {
                fail(error);
            }

            @Override
            public void onPlayComplete() {
                // No reward once the listener has had onClose or onError.
                if (!ended && wrap.listener != null) {
                    wrap.listener.onReward();
                }
            }

            @Override
            public void onError(AdError error) {
            }

            @Override
            public void onClose() {
            }
        });
    }

    /**
     * end() before finish(), so the error, not onClose from onDestroy, is what the listener hears.
     */
    private void fail(AdError error) {
        end(error);
        finish();
    }

    /**
     * Tells the listener once: onClose() when error is null, else onError(error).
     */
    private void end(AdError error) {
        if (ended) {
            return;
        }
        ended = true;
        if (wrap != null && wrap.listener != null) {
            if (error == null) {
                wrap.listener.onClose();
            } else {
                wrap.listener.onError(error);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set only when the video was not loaded in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // played is set only after the check in onCreate, so wrap and its ad data are non-null
        // here.
        if (played && wrap.adData.isPlaying()) {
            wrap.adData.stop();
        }
        // Covers leaving by back or by the system: the listener still hears onClose once; after
        // the close button or a failure this does nothing.
        end(null);
        // After this, gRNM(key) gives null, as the fallback test checks.
        ADShow.getInstance().rRNM(key);
        super.onDestroy();
    }
}
