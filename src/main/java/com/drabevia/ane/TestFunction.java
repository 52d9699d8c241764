/*
 * AIR native function that, on the first call to an instance, starts GDTSplashActivity for a
 * result with request code 7658900, then returns a fixed string. Every call stores its context in
 * a static field, which callBack later reads to send a status event back.
 */
package com.drabevia.ane;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.velvolor.android.GDTSplashActivity;

public class TestFunction implements FREFunction
{
	private static final int SPLASH_REQ_CODE_GDT = 7658900;
	private static String TAG = "**MyLog**";
	private boolean showSplash = true;
	public static FREContext mContext; 

	public FREObject call(FREContext context, FREObject[] args)
	{
		mContext = context;
		FREObject result = null;
		System.out.println("成功进入开屏方法--------WB");
		    Log.v(TAG,"This is Verbose.");
		    Log.d(TAG,"This is Debug.");
		    Log.i(TAG,"This is Information.");
		    Log.e(TAG,"This is Error.");
		    System.out.println("进入creatGDTSplash方法");
		    // showSplash belongs to the instance, so later calls on the same object skip the
		    // launch but still return the string.
		    if (showSplash) {
			showSplash = false;
			Intent intent = new Intent();
				intent.setClass(context.getActivity(),GDTSplashActivity .class);
				context.getActivity().startActivityForResult(intent, SPLASH_REQ_CODE_GDT);
		}
		try
    {
    	// If newObject throws FREWrongThreadException, the trace is printed and null is returned.
    	result = FREObject.newObject("Ane测试");
    }
    catch (FREWrongThreadException e)
    {
    	e.printStackTrace();
    }
    return result;
	}

	public static void callBack() {
		if (mContext != null) {
			// Without a prior call to set mContext, this branch is skipped and only a warning is
			// logged.
			mContext.dispatchStatusEventAsync( "calljavatest", "status" );
			Log.w(TAG, "开屏广告展示完毕，通知调取Banner===========");
		} else {
			Log.w(TAG, "mContext为空");
		}
	}
}
