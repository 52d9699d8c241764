/*
 * AIR native function that requests a rewarded video ad on each call and returns a fixed string.
 * If the ad reports an error, the listener falls back to starting GDTVideoActivity for a result,
 * using the context saved by the most recent call.
 */
package com.drabevia.ane;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.velvolor.android.GDTVideoActivity;
import com.ij.gdt.ADRewardListener;
import com.ij.gdt.ADShow;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class TestFunction2 implements FREFunction
{
	private static final int SPLASH_REQ_CODE_GDT = 7658900;
	private static final int SPLASH_REQ_CODE_GDTVIDEO = 7658903; // 原广点通贴片视频播放
	private ADShow.ADReward rewardVideoAD; // GDT ADReward广告对象
	Test test;
	private String TAG = "**MyLog**";	
    /**
     * Set before the listener is built and read only inside onError, so a late error uses the
     * context of the most recent call on this instance.
     */
    private FREContext mContext; 

	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject result = null;

		Log.d(TAG,"成功进入视频方法--------WB");
				createRewardVideo(context);
		try
    {
    	result = FREObject.newObject("Ane测试");
    }
    catch (FREWrongThreadException e)
    {
    	e.printStackTrace();
    }
    return result;
	}
	
	public void createRewardVideo(FREContext context) {
		mContext = context;
		Log.d(TAG,"进入新版激励视频播放方法");
		rewardVideoAD = ADShow.getInstance().addRewardVideo(context.getActivity(), new ADRewardListener() {
		    @Override
		    public void onSuccess() {
		    }
		    @Override
		    public void onReward() {
		    }
		    @Override
		    public void onClose() {
		    	Log.d(TAG, "激励视频播放完成====================================Close");
		    }
		    @Override
		    public void onError(AdError error) {
		    	String str = String.format(Locale.getDefault(),
				        "onError, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg());
		    	// Falls back to the plain video screen, request code 7658903, only when a context
		    	// has been saved; otherwise it just logs.
		    	if (mContext==null)
		    	{
		    		Log.d(TAG,"mContext的值为null========================mContext==null");
		    	}else{
		    		Log.d(TAG,"激励视频播放错误，进入原贴片视频播放========================Error");
		    		Intent intent2 = new Intent();
		    		intent2.setClass(mContext.getActivity(),GDTVideoActivity.class);
		    		Log.d(TAG,"跳转到原贴片视频界面");
		    		mContext.getActivity().startActivityForResult(intent2, SPLASH_REQ_CODE_GDTVIDEO);
		    	}
		    }
		});
		// Loading starts only when addRewardVideo returned an object; with null nothing loads and
		// call still returns its string.
		if (rewardVideoAD != null) {
			rewardVideoAD.loadAd(); // 加载激励视频广告
		}
		}

}
