/*
 * Runs once to finish setting up a RewardVideoAD: with a factory it builds the delegate, marks the
 * ad initialized and loads it if autoLoad was requested; without one it only reports an error.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.pi.POFactory;

// Creates the reward video delegate once the plugin factory is available, or reports failure.
class DelegateInitializer implements Runnable {
    private RewardVideoAD rewardVideoAD;
    private Context context;
    private String appId;
    private String posId;
    private RewardVideoADListener rewardVideoADAdapterListener;
    private POFactory factory;

    DelegateInitializer(RewardVideoAD rewardVideoAD, Context context, String appId, String posId,
            RewardVideoADListener rewardVideoADAdapterListener, POFactory factory) {
        this.rewardVideoAD = rewardVideoAD;
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.rewardVideoADAdapterListener = rewardVideoADAdapterListener;
        this.factory = factory;
    }

    @Override
    public void run() {
        if (factory != null) {
            // The caller's listener is not passed directly; it is wrapped in
            // RewardVideoAD.ADListenerAdapter before the delegate receives it.
            rewardVideoAD.delegate = factory.getRewardVideoADDelegate(context, appId, posId,
                    new RewardVideoAD.ADListenerAdapter(rewardVideoADAdapterListener));
            // Set after the delegate is assigned and before the autoLoad check, so loadAD runs
            // only once initialization is recorded.
            rewardVideoAD.setInitialized(true);
            if (rewardVideoAD.autoLoad) {
                rewardVideoAD.loadAD();
            }
        } else {
            // With a null factory no delegate is created and loadAD is never called; only code
            // 2001 is reported.
            rewardVideoAD.notifyError(2001);
        }
    }

}
