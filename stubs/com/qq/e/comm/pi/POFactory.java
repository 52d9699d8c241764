// Stand-in for the ad SDK (com.qq.e): the plugin factory; its reward video delegate does the work.
package com.qq.e.comm.pi;

import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADDelegate;

public class POFactory {
    public RewardVideoADDelegate getRewardVideoADDelegate(Context context, String appId, String posId,
            RewardVideoAD.ADListenerAdapter listener) {
        return new RewardVideoADDelegate(posId, listener);
    }
}
