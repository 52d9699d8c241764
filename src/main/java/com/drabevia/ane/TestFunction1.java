/*
 * AIR native function that shows a banner ad at the bottom of the current activity and returns a
 * fixed string. Each call drops the container from the previous call and adds a new FrameLayout.
 * getBanner then removes the previous banner, builds one bound to the new container, and loads it.
 * The container and banner are instance fields, so replacement only works across calls on the same
 * object.
 */
package com.drabevia.ane;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.ij.gdt.ADListener;
import com.ij.gdt.ADShow;
import com.qq.e.comm.util.AdError;

public class TestFunction1 implements FREFunction
{
	private ViewGroup mBannerVG; // banner广告容器（父容器）
	private String TAG = "**MyLog**"; 
	ADShow.ADBanner mBanner; // GDT Banner广告对象
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject result = null;

		System.out.println("成功进入Banner方法--------WB");
	    Log.v(TAG,"This is Verbose.");
	    Log.d(TAG,"This is Debug.");
	    Log.i(TAG,"This is Information.");
	    Log.w(TAG,"This is Warning.");
	    Log.e(TAG,"This is Error.");

	{
		// Detach the old container first; otherwise each call would stack another banner view over
		// the activity content.
		if (mBannerVG != null && mBannerVG.getParent() != null) {
			((ViewGroup) mBannerVG.getParent()).removeView(mBannerVG);
		}
		mBannerVG = null;
		final FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		// 如果叠加多层广告，需要将广告放在最上层，请注意添加广告的顺序
		mBannerVG = new FrameLayout(context.getActivity());
		// Each call adds a full-width container at the bottom, in place of the one from the call
		// before.
		context.getActivity().addContentView(mBannerVG, bannerParams);
		
		Log.w(TAG, "广告容器创建完成===========================");
		
		try {
			Log.w(TAG, "广告加载开始===========================");
			// Any exception from creating or loading the banner is printed and swallowed, so the
			// function still returns its string.
			getBanner(context).loadAd();// 加载横幅广告
			Log.w(TAG, "广告加载完成===========================");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   try {
		result = FREObject.newObject("Ane测试");
	} catch (FREWrongThreadException e) {
		e.printStackTrace();
	}
		
		return result;
	}

	/**
	 * Must run after mBannerVG is set, since the new banner is attached to that container; a
	 * failure while removing the old banner is printed and ignored.
	 */
	private ADShow.ADBanner getBanner(FREContext context) throws Exception {
		// 释放旧的Banner广告资源
		if (mBanner != null) {
			try {
				mBanner.removeBanner();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 获取banner的广告组件
		mBanner = ADShow.getInstance().addBanner(context.getActivity(), mBannerVG, true, new ADListener() {
			@Override
			public void onSuccess() {
				Log.i("banner", "Banner is onSuccess");
			}

			@Override
			public void onError(AdError error) {
				Log.i("banner", "Banner is onError");
			}

			@Override
			public void onClose() {
				Log.i("banner", "Banner is onClose");
			}
		});
		mBanner.setRefresh(30);// 设置刷新时长为30s
		mBanner.setShowClose(false);// 设置广告不显示关闭按钮
		return mBanner;
	}

}
