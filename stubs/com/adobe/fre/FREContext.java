// Stand-in for the AIR runtime's Java API (com.adobe.fre), a host stand-in: the AIR runtime can't
// run here, so whoever plays the host (the example host, the tests) attaches the activity that a
// context belongs to and receives its status events.
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class FREContext {

    /** Host side: where the runtime delivers status events (ActionScript's StatusEvent). */
    public interface StatusListener {
        void onStatusEvent(String code, String level);
    }

    private Activity activity;
    private StatusListener statusListener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    /** Host side: the AIR app's activity and the status-event receiver of this context. */
    public void attach(Activity activity, StatusListener statusListener) {
        this.activity = activity;
        this.statusListener = statusListener;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Queued like the runtime does: the event reaches the host on the main thread, later. */
    public void dispatchStatusEventAsync(final String code, final String level) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onStatusEvent(code, level);
                }
            }
        });
    }
}
