/*
 * Wraps the ad SDK's banner, interstitial, splash, reward-video and native ad types behind one
 * singleton whose inner classes each build an SDK ad object, attach listeners, place views into a
 * container and forward results to a caller listener. Before ads run, init reads or receives a
 * medium code, asks a remote service on a background thread whether ads are enabled, and stores
 * the returned app id and per-type position ids in static fields and default SharedPreferences.
 * Every inner class gets its position id from a lazy getter that falls back to SharedPreferences,
 * and its app id from resolveAppId, which may run the enabled check inline. Several types chain
 * fallbacks: interstitial goes from self-rendered native to native express to plain interstitial,
 * splash and banner go from self-rendered native to the SDK view, and reward goes from reward
 * video to native video after retries.
 */
package com.ij.gdt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ij.gdt.net.ApiService;
import com.ij.gdt.net.HttpCallback;
import com.ij.gdt.net.HttpMethod;
import com.ij.gdt.net.Request;
import com.ij.gdt.net.Response;
import com.ij.gdt.util.DeUtil;
import com.ij.gdt.util.NSLog;
import com.ij.gdt.util.RewardNativeWrap;
import com.ij.gdt.util.TsUtil;
import com.ij.gdt.view.AdNative1Image2Text;
import com.ij.gdt.view.AdNative2I2T;
import com.ij.gdt.view.AdNative2Image2Text;
import com.ij.gdt.view.AdNative3I;
import com.ij.gdt.view.AdNative3Image;
import com.ij.gdt.view.AdNativeBanner;
import com.ij.gdt.view.AdNativePasterView;
import com.ij.gdt.view.AdNativeSplash;
import com.ij.gdt.view.AdVideoActivity;
import com.ij.gdt.view.IAdNativeCustom;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"UnusedDeclaration", "MagicConstant"})
public class ADShow {
    public final static String VERSION = "1.0.10";
    // Starts true so that resolveAppId runs the enabled check while appId is empty. checkAdEnabled
    // sets it false on any 200 reply and back to true only when that reply has Enabled true and an
    // AppID, so a disabling reply also stops further inline checks.
    private static boolean adEnabled = true;
    // Created eagerly and returned by getInstance. The ad classes below are inner, not static, so
    // each one is bound to this single instance and shares its objectCache.
    private static ADShow instance = new ADShow();
    // Set by either init overload. checkAdEnabled does nothing while it is empty, and it is also
    // sent along with the device description.
    public static String MediumCode = "";
    // Filled from the AppID of an enabling reply and read by resolveAppId for any position that
    // has no Id mapped in positionIds.
    private static String appId = "";
    // Each position id field from here on starts empty, is filled by savePositionIds from the
    // server list or lazily by its getter from SharedPreferences, and is emptied together with the
    // others when a reply disables ads or a new non-empty position list arrives.
    private static String bannerPosId = "";
    private static String bannerNativePosId = "";
    private static String interstitialPosId = "";
    private static String interNativePosId = "";
    private static String interNativeExpressPosId = "";
    private static String interPortraitPosId = "";
    private static String splashPosId = "";
    private static String splashNativePosId = "";
    private static String nativeExpressPosId = "";
    private static String nativeExpressSupportVideoPosId = "";
    private static String nativePosId = "";
    private static String nativeVideoPosId = "";
    private static String rewardPosId = "";
    // Raw map shared between ADRewardNative.showAd, which puts a RewardNativeWrap under the
    // current broadcast action, and gRNM and rRNM, which read and remove entries by that key.
    // Entries stay until rRNM removes them.
    private Map objectCache = new HashMap();
    private static final String logTag = "ad";
    // Maps a position code to the Id the server sent with it. Only cachePositionId writes it,
    // nothing in this class removes entries, and it stays null until a position list carrying Ids
    // has been saved in this process.
    private static Map positionIds;

    // Private so that the static instance is the only ADShow; callers reach it through
    // getInstance.
    private ADShow() {
    }

    // Returns the app id to hand the SDK for one position. While ads are still enabled and appId
    // is empty, it first runs checkAdEnabled on the calling thread, which then blocks on two
    // network calls. A code found in positionIds wins: with P mapped to X, passing P yields X even
    // when appId is set. Otherwise appId is returned, which is empty when the check failed, never
    // ran or disabled ads.
    private String resolveAppId(Context context, String adPositionId) {
        if (adEnabled && TextUtils.isEmpty(appId)) {
            checkAdEnabled(context);
        }
        if (ADShow.positionIds != null && ADShow.positionIds.containsKey(adPositionId)) {
            return (String) ADShow.positionIds.get(adPositionId);
        } else {
            if (TextUtils.isEmpty(appId)) {
                NSLog.e(logTag, "广告ID空", new Exception("APPID null"));
            }
            return appId;
        }
    }

    // Converts dp to pixels, rounding half up by adding 0.5 before truncation: at density 2.0, 50
    // dp gives 100.5 and so 100 px; at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
    private static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    // Reads from the default SharedPreferences, the same store checkAdEnabled and savePositionIds
    // write to. A missing key yields an empty string rather than null, so the getters only need
    // TextUtils.isEmpty.
    private String getPref(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key, "");
    }

    // Runs the medium check and, if ads are allowed, loads and stores the app id and the position
    // ids. Synchronized because both the thread started by init and resolveAppId can call it,
    // and both write the same static fields. The network calls inside block the calling thread
    // until they return.
    private static synchronized void checkAdEnabled(Context context) {
        // Without a medium code it returns without touching any state, so adEnabled stays as it
        // was and a later resolveAppId that finds appId empty calls it again.
        if (MediumCode != null && MediumCode.length() > 0) {
            MService service = new MService();
            Response resp = service.checkADEnabled(MediumCode);
            // A null or non-200 reply also leaves every field unchanged, so a failed network call
            // is simply retried by the next resolveAppId that finds appId empty.
            if (resp != null && resp.getCode() == 200) {
                // Cleared before parsing so that any reply lacking Enabled true with an AppID ends
                // with ads disabled. If the body is not valid JSON, the catch runs before the
                // clearing block, so adEnabled stays false while the stored ids are kept.
                adEnabled = false;
                String body = resp.getBody();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.has("Enabled") && jsonObject.getBoolean("Enabled")) {
                        if (jsonObject.has("AppID")) {
                            adEnabled = true;
                            appId = jsonObject.getString("AppID");
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                            // commit writes synchronously, so the APPID key is stored before the
                            // position list is requested and before this method returns.
                            pref.edit().putString("APPID", appId).commit();
                            //查询广告位置ID
                            Response response = service.loadPositionID(MediumCode);
                            if (response != null && response.getCode() == 200) {
                                service.savePositionIds(response.getBody(), context);
                            } else {
                                NSLog.e(logTag, "loadPositionID,接口调用失败", new Exception(response == null ? "接口调用失败" : response.getMessage()));
                            }
                        }
                    }
                    // Disabled: each in-memory id is emptied and every matching preference key is
                    // removed, so the lazy getters cannot bring the old ids back from
                    // SharedPreferences.
                    if (!adEnabled) {
                        appId = "";
                        bannerPosId = "";
                        bannerNativePosId = "";
                        interstitialPosId = "";
                        interNativePosId = "";
                        interNativeExpressPosId = "";
                        interPortraitPosId = "";
                        splashPosId = "";
                        splashNativePosId = "";
                        nativeExpressPosId = "";
                        nativeExpressSupportVideoPosId = "";
                        nativePosId = "";
                        nativeVideoPosId = "";
                        rewardPosId = "";
                        NSLog.i(logTag, "不允许开启广告[" + MediumCode + "]");
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                        pref.edit()
                                .remove("BannerPosID")
                                .remove("InterteristalPosID")
                                .remove("SplashPosID")
                                .remove("SplashNativePosID")
                                .remove("NativeExpressPosID")
                                .remove("NativeExpressSupportVideoPosID")
                                .remove("NativePosID")
                                .remove("NativeVideoPosID")
                                .remove("RewardPosID")
                                .remove("BannerNativePosID")
                                .remove("InterteristalNativePosID")
                                .remove("InterteristalNativeExpressPosID")
                                .remove("InterPortraitPosID")
                                .remove("APPID")
                                .commit();
                    }
                } catch (JSONException e) {
                    NSLog.e(logTag, "判断是否开启广告失败[" + MediumCode + "]", e);
                }
            }
        }
    }

    // Reads the asset named gdtucfg as UTF-8 JSON and returns its gdt_m_c string. A missing key,
    // an empty file, a missing asset or a parse error all end in an empty string, which makes
    // checkAdEnabled a no-op. The buffer is sized from available(), the count the stream reports
    // it can read without blocking.
    private static String readMediaCode(Context context) {
        try {
            InputStream is = context.getAssets().open("gdtucfg");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "utf-8");
            if (json != null && json.length() != 0) {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("gdt_m_c")) {
                    return jsonObject.getString("gdt_m_c");
                } else {
                    NSLog.e(logTag, "未配置mediaCode", new Exception("gdtucfg"));
                    return "";
                }
            } else {
                NSLog.e(logTag, "未获取mediaCode", new Exception("gdtucfg"));
                return "";
            }
        } catch (Exception e) {
            NSLog.e(logTag, "获取mediaCode失败：", e);
        }
        return "";
    }

    // Lazy getter pattern shared by the getters below: a non-empty static field is returned as is,
    // otherwise the preference key written by savePositionIds is read into it. An empty result is
    // logged and returned, and because the field stays empty the next call reads SharedPreferences
    // again.
    private String getBannerPosId(Context context) {
        if (TextUtils.isEmpty(bannerPosId)) {
            bannerPosId = getPref(context, "BannerPosID");
            if (TextUtils.isEmpty(bannerPosId)) {
                NSLog.e(logTag, "广告条ID空", new Exception("BannerPosID null"));
            }
        }
        return bannerPosId;
    }

    // Same lazy pattern for the self-rendered banner id; a non-empty value here makes ADBanner
    // take the native path instead of the SDK banner.
    private String getBannerNativePosId(Context context) {
        if (TextUtils.isEmpty(bannerNativePosId)) {
            bannerNativePosId = getPref(context, "BannerNativePosID");
            if (TextUtils.isEmpty(bannerNativePosId)) {
                NSLog.e(logTag, "广告条ID空", new Exception("BannerNativePosID null"));
            }
        }
        return bannerNativePosId;
    }

    // Chooses by current orientation. In portrait a cached landscape id is returned when no
    // portrait id is cached, without reading the portrait key: with interstitialPosId L and
    // interPortraitPosId empty the result is L. Only when both are empty is InterPortraitPosID
    // read. Landscape, and an undefined orientation, use only InterteristalPosID.
    private String getInterstitialPosId(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.isEmpty(interPortraitPosId) && !TextUtils.isEmpty(interstitialPosId)) {
                return interstitialPosId;
            }
            if (TextUtils.isEmpty(interPortraitPosId)) {
                interPortraitPosId = getPref(context, "InterPortraitPosID");
                if (TextUtils.isEmpty(interPortraitPosId)) {
                    NSLog.e(logTag, "插屏ID空", new Exception("InterPortraitPosID null"));
                }
            }
            return interPortraitPosId;
        } else {
            if (TextUtils.isEmpty(interstitialPosId)) {
                interstitialPosId = getPref(context, "InterteristalPosID");
                if (TextUtils.isEmpty(interstitialPosId)) {
                    NSLog.e(logTag, "插屏ID空", new Exception("InterteristalPosID null"));
                }
            }
            return interstitialPosId;
        }
    }

    // Lazy getter for the express interstitial id; ADInterstitial uses it to choose between the
    // express step and the plain interstitial.
    private String getInterNativeExpressPosId(Context context) {
        if (TextUtils.isEmpty(interNativeExpressPosId)) {
            interNativeExpressPosId = getPref(context, "InterteristalNativeExpressPosID");
            if (TextUtils.isEmpty(interNativeExpressPosId)) {
                NSLog.e(logTag, "插屏ID空", new Exception("InterteristalNativeExpressPosID null"));
            }
        }
        return interNativeExpressPosId;
    }

    // Returns the one instance created at class load; no lazy creation or locking is involved.
    public static ADShow getInstance() {
        return instance;
    }

    // Lazy getter for the self-rendered interstitial id; a non-empty value makes ADInterstitial
    // start with ADNativeCustom.
    private String getInterNativePosId(Context context) {
        if (TextUtils.isEmpty(interNativePosId)) {
            interNativePosId = getPref(context, "InterteristalNativePosID");
            if (TextUtils.isEmpty(interNativePosId)) {
                NSLog.e(logTag, "插屏ID空", new Exception("InterteristalNativePosID null"));
            }
        }
        return interNativePosId;
    }

    // Lazy getter for the SDK splash id, used directly or after the native splash fails.
    private String getSplashPosId(Context context) {
        if (TextUtils.isEmpty(splashPosId)) {
            splashPosId = getPref(context, "SplashPosID");
            if (TextUtils.isEmpty(splashPosId)) {
                NSLog.e(logTag, "开屏ID空", new Exception("SplashPosID null"));
            }
        }
        return splashPosId;
    }

    // The enable check runs on a thread of its own, so its network round trips never block the
    // caller's thread.
    public static void init(Context context) {
        // The asset is read on the calling thread before the check thread starts, so that thread
        // sees the code just read.
        ADShow.MediumCode = readMediaCode(context);
        //初始化检查
        ApiService apiService = ApiService.getInstance();
        // checkAdEnabled is synchronized, so a resolveAppId that finds appId empty meanwhile
        // blocks until this thread's check finishes and then performs its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkAdEnabled(context);
            }
        }).start();
        //发送设备信息
        JSONObject device = DeUtil.description(context);
        try {
            device.put("MediumCode", MediumCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.postDeviceInfo(device.toString(), new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                NSLog.i(logTag, "onComplete/response:" + response.getBody());
            }

            @Override
            public void onError(Throwable throwable) {
                NSLog.e(logTag, "postDeviceInfo", throwable);
            }
        });
    }

    // Same sequence as the other init, but the medium code comes from the caller instead of the
    // gdtucfg asset; an empty code makes the check thread return without effect.
    public static void init(String mediaCode, Context context) {
        MediumCode = mediaCode;
        //初始化检查
        ApiService apiService = ApiService.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkAdEnabled(context);
            }
        }).start();
        //发送设备信息
        JSONObject device = DeUtil.description(context);
        try {
            device.put("MediumCode", MediumCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.postDeviceInfo(device.toString(), new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                NSLog.i(logTag, "onComplete/response:" + response.getBody());
            }

            @Override
            public void onError(Throwable throwable) {
                NSLog.e(logTag, "postDeviceInfo", throwable);
            }
        });
    }

    // Reads the SDK's multi-process flag; setMultiProcess writes it, and neither touches any state
    // of this class.
    public static boolean isMultiProcess() {
        return MultiProcessFlag.isMultiProcess();
    }

    // Lazy getter for the native splash id; a non-empty value makes ADSplash try a self-rendered
    // splash before the SDK splash.
    private String getSplashNativePosId(Context context) {
        if (TextUtils.isEmpty(splashNativePosId)) {
            splashNativePosId = getPref(context, "SplashNativePosID");
            if (TextUtils.isEmpty(splashNativePosId)) {
                NSLog.e(logTag, "开屏原生ID空", new Exception("SplashNativePosID null"));
            }
        }
        return splashNativePosId;
    }

    // Lazy getter for the plain express id, used by ADNativeExpress and ADNativeExpressList when
    // supportVideo is false.
    private String getNativeExpressPosId(Context context) {
        if (TextUtils.isEmpty(nativeExpressPosId)) {
            nativeExpressPosId = getPref(context, "NativeExpressPosID");
            if (TextUtils.isEmpty(nativeExpressPosId)) {
                NSLog.e(logTag, "原生广告（模板）ID空", new Exception("NativeExpressPosID null"));
            }
        }
        return nativeExpressPosId;
    }

    // Lazy getter for the express id used when supportVideo is true; savePositionIds stores no Id
    // mapping for this type.
    private String getNativeExpressSupportVideoPosId(Context context) {
        if (TextUtils.isEmpty(nativeExpressSupportVideoPosId)) {
            nativeExpressSupportVideoPosId = getPref(context, "NativeExpressSupportVideoPosID");
            if (TextUtils.isEmpty(nativeExpressSupportVideoPosId)) {
                NSLog.e(logTag, "原生广告（模板）ID空", new Exception("NativeExpressSupportVideoPosID null"));
            }
        }
        return nativeExpressSupportVideoPosId;
    }

    // Lazy getter for the native video id, used by the media classes and as ADRewardNative's
    // fallback source.
    private String getNativeVideoPosId(Context context) {
        if (TextUtils.isEmpty(nativeVideoPosId)) {
            nativeVideoPosId = getPref(context, "NativeVideoPosID");
            if (TextUtils.isEmpty(nativeVideoPosId)) {
                NSLog.e(logTag, "原生视频广告（自渲染）ID空", new Exception("NativeVideoPosID null"));
            }
        }
        return nativeVideoPosId;
    }

    // Lazy getter for the self-rendered native id used by ADNativeCustom and ADNativeCustomList.
    private String getNativePosId(Context context) {
        if (TextUtils.isEmpty(nativePosId)) {
            nativePosId = getPref(context, "NativePosID");
            if (TextUtils.isEmpty(nativePosId)) {
                NSLog.e(logTag, "原生视频广告（自渲染）ID空", new Exception("NativePosID null"));
            }
        }
        return nativePosId;
    }

    // Lazy getter for the reward id; ADRewardNative uses native video directly when this is empty.
    private String getRewardPosId(Context context) {
        if (TextUtils.isEmpty(rewardPosId)) {
            rewardPosId = getPref(context, "RewardPosID");
            if (TextUtils.isEmpty(rewardPosId)) {
                NSLog.e(logTag, "激励视频广告ID空", new Exception("RewardPosID null"));
            }
        }
        return rewardPosId;
    }

    public static void setMultiProcess(boolean multiProcess) {
        MultiProcessFlag.setMultiProcess(multiProcess);
    }

    // Each public entry point creates a fresh inner object and starts it at once; the returned
    // handle is the caller's only way to reload, show or destroy it. Margin variants add a new
    // centered FrameLayout over the activity content, while container variants draw into the
    // caller's ViewGroup.
    public ADNativeCustom adNativeCustom(Activity activity, int adWidthDp, int adHeightDp, int marginLeftDp, int marginTopDp, boolean visibleOnLoad, boolean showCloseButton, int loadCount, ADNativeCustomListener listener) {
        return new ADNativeCustom().startWithMargin(activity, adWidthDp, adHeightDp, marginLeftDp, marginTopDp, visibleOnLoad, showCloseButton, loadCount, listener);
    }

    // Only stores the activity and listener; nothing loads until loadAd is called on the returned
    // ADRewardNative.
    public ADRewardNative adPreVideo(Activity activity, ADRewardListener listener) {
        return new ADRewardNative().start(activity, listener);
    }

    // Throws when the container lookup throws or when building the SDK banner fails; a null
    // activity or container is thrown unchecked through rethrow after the listener's onError.
    public ADBanner addBanner(Activity activity, int containerId, boolean visibleOnLoad, ADListener listener) throws Exception {
        return new ADBanner().startWithId(activity, containerId, visibleOnLoad, listener);
    }

    public ADBanner addBanner(Activity activity, ViewGroup container, boolean visibleOnLoad, ADListener listener) throws Exception {
        return new ADBanner().startWithContainer(activity, container, visibleOnLoad, listener);
    }

    // The margin argument becomes a top margin for TOP and a bottom margin for any other position,
    // in raw pixels.
    public ADBanner addBanner(Activity activity, BannerPosition position, int topMargin, boolean visibleOnLoad, ADListener listener) throws Exception {
        return new ADBanner().startWithPosition(activity, position, topMargin, visibleOnLoad, listener);
    }

    // Loading starts at once; with autoShow false the ad waits hidden until show or
    // showAsPopupWindow.
    public ADInterstitial addInterstitial(Activity activity, boolean autoShow, ADListener listener) {
        return new ADInterstitial().start(activity, autoShow, listener);
    }

    public ADNativeCustom addNativeCustom(Activity activity, int adWidthDp, int adHeightDp, ViewGroup container, boolean visibleOnLoad, boolean showCloseButton, int loadCount, ADNativeCustomListener listener) {
        return new ADNativeCustom().startWithContainer(activity, adWidthDp, adHeightDp, container, visibleOnLoad, showCloseButton, loadCount, listener);
    }

    public ADNativeExpress addNativeExpress(Activity activity, int adWidthDp, int adHeightDp, int marginLeftDp, int marginTopDp, boolean visibleOnLoad, boolean supportVideo, int loadCount, ADNativeExpressListener listener) {
        return new ADNativeExpress().startWithMargin(activity, adWidthDp, adHeightDp, marginLeftDp, marginTopDp, visibleOnLoad, supportVideo, loadCount, listener);
    }

    public ADNativeExpress addNativeExpress(Activity activity, int adWidthDp, int adHeightDp, ViewGroup container, boolean visibleOnLoad, boolean supportVideo, int loadCount, ADNativeExpressListener listener) {
        return new ADNativeExpress().startWithContainer(activity, adWidthDp, adHeightDp, container, visibleOnLoad, supportVideo, loadCount, listener);
    }

    public ADNativeMedia addNativeMedia(Activity activity, int marginLeftDp, int marginTopDp, boolean visibleOnLoad, boolean showCloseButton, boolean autoPlayVideo, int loadCount, ADNativeMediaListener listener) {
        return new ADNativeMedia().startWithMargin(activity, marginLeftDp, marginTopDp, visibleOnLoad, showCloseButton, autoPlayVideo, loadCount, listener);
    }

    public ADNativeMedia addNativeMedia(Activity activity, ViewGroup container, boolean visibleOnLoad, boolean showCloseButton, boolean autoPlayVideo, int loadCount, ADNativeMediaListener listener) {
        return new ADNativeMedia().startWithContainer(activity, container, visibleOnLoad, showCloseButton, autoPlayVideo, loadCount, listener);
    }

    public ADNativeMediaPaster addNativeMediaPaster(Activity activity, ViewGroup container, boolean visibleOnLoad, boolean showClose, int delayShowClose, ADNativeMediaPasterListener listener) {
        return new ADNativeMediaPaster().startWithContainer(activity, container, visibleOnLoad, showClose, delayShowClose, listener);
    }

    // Places the paster in a new FrameLayout over the activity content with zero margins.
    public ADNativeMediaPaster addNativeMediaPaster(Activity activity, boolean visibleOnLoad, boolean showClose, int delayShowClose, ADNativeMediaPasterListener listener) {
        return new ADNativeMediaPaster().startWithMargin(activity, 0, 0, visibleOnLoad, showClose, delayShowClose, listener);
    }

    // The RewardVideoAD is created here but not loaded; loadAd on the returned object starts the
    // load, and with the default autoShow the video plays once loaded.
    public ADReward addRewardVideo(Activity activity, ADRewardListener listener) {
        return new ADReward().start(activity, listener);
    }

    // The container must be non-null; the splash starts loading before this method returns.
    public ADSplash addSplash(Activity activity, ViewGroup container, View skipView, int fetchDelay, ADSplashListener listener) {
        return new ADSplash().start(activity, container, skipView, fetchDelay, listener);
    }

    // Returns the entry stored under key by ADRewardNative.showAd, or null when none is stored;
    // the entry stays until rRNM removes it.
    public Object gRNM(String key) {
        return objectCache.get(key);
    }

    // The returned list object has built its NativeAD but not loaded it; loadAd(count) must
    // follow.
    public ADNativeCustomList loadNativeCustomList(Context context, ADNativeCustomListListener listener) {
        return new ADNativeCustomList().loadAdList(context, listener);
    }

    // No request is sent here; loadAd(count) on the returned object starts it.
    public ADNativeExpressList loadNativeExpress(Context context, boolean supportVideo, ADNativeExpressListListener listener) {
        return new ADNativeExpressList().start(context, supportVideo, listener);
    }

    public ADNativeMediaList loadNativeMediaList(Activity activity, ADNativeMediaListListener listener) {
        return new ADNativeMediaList().loadAdList(activity, listener);
    }

    // Removing a key that is not present just returns null from the map, so repeated calls are
    // harmless.
    public void rRNM(String key) {
        try {
            objectCache.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 激励视频
     */
    public class ADReward {
        /**
         * activity and listener are set once by start; rewardVideoAD is the one SDK object every
         * loadAd reuses. adLoaded turns true on the first onADLoad and is never cleared, so later
         * reload decisions rest on hasShown and expiry instead.
         */
        private Activity activity;
        private ADRewardListener listener;
        private RewardVideoAD rewardVideoAD;
        private boolean adLoaded;
        private boolean videoCached;
        /**
         * Defaults to true and changes only through loadAd(boolean); the value persists and is
         * also read by onADLoad.
         */
        private boolean autoShow = true;

        private ADReward() {
        }

        /**
         * checkPrecondition throws for a null activity before the SDK object is built, so a
         * returned ADReward always has rewardVideoAD set.
         */
        private ADReward start(Activity activity, ADRewardListener listener) {
            this.activity = activity;
            this.listener = listener;
            checkPrecondition();
            String posId = getRewardPosId(activity);
            this.rewardVideoAD = new RewardVideoAD(activity, resolveAppId(activity, posId), posId, new RewardListener());
            this.adLoaded = false;
            this.videoCached = false;
            return this;
        }

        /**
         * A null activity is reported twice: the listener gets an AdError with code -1, then the
         * exception leaves unchecked through rethrow and reaches the caller of start. An empty
         * reward id is only reported to the listener, and start goes on to build the SDK object
         * with that id.
         */
        @SuppressWarnings("ThrowablePrintedToSystemOut")
        private void checkPrecondition() {
            try {
                if (this.activity == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Activity不能为null"));
                    }
                    Exception exception = new Exception("Activity不能为null");
                    NSLog.e(logTag, "adreward.precondition", exception);
                    throw exception;
                }
                String posId = getRewardPosId(activity);
                if (posId == null || posId.length() == 0) {
                    NSLog.i(logTag, "不支持的广告类型");
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "不支持的广告类型"));
                    }
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Converts the SDK expiry, which this code compares with SystemClock.elapsedRealtime, into
         * a wall-clock Date by adding the remaining time to the current time: expiry 5,000,000
         * with elapsedRealtime 4,200,000 gives now plus 800,000 ms. Returns null until the first
         * load succeeds.
         */
        public Date getExpireTimestamp() {
            Date date = null;
            if (this.rewardVideoAD != null && adLoaded) {
                date = new Date(System.currentTimeMillis() + (this.rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime()));
            }
            return date;
        }

        /**
         * With a loaded ad that is unshown and more than one second from expiry, it shows the ad
         * when autoShow is set and otherwise does nothing. A shown or nearly expired ad, or none
         * loaded yet, triggers a fresh loadAD, and showing then happens in onADLoad if autoShow is
         * on.
         */
        public void loadAd() {
            if (this.rewardVideoAD != null) {
                if (this.adLoaded) {
                    if (!this.rewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < (this.rewardVideoAD.getExpireTimestamp() - 1000)) {
                        if (this.autoShow) {
                            this.rewardVideoAD.showAD();
                        }
                    } else {
                        this.rewardVideoAD.loadAD();
                    }
                } else {
                    this.rewardVideoAD.loadAD();
                }
            }
        }

        /**
         * Same decision as loadAd(), but first stores autoShow, which then also governs every
         * later onADLoad and plain loadAd call.
         */
        public void loadAd(boolean autoShow) {
            this.autoShow = autoShow;
            if (this.rewardVideoAD != null) {
                if (this.adLoaded) {
                    if (!this.rewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < (this.rewardVideoAD.getExpireTimestamp() - 1000)) {
                        if (autoShow) {
                            this.rewardVideoAD.showAD();
                        }
                    } else {
                        this.rewardVideoAD.loadAD();
                    }
                } else {
                    this.rewardVideoAD.loadAD();
                }
            }
        }

        /**
         * Returns true only when it called showAD: the ad is loaded, unshown and at least 1000 ms
         * from expiry by elapsedRealtime. With expiry 10,000, now 8,999 shows; now 9,000 returns
         * false.
         */
        public boolean showAd() {
            if (this.rewardVideoAD != null && this.adLoaded && !this.rewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < (this.rewardVideoAD.getExpireTimestamp() - 1000)) {
                this.rewardVideoAD.showAD();
                return true;
            } else {
                return false;
            }
        }

        /**
         * Forwards SDK events to the caller; close, error and reward reach the listener only while
         * rewardVideoAD, activity and listener are all set.
         */
        class RewardListener implements RewardVideoADListener {
            @Override
            public void onADClick() {
            }

            @Override
            public void onADClose() {
                if (rewardVideoAD != null && activity != null && listener != null) listener.onClose();
            }

            @Override
            public void onADExpose() {
                NSLog.d(logTag, "激励广告曝光");
            }

            @Override
            public void onADLoad() {
                // Set before showing so that a showAd or loadAd made from the listener's onSuccess
                // sees the ad as loaded; onSuccess fires whether or not autoShow played the ad.
                adLoaded = true;
                if (autoShow && rewardVideoAD != null && activity != null)
                    rewardVideoAD.showAD();
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onADShow() {
                NSLog.d(logTag, "激励广告显示");
            }

            @Override
            public void onError(AdError adError) {
                // A null adError is logged with a fixed message; the listener still receives the
                // null value.
                NSLog.e(logTag, "adreward.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
                if (rewardVideoAD != null && activity != null && listener != null) {
                    listener.onError(adError);
                }
            }

            @Override
            public void onReward() {
                NSLog.i(logTag, "激励广告激励发放");
                if (rewardVideoAD != null && activity != null && listener != null) {
                    listener.onReward();
                }
            }

            @Override
            public void onVideoCached() {
                videoCached = true;
            }

            @Override
            public void onVideoComplete() {
                NSLog.d(logTag, "激励广告播放完成");
            }
        }

        /**
         * Throws any Throwable, checked ones included, unwrapped and without a throws clause: T is
         * inferred as an unchecked type at the call site and erased at run time, so the cast does
         * nothing. The RuntimeException return type only lets callers write throw rethrow(...) so
         * the compiler sees the catch block end; the method never returns.
         */
        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    public class ADInterstitial {
        /**
         * Each load step calls destroyAds first, so a new source replaces the previous one; show
         * and showAsPopupWindow pick whichever of interstitialAD, nativeCustom or the express
         * container is still set.
         */
        private Activity activity;
        private ADListener listener;
        private InterstitialAD interstitialAD;
        private NativeExpressAD nativeExpressAD;
        private NativeExpressADView adView;
        private ADNativeCustom nativeCustom;
        private boolean autoShow;
        /**
         * Created lazily by loadNativeExpressAd, then detached and nulled by destroyAds, so every
         * express attempt gets a fresh centered FrameLayout.
         */
        private ViewGroup container;

        private ADInterstitial() {
        }

        /**
         * Picks the first step of a fallback chain: the self-rendered native path when an
         * InterteristalNativePosID exists, otherwise loadNextSource. Later steps are reached from
         * the listeners' failure callbacks, not from here.
         */
        private ADInterstitial start(Activity activity, boolean autoShow, ADListener listener) {
            try {
                destroyAds();
            } catch (Exception e) {
                NSLog.e(logTag, "initInterstitial.destory", e);
            }
            this.activity = activity;
            this.autoShow = autoShow;
            this.listener = listener;
            String posId = getInterNativePosId(activity);
            if (posId != null && posId.length() > 0) {
                //自渲染插屏
                loadNativeCustomAd();
            } else {
                //原生模板
                loadNextSource();
            }
            return this;
        }

        /**
         * Middle choice of the chain: the express interstitial when its id exists, otherwise
         * straight to the plain SDK interstitial.
         */
        private void loadNextSource() {
            String posId = getInterNativeExpressPosId(activity);
            if (posId != null && posId.length() > 0) {
                //原生模板
                loadNativeExpressAd();
            } else {
                //原生插屏
                loadInterstitialAd();
            }
        }

        /**
         * Last step of the chain, reached directly or after an express failure. The SDK object is
         * built at once but loadAD runs 100 ms later on a Handler created here, which binds to the
         * calling thread's Looper and so needs a thread that has one; the null check covers a
         * destroyAds in between.
         */
        private void loadInterstitialAd() {
            destroyAds();
            nativeExpressAD = null;
            checkPrecondition();
            String posId = getInterstitialPosId(activity);
            interstitialAD = new InterstitialAD(activity, resolveAppId(activity, posId), posId);
            interstitialAD.setADListener(new InterstitialListener());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAD != null) interstitialAD.loadAD();
                }
            }, 100);
        }

        class InterstitialListener extends AbstractInterstitialADListener {
            @Override
            public void onADClicked() {
                super.onADClicked();
            }

            /**
             * Notifies the caller, then tears everything down, so after a close show has nothing
             * left and loadAd must run again.
             */
            @Override
            public void onADClosed() {
                super.onADClosed();
                if (listener != null) listener.onClose();
                try {
                    destroyAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onADExposure() {
                super.onADExposure();
            }

            @Override
            public void onADLeftApplication() {
                super.onADLeftApplication();
            }

            @Override
            public void onADOpened() {
                super.onADOpened();
            }

            @Override
            public void onADReceive() {
                // With autoShow on, shows as a popup anchored to the activity while it is not
                // finishing, otherwise through the SDK's no-argument form; onSuccess follows
                // whether or not autoShow is set.
                if (autoShow && interstitialAD != null) {
                    if (activity != null && !activity.isFinishing()) {
                        interstitialAD.showAsPopupWindow(activity);
                    } else {
                        interstitialAD.showAsPopupWindow();
                    }
                }
                if (listener != null && interstitialAD != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // End of the chain: no further fallback, the error goes to the listener and is
                // logged.
                if (listener != null) listener.onError(adError);
                NSLog.e(logTag, "adinterstitial.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }
        }

        /**
         * Middle step. Clears the previous source, adds a centered wrap-content FrameLayout over
         * the activity content when none exists, and requests one ad sized by createAdSize. Every
         * failure path here, no ad, an empty list or a render failure, drops to
         * loadInterstitialAd, which removes this container first.
         */
        private void loadNativeExpressAd() {
            destroyAds();
            interstitialAD = null;
            checkPrecondition();
            if (container == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                container = new FrameLayout(activity);
                activity.addContentView(container, layoutParams);
            }
            String posId = getInterNativeExpressPosId(activity);
            nativeExpressAD = new NativeExpressAD(activity, createAdSize(), resolveAppId(activity, posId), posId, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    NSLog.i(logTag, "没有原生模板，取原生interstitial");
                    try {
                        loadInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> adViews) {
                    // Only the first view is used since one ad was requested. Visibility follows
                    // autoShow, so with autoShow off the ad waits hidden until show. onSuccess is
                    // reported before rendering finishes, and a later onRenderFail still falls
                    // through to the plain interstitial.
                    if (adViews != null && adViews.size() != 0) {
                        adView = adViews.get(0);
                        adView.render();
                        if (container != null) {
                            container.addView(adView);
                            container.setVisibility(autoShow ? View.VISIBLE : View.GONE);
                        }
                        if (listener != null) listener.onSuccess();
                    } else {
                        try {
                            loadInterstitialAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    NSLog.i(logTag, "原生模板渲染失败，取原生interstitial");
                    try {
                        loadInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {

                }

                // Close of the express ad: notify the caller while activity is set, then remove
                // the container and all SDK objects.
                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    if (listener != null && activity != null) {
                        listener.onClose();
                    }
                    try {
                        destroyAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                }
            });
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(false)
                    .build());
            nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            // Posting through the container runs the single-ad request on the UI thread 100 ms
            // after the container was added; the runnable reads nativeExpressAD when it runs, not
            // when posted.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nativeExpressAD.loadAD(1);
                }
            }, 100);
        }


        /**
         * First step of the chain. Reuses ADNativeCustom with the screen width in dp from
         * createAdSize, wrap-content height, a close button and one ad, shown on arrival only when
         * autoShow is set. Its onError moves on to loadNextSource, and its close button notifies
         * the caller and destroys everything.
         */
        private void loadNativeCustomAd() {
            destroyAds();
            checkPrecondition();
            ADSize adSize = createAdSize();
            nativeCustom = adNativeCustom(activity, adSize.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, autoShow, true, 1, new ADNativeCustomListener() {
                @Override
                public void onClose(int adIndex, View adView) {
                    if (listener != null) listener.onClose();
                    try {
                        destroyAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess() {
                    if (listener != null) listener.onSuccess();
                }

                @Override
                public void onError(AdError error) {
                    NSLog.i(logTag, "adinterstitial.onNoAD无原生自渲染，取原生模板");
                    try {
                        loadNextSource();
                    } catch (Exception e) {
                        e.printStackTrace();
                        NSLog.e(logTag, "adinterstitial.onNoAD无原生自渲染，取原生模板发生错误", e);
                        if (listener != null) listener.onError(error);
                    }
                }
            });
        }

        /**
         * Returns the width in dp of the screen's short side, rounded half up, with height -2
         * (automatic). In portrait, 1080 px wide at density 3.0 gives 360.5 and so 360; in
         * landscape heightPixels is used, the short side there. Without an activity, or with an
         * undefined orientation, the width is 340.
         */
        @SuppressWarnings("deprecation")
        private ADSize createAdSize() {
            int sizeWidth = 340;
            if (activity != null) {
                DisplayMetrics metric = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                int orientation = activity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    sizeWidth = (int) (metric.heightPixels / metric.density + 0.5f);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    sizeWidth = (int) (metric.widthPixels / metric.density + 0.5f);
                }
            }
            // height -2: automatic
            return new ADSize(sizeWidth, -2);
        }

        /**
         * The popup is closed before the SDK interstitial is destroyed. The container is detached
         * from its parent and nulled so the next express load builds a new one, and both native
         * references are nulled at the end whatever happened above.
         */
        private void destroyAds() {
            if (interstitialAD != null) {
                interstitialAD.closePopupWindow();
                interstitialAD.destroy();
                interstitialAD = null;
            }
            if (adView != null) {
                adView.destroy();
            }
            if (container != null) {
                container.removeAllViews();
                ViewGroup parent = (ViewGroup) container.getParent();
                if (parent != null) {
                    parent.removeView(container);
                }
                container = null;
            }
            if (nativeCustom != null) {
                nativeCustom.destroy();
            }
            nativeExpressAD = null;
            nativeCustom = null;
        }

        /**
         * Only the activity is checked; a null one reaches the listener as an AdError and then
         * leaves as an unchecked exception.
         */
        @SuppressWarnings("ThrowablePrintedToSystemOut")
        private void checkPrecondition() {
            try {
                if (this.activity == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Activity不能为null"));
                    }
                    Exception exception = new Exception("Activity不能为null");
                    NSLog.e(logTag, "adinterstitial.precondition", exception);
                    throw exception;
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Same teardown the close callbacks run; loadAd is needed afterwards to show anything
         * again.
         */
        public void closeAd() {
            destroyAds();
        }

        /**
         * Public reload: destroys the current source and restarts the chain exactly as start does.
         * Unlike start, a null activity here is caught and logged instead of escaping, because the
         * exception rethrown by checkPrecondition is still an Exception and the catch below takes
         * it.
         */
        public void loadAd() {
            try {
                destroyAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                checkPrecondition();
                String posId = getInterNativePosId(activity);
                if (posId != null && posId.length() > 0) {
                    //自渲染插屏
                    loadNativeCustomAd();
                } else {
                    //原生模板
                    loadNextSource();
                }
            } catch (Exception e) {
                NSLog.e(logTag, "ADInterstitial.loadAd", e);
            }
        }

        /**
         * Shows whichever source is live, checked from the last chain step back: the plain
         * interstitial, else the self-rendered view, else the express container. With nothing
         * loaded it does nothing.
         */
        public void show() {
            if (interstitialAD != null) {
                if (activity != null && !activity.isFinishing()) {
                    interstitialAD.show(activity);
                } else {
                    interstitialAD.show();
                }
            } else if (nativeCustom != null) {
                nativeCustom.setVisible(true);
            } else if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Same order as show; only the plain interstitial differs, being shown as a popup window.
         */
        public void showAsPopupWindow() {
            if (interstitialAD != null) {
                if (activity != null && !activity.isFinishing()) {
                    interstitialAD.showAsPopupWindow(activity);
                } else {
                    interstitialAD.showAsPopupWindow();
                }
            } else if (nativeCustom != null) {
                nativeCustom.setVisible(true);
            } else if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        }


        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    /**
     * banner轮播
     */
    public class ADBanner {
        private Activity activity;
        /**
         * Holds either an SDK BannerView or an AdNativeBanner; loadAd, setRefresh, setShowClose
         * and destroyBanner branch on which it is.
         */
        private View bannerView;
        private boolean visibleOnLoad;
        private ADListener listener;
        private ViewGroup container;
        /**
         * True only after startWithPosition, where this class created the container; destroyBanner
         * then also detaches it from the activity.
         */
        private boolean containerAdded;
        private boolean showClose;
        /**
         * Default 30. The SDK banner receives it through setRefresh; the native banner uses it to
         * schedule refreshTask, so 30 gives a reload 30,000 ms after each display, and zero or
         * less stops native refresh.
         */
        private int refreshSeconds = 30;
        private NativeAD nativeAD;
        /**
         * Created with the object, so refresh and retry tasks run on the thread that called
         * addBanner.
         */
        private Handler handler = new Handler();
        /**
         * The native ad on display; it is not cleared between loads.
         */
        private NativeADDataRef adData = null;


        private ADBanner() {
        }

        /**
         * findViewById returns null for an unknown id, which checkPrecondition then reports as a
         * missing container. The catch only covers a throw, such as a ClassCastException when the
         * id belongs to a view that is not a ViewGroup.
         */
        private ADBanner startWithId(Activity activity, int containerId, boolean visibleOnLoad, ADListener listener) throws Exception {
            try {
                destroyBanner();
            } catch (Exception e) {
                NSLog.e(logTag, "initBanner.destory", e);
            }
            this.activity = activity;
            this.visibleOnLoad = visibleOnLoad;
            this.listener = listener;
            if (this.activity != null) {
                try {
                    this.container = (ViewGroup) this.activity.findViewById(containerId);
                } catch (Exception e) {
                    NSLog.e(logTag, "initBanner", e);
                    this.container = null;
                    throw new Exception("初始化失败,广告容器未找到");
                }
            }
            loadInto(this.container);
            return this;
        }

        /**
         * Uses the caller's ViewGroup as is; it is never detached by destroyBanner since
         * containerAdded stays false.
         */
        private ADBanner startWithContainer(Activity activity, ViewGroup container, boolean visibleOnLoad, ADListener listener) throws Exception {
            try {
                destroyBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.activity = activity;
            this.visibleOnLoad = visibleOnLoad;
            this.container = container;
            this.listener = listener;
            loadInto(container);
            return this;
        }

        /**
         * Adds a new wrap-content FrameLayout over the activity content, centered horizontally at
         * the top or bottom. The margin is not converted from dp: 20 with BOTTOM leaves 20 px
         * below the banner.
         */
        private ADBanner startWithPosition(Activity activity, BannerPosition position, int topMargin, boolean visibleOnLoad, ADListener listener) throws Exception {
            try {
                destroyBanner();
            } catch (Exception e) {
                NSLog.e(logTag, "initBanner.destory", e);
            }
            this.activity = activity;
            this.visibleOnLoad = visibleOnLoad;
            this.listener = listener;
            if (this.activity != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (position == BannerPosition.TOP) {
                    layoutParams.topMargin = topMargin;
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                } else {
                    layoutParams.bottomMargin = topMargin;
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                }
                this.container = new FrameLayout(activity);
                this.activity.addContentView(this.container, layoutParams);
                containerAdded = true;
            }
            loadInto(this.container);
            return this;
        }

        /**
         * SDK banner path. A failed precondition is thrown before the try and reaches the caller
         * unchanged. Any pending native refresh is cancelled so the two paths do not both reload.
         * The new view replaces the container's children, the container is hidden when
         * visibleOnLoad is false, and the load runs 100 ms later; any other failure destroys the
         * half-built banner and surfaces as a generic Exception.
         */
        private void loadBannerView() throws Exception {
            checkPrecondition();
            try {
                if (this.handler != null) this.handler.removeCallbacks(this.refreshTask);
                String posId = getBannerPosId(activity);
                BannerView bannerView = new BannerView(activity, com.qq.e.ads.banner.ADSize.BANNER, resolveAppId(activity, posId), posId);
                bannerView.setRefresh(this.refreshSeconds);
                bannerView.setShowClose(this.showClose);
                bannerView.setADListener(new BannerListener());
                if (this.container != null) {
                    this.container.removeAllViews();
                }
                this.bannerView = bannerView;
                this.container.addView(this.bannerView);
                this.bannerView.setBackgroundColor(Color.parseColor("#80000000"));
                if (!visibleOnLoad) setVisible(false);
                this.container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                }, 100);
            } catch (Exception e) {
                NSLog.e(logTag, "init", e);
                if (this.bannerView != null) {
                    destroyBanner();
                }
                throw new Exception("初始化失败");
            }
        }

        /**
         * Prefers the self-rendered native banner when BannerNativePosID is set, otherwise the SDK
         * banner; the container argument is not read, the field is.
         */
        private void loadInto(ViewGroup container) throws Exception {
            String posId = getBannerNativePosId(activity);
            if (posId != null && posId.length() > 0) {
                loadNativeBanner(posId);
            } else {
                loadBannerView();
            }
        }

        /**
         * Requests three native ads at once, with no 100 ms post, and renders one itself. An empty
         * list, a no-ad reply or an error schedules refreshTask 3000 ms later, so the banner keeps
         * retrying every three seconds until an ad arrives or destroyBanner cancels the task.
         */
        private void loadNativeBanner(String posId) throws Exception {
            checkPrecondition();
            this.nativeAD = new NativeAD(activity, resolveAppId(activity, posId), posId, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> adDataList) {
                    if (adDataList == null || adDataList.size() == 0) {
                        try {
                            handler.removeCallbacks(refreshTask);
                            handler.postDelayed(refreshTask, 3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // pattern type 2 is video, which this banner cannot show
                    for (int i = 0; i < adDataList.size(); i++) {
                        if (adDataList.get(i).getAdPatternType() != 2) {
                            adData = adDataList.get(i);
                            break;
                        }
                    }
                    // adData is not reset before the loop, so it is null only when no load so far
                    // has yielded a non-video ad; then three more ads are requested immediately,
                    // without the three-second delay.
                    if (adData == null) {
                        try {
                            handler.removeCallbacks(refreshTask);
                            nativeAD.loadAD(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (container != null) {
                            container.removeAllViews();
                        }
                        // The close button is shown and wired only with showClose, and exposure is
                        // reported before the view is attached. The height is fixed at 50 dp, for
                        // example 150 px at density 3.0, across the full container width.
                        AdNativeBanner bannerView = new AdNativeBanner(activity);
                        bannerView.setLogoImage(adData.getIconUrl());
                        bannerView.setTitle(adData.getTitle());
                        bannerView.setText(adData.getDesc());
                        bannerView.buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                        bannerView.buttonView.setOnClickListener(showClose ? new ClosedClick(bannerView, adData) : null);
                        adData.onExposured(bannerView);
                        bannerView.setOnClickListener(new AdClick(adData));
                        ADBanner.this.bannerView = bannerView;
                        ADBanner.this.bannerView.setBackgroundColor(Color.parseColor("#80000000"));
                        container.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(activity, 50)));
                        // Any pending refresh is removed first so that only one refreshTask is
                        // ever queued; refresh then recurs after each successful display.
                        handler.removeCallbacks(refreshTask);
                        if (refreshSeconds > 0) {
                            handler.postDelayed(refreshTask, refreshSeconds * 1000);
                        }
                        if (listener != null && activity != null) {
                            listener.onSuccess();
                        }
                    }
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                }

                @Override
                public void onNoAD(AdError adError) {
                    handler.removeCallbacks(refreshTask);
                    if (listener != null && activity != null) {
                        listener.onError(adError);
                    }
                    NSLog.i(logTag, "没有原生自渲染，取原生banner");
                    try {
                        handler.postDelayed(refreshTask, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    handler.removeCallbacks(refreshTask);
                    if (listener != null && activity != null) {
                        listener.onError(adError);
                    }
                    NSLog.i(logTag, "没有原生自渲染，取原生banner");
                    try {
                        handler.postDelayed(refreshTask, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (this.nativeAD == null) {
                loadBannerView();
            } else {
                this.nativeAD.loadAD(3);
            }
        }

        /**
         * Reloads three ads only while nativeAD and activity are set; display and rescheduling
         * then happen in onADLoaded.
         */
        private Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                if (nativeAD != null && activity != null) {
                    nativeAD.loadAD(3);
                }
            }
        };

        /**
         * Cancels refresh first so no reload lands in a removed view. With a container, its
         * children are removed, and the container leaves the activity only when this class added
         * it and a banner view existed. An SDK BannerView is also destroyed. The container field
         * is kept, so setVisible still targets it.
         */
        private void destroyBanner() {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.refreshTask);
            }
            if (this.container != null) {
                this.container.removeAllViews();
                if (this.bannerView != null) {
                    if (containerAdded) {
                        ViewGroup parent = (ViewGroup) this.container.getParent();
                        if (parent != null) {
                            parent.removeView(this.container);
                        }
                    }
                    if (this.bannerView instanceof BannerView) {
                        ((BannerView) this.bannerView).destroy();
                    }
                    this.bannerView = null;
                }
            } else if (this.bannerView != null && this.bannerView instanceof BannerView) {
                ((BannerView) this.bannerView).destroy();
                this.bannerView = null;
            }
        }

        /**
         * Both the activity and the container must be set; each missing one goes to the listener
         * as an AdError with code -1, then leaves as an unchecked exception.
         */
        @SuppressWarnings("ThrowablePrintedToSystemOut")
        private void checkPrecondition() {
            try {
                if (this.activity == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Activity不能为null"));
                    }
                    Exception exception = new Exception("Activity不能为null");
                    NSLog.e(logTag, "adbanner.precondition", exception);
                    throw exception;
                }
                if (this.container == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "广告位置容器不能为null"));
                    }
                    Exception exception = new Exception("广告位置容器不能为null");
                    NSLog.e(logTag, "adbanner.precondition", exception);
                    throw exception;
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Does nothing before a view exists, for example during the 100 ms before the first SDK
         * banner load; for the native view it requests three more ads.
         */
        public void loadAd() {
            if (this.bannerView != null) {
                if (this.bannerView instanceof BannerView) {
                    ((BannerView) this.bannerView).loadAD();
                } else if (this.nativeAD != null) {
                    this.nativeAD.loadAD(3);
                }
            }
        }

        public void removeBanner() {
            destroyBanner();
        }

        /**
         * For the native view it reschedules at once: setRefresh(10) queues a reload 10,000 ms
         * from now and drops the previous one, while setRefresh(0) only cancels. Before any view
         * exists the value is only stored and applies from the next display.
         */
        public void setRefresh(int seconds) {
            this.refreshSeconds = seconds;
            if (this.bannerView != null) {
                if (this.bannerView instanceof BannerView) {
                    ((BannerView) this.bannerView).setRefresh(refreshSeconds);
                } else {
                    this.handler.removeCallbacks(this.refreshTask);
                    if (this.refreshSeconds > 0) {
                        this.handler.postDelayed(this.refreshTask, this.refreshSeconds * 1000);
                    }
                }
            }
        }

        /**
         * Affects the current view immediately and later native views through the showClose field.
         * Any view that is not a BannerView is treated as an AdNativeBanner, the only other kind
         * this class creates.
         */
        public void setShowClose(boolean v) {
            this.showClose = v;
            View adv = this.bannerView;
            try {
                if (adv != null) {
                    if (this.bannerView instanceof BannerView) {
                        ((BannerView) this.bannerView).setShowClose(v);
                    } else {
                        ((AdNativeBanner) this.bannerView).buttonView.setVisibility(v ? View.VISIBLE : View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                NSLog.e(logTag, "banner setShowClose:", e);
            }
        }

        /**
         * Only toggles the container's visibility; loading and refresh continue while it is
         * hidden.
         */
        public void setVisible(boolean v) {
            if (this.container != null) {
                this.container.setVisibility(v ? View.VISIBLE : View.GONE);
            }
        }

        class BannerListener extends AbstractBannerADListener {

            @Override
            public void onADClicked() {
                super.onADClicked();
            }

            @Override
            public void onADCloseOverlay() {
                super.onADCloseOverlay();
            }

            @Override
            public void onADClosed() {
                super.onADClosed();
                if (listener != null) listener.onClose();
            }

            @Override
            public void onADExposure() {
                super.onADExposure();
            }

            @Override
            public void onADLeftApplication() {
                super.onADLeftApplication();
            }

            @Override
            public void onADOpenOverlay() {
                super.onADOpenOverlay();
            }

            /**
             * Reports success and, with visibleOnLoad, makes the container visible; both need a
             * listener and a banner view to be set.
             */
            @Override
            public void onADReceiv() {
                if (listener != null && bannerView != null) {
                    listener.onSuccess();
                    if (visibleOnLoad) setVisible(true);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                // adError is read without a null check when building the log message.
                NSLog.e(logTag, "adbanner.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

        }

        /**
         * Forwards a click on the native banner to the SDK so the ad's click action runs.
         */
        class AdClick implements View.OnClickListener {
            private NativeADDataRef adData;

            private AdClick(NativeADDataRef adData) {
                this.adData = adData;
            }

            @Override
            public void onClick(View v) {
                if (adData != null) {
                    adData.onClicked(v);
                }
            }
        }

        /**
         * Notifies the caller and then tears the banner down; if teardown throws, it is logged and
         * tried once more. The stored view and data are not used by the click.
         */
        class ClosedClick implements View.OnClickListener {
            private ViewGroup adView;
            private NativeADDataRef adData;

            private ClosedClick(ViewGroup adView, NativeADDataRef adData) {
                this.adView = adView;
                this.adData = adData;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        listener.onClose();
                    }
                    destroyBanner();
                } catch (Exception e) {
                    NSLog.e(logTag, "adnativecustombanner.closedClick", e);
                    try {
                        destroyBanner();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    /**
     * 开屏广告
     */
    public class ADSplash {
        private Activity activity;
        private ADSplashListener listener;
        private ViewGroup container;
        private SplashAD splashAD;
        private NativeAD nativeAD;
        private NativeADDataRef adData = null;
        private View skipView;
        /**
         * Passed unchanged to the SplashAD constructor.
         */
        private int fetchDelay = 0;


        private ADSplash() {
        }

        /**
         * Activity and container are checked before anything loads; a failure reaches the
         * listener's onError and then leaves addSplash as an unchecked exception.
         */
        private ADSplash start(Activity activity, ViewGroup container, View skipView, int fetchDelay, ADSplashListener listener) {
            this.activity = activity;
            this.container = container;
            this.skipView = skipView;
            this.fetchDelay = fetchDelay;
            this.listener = listener;
            checkPrecondition();
            loadAdOrFallback();
            return this;
        }

        private void loadAdOrFallback() {
            String posId = getSplashNativePosId(activity);
            if (posId != null && posId.length() > 0) {
                loadNativeAd(posId);
            } else {
                loadSplashAd();
            }
        }

        /**
         * Requests three native ads and shows the first non-video one as a full-size image in the
         * container. An empty list, a no-ad reply, an error, or a list of only video ads falls
         * back to loadSplashAd.
         */
        private void loadNativeAd(String posId) {
            checkPrecondition();
            this.nativeAD = new NativeAD(activity, resolveAppId(activity, posId), posId, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> adDataList) {
                    if (adDataList == null || adDataList.size() == 0) {
                        try {
                            loadSplashAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // pattern type 2 is video, which the splash view cannot show
                    for (int i = 0; i < adDataList.size(); i++) {
                        if (adDataList.get(i).getAdPatternType() != 2) {
                            adData = adDataList.get(i);
                            break;
                        }
                    }
                    if (adData == null) {
                        try {
                            loadSplashAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (container != null) {
                            container.removeAllViews();
                        }
                        // The splash view receives the caller's skip view and listener; success is
                        // reported as soon as the image is set, and exposure is reported on the
                        // container.
                        AdNativeSplash splashView = new AdNativeSplash(activity);
                        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        splashView.setSkipView(skipView);
                        splashView.setListener(listener);
                        splashView.setImage(adData.getImgUrl());
                        splashView.setOnClickListener(adData);
                        adData.onExposured(container);
                        if (listener != null && activity != null) {
                            listener.onSuccess();
                        }
                    }
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                }

                @Override
                public void onNoAD(AdError adError) {
                    NSLog.i(logTag, "没有原生自渲染，取splash");
                    try {
                        loadSplashAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    NSLog.i(logTag, "没有原生自渲染，取splash");
                    try {
                        loadSplashAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (this.nativeAD == null) {
                loadSplashAd();
            } else {
                this.nativeAD.loadAD(3);
            }
        }

        /**
         * Forwards SDK splash events; every callback except onNoAD also requires splashAD to be
         * set, which loadSplashAd assigns once the SDK constructor returns.
         */
        class SplashListener implements SplashADListener {

            @Override
            public void onADDismissed() {
                if (listener != null && splashAD != null) {
                    listener.onDismissed();
                }
            }

            @Override
            public void onADPresent() {
                if (listener != null && splashAD != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null && splashAD != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onADTick(long l) {
                if (listener != null && splashAD != null) {
                    listener.onTick(l);
                }
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adsplash.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }
        }

        /**
         * Clears any native splash view so the SDK splash gets an empty container. Constructing
         * the SplashAD with the container and fetchDelay is the only step; no separate load or
         * show call follows here.
         */
        private void loadSplashAd() {
            if (container != null) {
                container.removeAllViews();
            }
            String posId = getSplashPosId(activity);
            this.splashAD = new SplashAD(activity, container, skipView, resolveAppId(activity, posId), posId, new SplashListener(), this.fetchDelay);
        }

        /**
         * Both the activity and the container are required; the container is needed by both the
         * native and the SDK splash paths.
         */
        @SuppressWarnings("ThrowablePrintedToSystemOut")
        private void checkPrecondition() {
            try {
                if (this.activity == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Activity不能为null"));
                    }
                    Exception exception = new Exception("Activity不能为null");
                    NSLog.e(logTag, "adsplash.precondition", exception);
                    throw exception;
                }
                if (this.container == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "广告容器不能为null"));
                    }
                    Exception exception = new Exception("广告容器不能为null");
                    NSLog.e(logTag, "adsplash.precondition", exception);
                    throw exception;
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    public class ADRewardNative {
        private Activity activity;
        private ADRewardListener listener;
        /**
         * After loadAd exactly one of nativeMediaAD and rewardVideoAD is set; retryTask, showAd
         * and the error handlers all branch on which one.
         */
        private NativeMediaAD nativeMediaAD;
        private RewardVideoAD rewardVideoAD;
        private boolean adLoaded;
        private NativeMediaADData nativeAdData;
        /**
         * Set to k_ plus the current milliseconds on each native load; used as the objectCache
         * key, as the intent extra in showAd and as the action of the broadcast sent when the
         * video material has loaded.
         */
        private String broadcastAction;
        private long loadTime;
        /**
         * Attempt counters that start at 1; retryTask increments before each retry and the error
         * handlers give up at 3, so each source gets three attempts.
         */
        private int rewardLoadCount = 1;
        private int nativeLoadCount = 1;

        private ADRewardNative() {
        }

        /**
         * Only validates and stores the activity and listener; loadAd picks and loads the source.
         */
        private ADRewardNative start(Activity activity, ADRewardListener listener) {
            this.activity = activity;
            this.listener = listener;
            checkPrecondition();
            return this;
        }

        /**
         * Only the activity is checked here; the position ids are resolved later in loadAd.
         */
        @SuppressWarnings("ThrowablePrintedToSystemOut")
        private void checkPrecondition() {
            try {
                if (this.activity == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Activity不能为null"));
                    }
                    Exception exception = new Exception("Activity不能为null");
                    NSLog.e(logTag, "adrewardnative.precondition", exception);
                    throw exception;
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * For reward video, converts the SDK expiry as ADReward does; for native video it is a
         * fixed 1,800,000 ms (30 minutes) after loadTime, so a load at T expires at T plus 30
         * minutes. Null until a load succeeds, and again after loadAd resets adLoaded.
         */
        public Date getExpireTimestamp() {
            Date date = null;
            if (adLoaded) {
                if (this.rewardVideoAD != null) {
                    date = new Date(System.currentTimeMillis() + (this.rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime()));
                } else {
                    date = new Date(loadTime + 1800000);
                }
            }
            return date;
        }

        private Handler handler = new Handler();
        /**
         * 20,000 ms between attempts; the handler belongs to the thread that created this object.
         */
        private long retryDelay = 20000;
        /**
         * Retries whichever source is current, reward first. Counters increment before the
         * request, so the logged value is the attempt being started, 2 and then 3.
         */
        private Runnable retryTask = new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    if (rewardVideoAD != null) {
                        rewardLoadCount++;
                        NSLog.i(logTag, "rewardLoadCount:" + rewardLoadCount);
                        rewardVideoAD.loadAD();
                    } else if (nativeMediaAD != null) {
                        nativeLoadCount++;
                        NSLog.i(logTag, "nativeLoadCount:" + nativeLoadCount);
                        nativeMediaAD.loadAD(3);
                    } else {
                        NSLog.i(logTag, "no invalid posid");
                    }
                } else {
                    NSLog.i(logTag, "no invalid activiy");
                }
            }
        };

        /**
         * Resets the loaded flag, both counters and any pending retry, then builds a fresh SDK
         * object: reward video when RewardPosID is set, otherwise native video, which requests
         * three ads. The previous object is dropped without a destroy call.
         */
        public void loadAd() {
            adLoaded = false;
            rewardLoadCount = 1;
            nativeLoadCount = 1;
            handler.removeCallbacks(retryTask);
            String posId = getRewardPosId(activity);
            if (TextUtils.isEmpty(posId)) {
                rewardVideoAD = null;
                posId = getNativeVideoPosId(activity);
                nativeMediaAD = new NativeMediaAD(activity, resolveAppId(activity, posId), posId, new NativeMediaListener());
                nativeMediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            } else {
                nativeMediaAD = null;
                rewardVideoAD = new RewardVideoAD(activity, resolveAppId(activity, posId), posId, new RewardListener());
            }
            if (rewardVideoAD != null) {
                rewardVideoAD.loadAD();
            } else {
                nativeMediaAD.loadAD(3);
            }
        }

        /**
         * Returns the loaded flag unless showing fails. Reward path: shows only if unshown and
         * more than 1000 ms from expiry, else false. Native path: stores a RewardNativeWrap with
         * the ad and listener in objectCache under broadcastAction and starts AdVideoActivity with
         * that key in the extra named key; an exception there returns false.
         */
        public boolean showAd() {
            boolean ret = adLoaded;
            if (adLoaded) {
                if (rewardVideoAD != null) {
                    if (!rewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {
                        rewardVideoAD.showAD();
                    } else {
                        ret = false;
                    }
                } else if (nativeAdData != null) {
                    try {
                        RewardNativeWrap argsObject = new RewardNativeWrap();
                        argsObject.adData = nativeAdData;
                        argsObject.listener = listener;
                        objectCache.put(broadcastAction, argsObject);
                        Intent intent = new Intent(activity, AdVideoActivity.class);
                        intent.putExtra("key", broadcastAction);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
            }
            return ret;
        }

        class RewardListener implements RewardVideoADListener {
            @Override
            public void onADClick() {
            }

            @Override
            public void onADClose() {
                if (rewardVideoAD != null && listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onADExpose() {
                NSLog.d(logTag, "激励广告曝光");
            }

            @Override
            public void onADLoad() {
                // Clearing nativeAdData makes showAd take the reward path, and pending retries are
                // dropped.
                adLoaded = true;
                nativeAdData = null;
                handler.removeCallbacks(retryTask);
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onADShow() {
                NSLog.d(logTag, "激励广告显示");
            }

            /**
             * Before a load succeeds, errors drive retries: attempts 1 and 2 schedule retryTask in
             * 20 s; on attempt 3 it switches to native video when NativeVideoPosID is set, nulling
             * rewardVideoAD so later retries and showAd follow the native path, or reports the
             * error when it is not. After a load, errors go straight to the listener.
             */
            @Override
            public void onError(AdError adError) {
                if (adLoaded) {
                    NSLog.e(logTag, "adrewardnative.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
                    if (listener != null) {
                        listener.onError(adError);
                    }
                } else {
                    if (rewardLoadCount >= 3) {
                        NSLog.e(logTag, "adrewardnative.onADError", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg() + " ->"));
                        handler.removeCallbacks(retryTask);
                        String posId = getNativeVideoPosId(activity);
                        if (TextUtils.isEmpty(posId)) {
                            if (listener != null) {
                                listener.onError(adError);
                            }
                        } else {
                            rewardVideoAD = null;
                            nativeMediaAD = new NativeMediaAD(activity, resolveAppId(activity, posId), posId, new NativeMediaListener());
                            nativeMediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
                            nativeMediaAD.loadAD(3);
                        }
                    } else {
                        handler.removeCallbacks(retryTask);
                        handler.postDelayed(retryTask, retryDelay);
                    }
                }
            }

            @Override
            public void onReward() {
                NSLog.i(logTag, "激励广告激励发放");
                if (rewardVideoAD != null && listener != null) {
                    listener.onReward();
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onVideoComplete() {
                NSLog.d(logTag, "激励广告播放完成");
            }
        }

        class NativeMediaListener implements NativeMediaAD.NativeMediaADListener {

            /**
             * Picks the first video ad, else the first ad, and preloads video material only for a
             * video ad; onADVideoLoaded later announces the finished preload. A fresh
             * broadcastAction per load keeps each showAd key distinct.
             */
            @Override
            public void onADLoaded(List<NativeMediaADData> adDataList) {
                nativeAdData = null;
                adLoaded = true;
                handler.removeCallbacks(retryTask);
                broadcastAction = "k_" + System.currentTimeMillis();
                loadTime = System.currentTimeMillis();
                // prefer a video ad (pattern type 2)
                for (int i = 0; i < adDataList.size(); i++) {
                    if (adDataList.get(i).getAdPatternType() == 2) {
                        nativeAdData = adDataList.get(i);
                        break;
                    }
                }
                if (nativeAdData == null) {
                    nativeAdData = adDataList.get(0);
                }
                if (nativeAdData.getAdPatternType() == 2) {
                    nativeAdData.preLoadVideo();
                }
                if (listener != null && nativeMediaAD != null) {
                    listener.onSuccess();
                }
            }

            /**
             * App ads are logged unless their status is 4; every other ad is logged on each
             * change.
             */
            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
                if (nativeMediaADData.isAPP()) {
                    int sts = nativeMediaADData.getAPPStatus();
                    if (sts != 4) {
                        NSLog.d(logTag, TsUtil.getNativeADSts(nativeMediaADData));
                    }
                } else {
                    NSLog.d(logTag, TsUtil.getNativeADSts(nativeMediaADData));
                }
            }

            /**
             * Same three-attempt rule on the native counter; on attempt 3 the error goes to the
             * listener with no further fallback.
             */
            @Override
            public void onNoAD(AdError adError) {
                if (nativeLoadCount >= 3) {
                    NSLog.e(logTag, "adrewardnative.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
                    if (listener != null) {
                        listener.onError(adError);
                    }
                } else {
                    handler.removeCallbacks(retryTask);
                    handler.postDelayed(retryTask, retryDelay);
                }
            }

            @Override
            public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
                // An error on a loaded ad cancels any pending retry and is reported while
                // nativeMediaAD is set.
                handler.removeCallbacks(retryTask);
                if (listener != null && nativeMediaAD != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adrewardnative.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADExposure(NativeMediaADData nativeMediaADData) {
                NSLog.i(logTag, "广告曝光");
            }

            @Override
            public void onADClicked(NativeMediaADData nativeMediaADData) {
                NSLog.i(logTag, "广告点击");
            }

            /**
             * Sends a broadcast whose action is the current broadcastAction, the same string
             * showAd uses as its objectCache key and intent extra.
             */
            @Override
            public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
                NSLog.i(logTag, "视频素材加载完成");
                Intent intent = new Intent();
                intent.setAction(broadcastAction);
                if (activity != null) {
                    activity.sendBroadcast(intent);
                }
            }
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    public class ADNativeExpress {
        private Activity activity;
        private ADNativeExpressListener listener;
        /**
         * Width and height are in dp and go straight into ADSize, with no pixel conversion.
         */
        private int adWidth;
        private int adHeight;
        private int marginLeft;
        private int marginTop;
        /**
         * True only for startWithMargin, where this class created the container; destroy then
         * detaches it from the activity.
         */
        private boolean containerAdded;
        private ViewGroup container;
        private boolean visibleOnLoad;
        private boolean supportVideo;
        private NativeExpressAD nativeExpressAD;
        private List<NativeExpressADView> adViews = new ArrayList();
        /**
         * True as initialized; onADClosed removes the closed view when it is set and restarts the
         * unit otherwise.
         */
        private boolean reusable = true;
        private int loadCount = 1;

        private ADNativeExpress() {
        }

        /**
         * Builds a centered wrap-content FrameLayout over the activity content with left and top
         * margins converted from dp, e.g. 10 dp at density 2.0 gives 20 px. A loadCount of 0 or
         * less becomes 1.
         */
        @Deprecated
        private ADNativeExpress startWithMargin(Activity activity, int adWidthDp, int adHeightDp, int marginLeftDp, int marginTopDp, boolean visibleOnLoad, boolean supportVideo, int loadCount, ADNativeExpressListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.adWidth = adWidthDp;
            this.adHeight = adHeightDp;
            this.marginLeft = marginLeftDp;
            this.marginTop = marginTopDp;
            this.supportVideo = supportVideo;
            this.activity = activity;
            this.visibleOnLoad = visibleOnLoad;
            this.loadCount = loadCount <= 0 ? 1 : loadCount;
            this.listener = listener;
            if (this.activity != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = dipToPx(activity, marginTopDp);
                layoutParams.leftMargin = dipToPx(activity, marginLeftDp);
                layoutParams.gravity = Gravity.CENTER;
                this.container = new FrameLayout(activity);
                this.activity.addContentView(this.container, layoutParams);
                containerAdded = true;
            }
            loadInto(this.container);
            return this;
        }

        /**
         * Uses the caller's ViewGroup, which destroy empties but never detaches.
         */
        @SuppressWarnings("deprecation")
        private ADNativeExpress startWithContainer(Activity activity, int adWidthDp, int adHeightDp, ViewGroup container, boolean visibleOnLoad, boolean supportVideo, int loadCount, ADNativeExpressListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.adWidth = adWidthDp;
            this.adHeight = adHeightDp;
            this.supportVideo = supportVideo;
            this.activity = activity;
            this.visibleOnLoad = visibleOnLoad;
            this.container = container;
            this.loadCount = loadCount <= 0 ? 1 : loadCount;
            this.listener = listener;
            loadInto(container);
            return this;
        }

        private ADSize createAdSize() {
            return new ADSize(adWidth, adHeight);
        }

        /**
         * Checks preconditions, picks the video or plain express id by supportVideo, configures
         * the SDK object and requests loadCount ads 100 ms later through the container's queue.
         * The container is hidden meanwhile when visibleOnLoad is false, but addAds makes it
         * visible once ads arrive.
         */
        private void loadInto(ViewGroup container) {
            checkPrecondition();
            String posId;
            if (this.supportVideo) {
                posId = getNativeExpressSupportVideoPosId(activity);
            } else {
                posId = getNativeExpressPosId(activity);
            }
            this.nativeExpressAD = new NativeExpressAD(activity, createAdSize(), resolveAppId(activity, posId), posId, new NativeExpressListener());
            this.nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(false)
                    .build());
            this.nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            if (!visibleOnLoad) setVisible(false);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(loadCount);
                }
            }, 100);
        }

        class NativeExpressListener implements NativeExpressAD.NativeExpressADListener {
            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativeexpress.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adViews) {
                // Every loaded batch replaces the previous ads through addAds.
                addAds(adViews);
            }

            /**
             * With reusable set, the closed view leaves the list and its parent; removing the last
             * one, not finding it, or any exception destroys the whole unit. Otherwise the unit is
             * started again with its saved settings.
             */
            @Override
            public void onADClosed(NativeExpressADView adView) {
                if (listener != null && activity != null) {
                    listener.onClose(adView);
                }
                if (reusable || activity == null) {
                    try {
                        if (adViews != null) {
                            if (adViews.remove(adView)) {
                                if (adViews.size() == 0) {
                                    destroy();
                                } else {
                                    ViewGroup parent = (ViewGroup) adView.getParent();
                                    if (parent.getChildCount() > 0) {
                                        parent.removeView(adView);
                                    } else {
                                        destroy();
                                    }
                                }
                            } else {
                                destroy();
                            }
                        } else {
                            destroy();
                        }
                    } catch (Exception e) {
                        try {
                            destroy();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else { // 广告关闭后需要重新loadData
                    if (containerAdded) {
                        try {
                            startWithMargin(activity, adWidth, adHeight, marginLeft, marginTop, visibleOnLoad, supportVideo, loadCount, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (container != null) {
                        try {
                            startWithContainer(activity, adWidth, adHeight, container, visibleOnLoad, supportVideo, loadCount, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            destroy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            /**
             * A render failure reaches the caller as an AdError with code -1 while nativeExpressAD
             * is set.
             */
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                if (listener != null && nativeExpressAD != null) {
                    listener.onError(new AdError(-1, "渲染广告失败"));
                }
                NSLog.e(logTag, "adnativeexpress.onRenderFail", new Exception("渲染广告失败"));
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }
        }

        /**
         * Synchronized with destroyAds and setAdSize on this object. Old views are destroyed, then
         * the container is shown and emptied. One ad goes straight into the container; several are
         * stacked in a vertical LinearLayout, wrapped in a ScrollView only when this class created
         * the container, so three ads in a caller's container stack without scrolling. Each view
         * is rendered after being attached, and video views get mediaListener.
         */
        private synchronized void addAds(List<NativeExpressADView> views) {
            destroyAds();
            try {
                checkPrecondition();
                if (this.container != null && this.container.getVisibility() != View.VISIBLE) {
                    this.container.setVisibility(View.VISIBLE);
                }
                if (this.container != null && this.container.getChildCount() > 0) {
                    this.container.removeAllViews();
                }
                if (this.adViews == null) {
                    this.adViews = views;
                } else {
                    this.adViews.clear();
                    this.adViews.addAll(views);
                }
                if (this.container != null) {
                    LinearLayout mAdContainer;
                    if (this.adViews.size() > 1) {
                        mAdContainer = new LinearLayout(activity);
                        mAdContainer.setOrientation(LinearLayout.VERTICAL);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (containerAdded) {
                            ScrollView scrollView = new ScrollView(activity);
                            this.container.addView(scrollView);
                            scrollView.addView(mAdContainer, layoutParams);
                        } else {
                            this.container.addView(mAdContainer, layoutParams);
                        }
                    } else {
                        mAdContainer = null;
                    }
                    for (NativeExpressADView adv : this.adViews) {
                        // pattern type 2: video
                        if (adv.getBoundData().getAdPatternType() == 2) {
                            adv.setMediaListener(mediaListener);
                        }
                        if (mAdContainer == null) {
                            this.container.addView(adv);
                        } else {
                            mAdContainer.addView(adv);
                        }
                        adv.render();
                    }
                    if (listener != null && nativeExpressAD != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null && nativeExpressAD != null) {
                        listener.onError(new AdError(-1, "广告容器为null"));
                    }
                    try {
                        destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                NSLog.e(logTag, "addAd", e);
            }
        }

        /**
         * Destroys every current ad view and empties the list; a failure is logged and leaves the
         * list as it was.
         */
        private synchronized void destroyAds() {
            if (this.adViews != null) {
                try {
                    for (NativeExpressADView item : this.adViews) {
                        if (item != null) {
                            item.destroy();
                        }
                    }
                    this.adViews.clear();
                } catch (Exception e) {
                    NSLog.e(logTag, "destroy", e);
                }
            }
        }

        /**
         * Activity and container must be set; an empty express id is only reported to the
         * listener, and loading still goes ahead.
         */
        @SuppressWarnings("ThrowablePrintedToSystemOut")
        private void checkPrecondition() {
            try {
                if (this.activity == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Activity不能为null"));
                    }
                    Exception exception = new Exception("Activity不能为null");
                    NSLog.e(logTag, "adnativeexpress.precondition", exception);
                    throw exception;
                }
                if (this.container == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "广告位置容器不能为null"));
                    }
                    Exception exception = new Exception("广告容器不能为null");
                    NSLog.e(logTag, "adnativeexpress.precondition", exception);
                    throw exception;
                }
                String posId;
                if (this.supportVideo) {
                    posId = getNativeExpressSupportVideoPosId(activity);
                } else {
                    posId = getNativeExpressPosId(activity);
                }
                if (posId == null || posId.length() == 0) {
                    NSLog.i(logTag, "不支持的广告类型");
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "不支持的广告类型"));
                    }
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Destroys the ad views and empties the container; only a container created by
         * startWithMargin is detached from the activity. nativeExpressAD is kept, so loadAd(count)
         * still sends requests after destroy.
         */
        public void destroy() {
            destroyAds();
            if (this.container != null) {
                this.container.removeAllViews();
                if (containerAdded) {
                    ViewGroup parent = (ViewGroup) this.container.getParent();
                    if (parent != null) {
                        parent.removeView(this.container);
                    }
                }
            }
        }

        /**
         * A count of 0 or less becomes 1; 5 stays 5.
         */
        public void loadAd(int count) {
            if (this.nativeExpressAD != null) {
                this.nativeExpressAD.loadAD(count <= 0 ? 1 : count);
            }
        }

        /**
         * Attached to video views only; it does nothing except log video errors.
         */
        private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                NSLog.e(logTag, "adnativeexpress.onVideoError", adError == null ? new Exception("视频播放失败") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            }
        };

        /**
         * Stores the new dp size and applies it to every current view. The SDK object keeps the
         * size it was built with, so later loads through it are not changed here.
         */
        public synchronized void setAdSize(int width, int height) {
            this.adWidth = width;
            this.adHeight = height;
            if (this.adViews != null) {
                try {
                    for (NativeExpressADView adv : this.adViews) {
                        if (adv != null) {
                            adv.setAdSize(createAdSize());
                        }
                    }
                } catch (Exception e) {
                    NSLog.e(logTag, "setAdSize", e);
                }
            }
        }

        public void setVisible(boolean v) {
            if (this.container != null) {
                this.container.setVisibility(v ? View.VISIBLE : View.GONE);
            }
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }

    }

    public class ADNativeCustom {
        private Activity activity;
        private ADNativeCustomListener listener;
        /**
         * Either a dp size or one of the layout constants -1 and -2; createLayoutParams interprets
         * them.
         */
        private int widthDp;
        private int heightDp;
        private int marginLeft;
        private int marginTop;
        private boolean containerAdded;
        private ViewGroup container;
        /**
         * Controls visibility both while loading and after addAds; unlike the express and media
         * classes, a false value keeps the ads hidden after they arrive.
         */
        private boolean autoShow;
        private NativeAD nativeAD;
        private List<NativeADDataRef> adDataList = new ArrayList();
        private boolean showCloseButton = true;
        private int loadCount = 1;

        private ADNativeCustom() {
        }

        /**
         * Like ADNativeExpress.startWithMargin, but the container added over the content has a
         * white background.
         */
        @Deprecated
        private ADNativeCustom startWithMargin(Activity activity, int widthDp, int heightDp, int marginLeftDp, int marginTopDp, boolean autoShow, boolean showCloseButton, int loadCount, ADNativeCustomListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.widthDp = widthDp;
            this.heightDp = heightDp;
            this.marginLeft = marginLeftDp;
            this.marginTop = marginTopDp;
            this.activity = activity;
            this.autoShow = autoShow;
            this.loadCount = loadCount <= 0 ? 1 : loadCount;
            this.showCloseButton = showCloseButton;
            this.listener = listener;
            if (this.activity != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = dipToPx(activity, marginTopDp);
                layoutParams.leftMargin = dipToPx(activity, marginLeftDp);
                layoutParams.gravity = Gravity.CENTER;
                this.container = new FrameLayout(activity);
                this.container.setBackgroundColor(Color.parseColor("#ffffff"));
                this.activity.addContentView(this.container, layoutParams);
                containerAdded = true;
            }
            loadInto(this.container);
            return this;
        }

        private ADNativeCustom startWithContainer(Activity activity, int widthDp, int heightDp, ViewGroup container, boolean autoShow, boolean showCloseButton, int loadCount, ADNativeCustomListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.widthDp = widthDp;
            this.heightDp = heightDp;
            this.activity = activity;
            this.autoShow = autoShow;
            this.container = container;
            this.loadCount = loadCount <= 0 ? 1 : loadCount;
            this.showCloseButton = showCloseButton;
            this.listener = listener;
            loadInto(this.container);
            return this;
        }

        /**
         * Asks NativeAD for loadCount ads 100 ms later. With autoShow false the container stays
         * hidden even after addAds, so setVisible(true), or show on ADInterstitial, must reveal
         * it.
         */
        private void loadInto(ViewGroup container) {
            checkPrecondition();
            String posId = getNativePosId(activity);
            this.nativeAD = new NativeAD(activity, resolveAppId(activity, posId), posId, new NativeCustomListener());
            if (!autoShow) setVisible(false);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(loadCount);
                }
            }, 100);
        }

        class NativeCustomListener implements NativeAD.NativeAdListener {
            @Override
            public void onADLoaded(List<NativeADDataRef> adList) {
                addAds(adList);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef data) {
                if (data.isAPP()) {
                    int sts = data.getAPPStatus();
                    if (sts != 4) {
                        NSLog.d(logTag, TsUtil.getNativeADSts(data));
                    }
                } else {
                    NSLog.d(logTag, TsUtil.getNativeADSts(data));
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativecustom.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADError(NativeADDataRef data, AdError adError) {
                if (listener != null && nativeAD != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativecustom.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }
        }

        /**
         * Replaces the current ads with the new list. Each ad gets a view by pattern type per the
         * note below; a video ad is shown as its still image with the media view hidden, and any
         * other type is logged and skipped. Views are sized by createLayoutParams, report exposure
         * after being attached, and forward clicks to the SDK.
         */
        private synchronized void addAds(List<NativeADDataRef> adList) {
            destroyAds();
            try {
                checkPrecondition();
                if (this.container != null && autoShow) {
                    this.container.setVisibility(View.VISIBLE);
                }
                if (this.container != null && this.container.getChildCount() > 0) {
                    this.container.removeAllViews();
                }
                if (this.adDataList == null) {
                    this.adDataList = adList;
                } else {
                    this.adDataList.clear();
                    this.adDataList.addAll(adList);
                }
                if (this.container != null) {
                    LinearLayout mAdContainer;
                    if (this.adDataList.size() > 1) {
                        mAdContainer = new LinearLayout(activity);
                        mAdContainer.setOrientation(LinearLayout.VERTICAL);
                        mAdContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (containerAdded) {
                            ScrollView scrollView = new ScrollView(activity);
                            this.container.addView(scrollView);
                            scrollView.addView(mAdContainer, layoutParams);
                        } else {
                            this.container.addView(mAdContainer, layoutParams);
                        }
                    } else {
                        mAdContainer = null;
                    }
                    // pattern types: 1 two images two texts, 2 video, 3 three images, 4 one image two texts
                    for (NativeADDataRef data : this.adDataList) {
                        View adv = null;
                        if (data.getAdPatternType() == 3) {
                            AdNative3Image v = new AdNative3Image(activity);
                            v.setText(data.getDesc());
                            v.setTitle(data.getTitle());
                            v.setImages(data.getImgList());
                            v.buttonView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
                            v.buttonView.setOnClickListener(showCloseButton ? new ClosedClick(v, data) : null);
                            adv = v;
                        } else if (data.getAdPatternType() == 1 || data.getAdPatternType() == 2) {
                            AdNative2Image2Text v = new AdNative2Image2Text(activity);
                            v.setTitle(data.getTitle());
                            v.setText(data.getDesc());
                            v.setBigImage(data.getImgUrl());
                            v.setLogoImage(data.getIconUrl());
                            v.mediaView.setVisibility(View.GONE);
                            v.imageView.setVisibility(View.VISIBLE);
                            v.buttonView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
                            v.buttonView.setOnClickListener(showCloseButton ? new ClosedClick(v, data) : null);
                            adv = v;
                        } else if (data.getAdPatternType() == 4) {
                            AdNative1Image2Text v = new AdNative1Image2Text(activity);
                            v.setLogoImage(data.getIconUrl());
                            v.setTitle(data.getTitle());
                            v.setText(data.getDesc());
                            v.buttonView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
                            v.buttonView.setOnClickListener(showCloseButton ? new ClosedClick(v, data) : null);
                            adv = v;
                        }
                        if (adv != null) {
                            ViewGroup.LayoutParams layoutParams = createLayoutParams();
                            if (mAdContainer == null) {
                                this.container.addView(adv, layoutParams);
                            } else {
                                mAdContainer.addView(adv, layoutParams);
                            }
                            data.onExposured(adv);
                            adv.setOnClickListener(new AdClick(data));
                        } else {
                            NSLog.i(logTag, "不支持的原生广告模板类型：" + data.getAdPatternType());
                        }
                    }
                    // onSuccess fires even when every ad was of an unsupported type and nothing
                    // was added.
                    if (listener != null && nativeAD != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null && nativeAD != null) {
                        listener.onError(new AdError(-1, "广告容器为null"));
                    }
                    try {
                        destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                NSLog.e(logTag, "addAd", e);
            }
        }

        /**
         * Activity and container must be set; an empty native id is only reported to the listener,
         * and loading still goes ahead.
         */
        @SuppressWarnings({"ThrowableResultOfMethodCallIgnored", "ThrowablePrintedToSystemOut"})
        private void checkPrecondition() {
            try {
                if (this.activity == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Activity不能为null"));
                    }
                    Exception exception = new Exception("Activity不能为null");
                    NSLog.e(logTag, "adnativecustom.precondition", exception);
                    throw exception;
                }
                if (this.container == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "广告位置容器不能为null"));
                    }
                    Exception exception = new Exception("广告容器不能为null");
                    NSLog.e(logTag, "adnativecustom.precondition", exception);
                    throw exception;
                }
                String posId = getNativePosId(activity);
                if (posId == null || posId.length() == 0) {
                    NSLog.i(logTag, "不支持的广告类型");
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "不支持的广告类型"));
                    }
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * -1 and -2 pass through as MATCH_PARENT and WRAP_CONTENT, positive values become pixels,
         * and 0 or other negatives keep the defaults of MATCH_PARENT width and WRAP_CONTENT
         * height. For example widthDp 300 at density 2.0 gives 600 px, and heightDp 0 gives
         * WRAP_CONTENT.
         */
        private ViewGroup.LayoutParams createLayoutParams() {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (widthDp == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (widthDp == ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (widthDp > 0) {
                lp.width = dipToPx(activity, widthDp);
            }
            if (heightDp == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (heightDp == ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (heightDp > 0) {
                lp.height = dipToPx(activity, heightDp);
            }
            return lp;
        }

        /**
         * Empties the container, detaches it only when this class added it, and clears the ad list
         * in finally even if view removal throws.
         */
        public void destroy() {
            try {
                if (this.container != null) {
                    this.container.removeAllViews();
                    if (containerAdded) {
                        ViewGroup parent = (ViewGroup) this.container.getParent();
                        if (parent != null) {
                            parent.removeView(this.container);
                        }
                    }
                }
            } catch (Exception e) {
                throw e;
            } finally {
                destroyAds();
            }
        }

        private synchronized void destroyAds() {
            if (this.adDataList != null) {
                try {
                    for (NativeADDataRef item : this.adDataList) {
                    }
                    this.adDataList.clear();
                } catch (Exception e) {
                    NSLog.e(logTag, "destroy", e);
                }
            }
        }

        public void loadAd(int count) {
            if (this.nativeAD != null) {
                this.nativeAD.loadAD(count <= 0 ? 1 : count);
            }
        }

        public void setVisible(boolean v) {
            if (this.container != null) {
                this.container.setVisibility(v ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Reports the closing ad's index in the current list before removing it, so closing the
         * second of three reports 1. After removal, closing the last remaining ad destroys the
         * unit; otherwise only this view leaves its parent. A failure is logged and followed by a
         * full destroy.
         */
        class ClosedClick implements View.OnClickListener {
            private boolean closed;
            private ViewGroup adView;
            private NativeADDataRef adData;

            private ClosedClick(ViewGroup adView, NativeADDataRef adData) {
                this.adView = adView;
                this.adData = adData;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (adView != null && adDataList != null && adData != null) {
                        if (listener != null) {
                            listener.onClose(adDataList.indexOf(adData), this.adView);
                        }
                        if (adDataList.remove(adData)) {
                            if (adDataList.size() == 0) {
                                destroy();
                            } else {
                                ViewGroup parent = (ViewGroup) this.adView.getParent();
                                if (parent.getChildCount() > 0) {
                                    parent.removeView(this.adView);
                                } else {
                                    destroy();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    NSLog.e(logTag, "adnativecustom.closedClick", e);
                    try {
                        destroy();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        /**
         * Forwards a click on the ad view to its own data object so the SDK runs the click action.
         */
        class AdClick implements View.OnClickListener {
            private NativeADDataRef adData;

            private AdClick(NativeADDataRef adData) {
                this.adData = adData;
            }

            @Override
            public void onClick(View v) {
                if (adData != null) {
                    adData.onClicked(v);
                }
            }
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    public class ADNativeCustomList {
        private Context context;
        private ADNativeCustomListListener listener;
        private NativeAD nativeAD;

        private ADNativeCustomList() {
        }

        /**
         * The context must be set; an empty native id is only reported to the listener.
         */
        private void checkPrecondition() {
            try {
                if (this.context == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Context不能为null"));
                    }
                    Exception exception = new Exception("Context不能为null");
                    NSLog.e(logTag, "adnativecustomlist.precondition", exception);
                    throw exception;
                }
                String posId = getNativePosId(this.context);
                if (posId == null || posId.length() == 0) {
                    NSLog.i(logTag, "不支持的广告类型");
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "不支持的广告类型"));
                    }
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        public void loadAd(int count) {
            if (this.nativeAD != null) {
                this.nativeAD.loadAD(count <= 0 ? 1 : count);
            }
        }

        /**
         * Creates the NativeAD without loading; call loadAd(count) afterwards. The listener
         * receives the raw data list and renders it itself; nothing here reports exposure or
         * clicks.
         */
        public ADNativeCustomList loadAdList(Context context, ADNativeCustomListListener listener) {
            this.context = context;
            this.listener = listener;
            checkPrecondition();
            String posId = getNativePosId(this.context);
            this.nativeAD = new NativeAD(this.context, resolveAppId(this.context, posId), posId, new NativeCustomListener());
            return this;
        }

        class NativeCustomListener implements NativeAD.NativeAdListener {
            @Override
            public void onADLoaded(List<NativeADDataRef> adDataList) {
                if (listener != null) {
                    listener.onLoaded(adDataList);
                }
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                if (nativeADDataRef.isAPP()) {
                    int sts = nativeADDataRef.getAPPStatus();
                    if (sts != 4) {
                        NSLog.d(logTag, TsUtil.getNativeADSts(nativeADDataRef));
                    }
                } else {
                    NSLog.d(logTag, TsUtil.getNativeADSts(nativeADDataRef));
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativecustomlist.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                if (listener != null && nativeAD != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativecustomlist.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    public class ADNativeExpressList {
        private Context context;
        private ADNativeExpressListListener listener;
        private NativeExpressAD nativeExpressAD;
        private List<NativeExpressADView> adViews;
        private boolean supportVideo;

        private ADNativeExpressList() {
        }

        /**
         * Builds an express object for full-width, automatic-height views and stops; loadAd(count)
         * starts the request.
         */
        private ADNativeExpressList start(Context context, boolean supportVideo, ADNativeExpressListListener listener) {
            this.context = context;
            this.listener = listener;
            this.supportVideo = supportVideo;
            checkPrecondition();
            String posId;
            if (supportVideo) {
                posId = getNativeExpressSupportVideoPosId(context);
            } else {
                posId = getNativeExpressPosId(context);
            }
            this.nativeExpressAD = new NativeExpressAD(context, createAdSize(), resolveAppId(context, posId), posId, new NativeExpressListener());
            this.nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(false)
                    .build());
            this.nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            return this;
        }

        private ADSize createAdSize() {
            // full width, automatic height
            return new ADSize(-1, -2);
        }

        @SuppressWarnings("ThrowablePrintedToSystemOut")
        private void checkPrecondition() {
            try {
                if (this.context == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Context不能为null"));
                    }
                    Exception exception = new Exception("Context不能为null");
                    NSLog.e(logTag, "adnativeexpresslist.precondition", exception);
                    throw exception;
                }
                String posId;
                if (this.supportVideo) {
                    posId = getNativeExpressSupportVideoPosId(context);
                } else {
                    posId = getNativeExpressPosId(context);
                }
                if (posId == null || posId.length() == 0) {
                    NSLog.i(logTag, "不支持的广告类型");
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "不支持的广告类型"));
                    }
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Destroys the views kept from the last onADLoaded and clears that list, which is the same
         * list object onADLoaded received.
         */
        public synchronized void destory() {
            if (this.adViews != null) {
                try {
                    for (NativeExpressADView item : this.adViews) {
                        if (item != null) {
                            item.destroy();
                        }
                    }
                    this.adViews.clear();
                } catch (Exception e) {
                    NSLog.e(logTag, "destroy", e);
                }
            }
        }

        public void loadAd(int count) {
            if (this.nativeExpressAD != null) {
                this.nativeExpressAD.loadAD(count <= 0 ? 1 : count);
            }
        }

        class NativeExpressListener implements NativeExpressAD.NativeExpressADListener {

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativeexpresslist.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            /**
             * Keeps the list for destory and hands the caller the same views as plain Views, video
             * views having mediaListener attached first. No render() call happens here, unlike
             * ADNativeExpress.addAds. With no listener the views are stored but passed nowhere.
             */
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                adViews = adList;
                if (listener != null) {
                    List<View> views = new ArrayList();
                    for (NativeExpressADView adv : adList) {
                        // pattern type 2: video
                        if (adv.getBoundData().getAdPatternType() == 2) {
                            adv.setMediaListener(mediaListener);
                        }
                        views.add(adv);
                    }
                    listener.onLoaded(views);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                NSLog.e(logTag, "adnativeexpresslist.onRenderFail", new Exception("渲染广告失败"));
            }

            /**
             * Only notifies the caller; removing the closed view is left to the caller that placed
             * it.
             */
            @Override
            public void onADClosed(NativeExpressADView adView) {
                if (listener != null && context != null) {
                    listener.onClosed(adView);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
        }

        private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                NSLog.e(logTag, "adnativeexpresslist.onVideoError", adError == null ? new Exception("视频播放失败") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            }
        };

        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    public class ADNativeMedia {
        private Activity activity;
        private ADNativeMediaListener listener;
        private boolean containerAdded;
        private ViewGroup container;
        private boolean visibleOnLoad;
        private boolean autoPlayVideo;
        private NativeMediaAD nativeMediaAD;
        private List<NativeMediaADData> adDataList = new ArrayList();
        /**
         * Maps each ad's position in adDataList to the view built for it, so bindData can find the
         * view from the ad through indexOf; ClosedClick shifts keys down on removal to keep both
         * in step.
         */
        private Map<Integer, IAdNativeCustom> viewsByIndex = new HashMap();
        private boolean showCloseButton = true;
        private int loadCount = 1;
        /**
         * Defaults to on and is passed to each video when it is bound; setVolumeOn also applies it
         * to videos already playing.
         */
        private boolean volumeOn = true;
        /**
         * The single listener registered by listenScroll, kept so destroyAds can unregister it
         * from the same ScrollView.
         */
        private ScrollChangedListener scrollListener;

        private ADNativeMedia() {
        }

        /**
         * Same placement as the other margin variants: a centered FrameLayout over the content
         * with dp margins converted to pixels.
         */
        @Deprecated
        private ADNativeMedia startWithMargin(Activity activity, int marginLeftDp, int marginTopDp, boolean visibleOnLoad, boolean showCloseButton, boolean autoPlayVideo, int loadCount, ADNativeMediaListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.showCloseButton = showCloseButton;
            this.activity = activity;
            this.visibleOnLoad = visibleOnLoad;
            this.autoPlayVideo = autoPlayVideo;
            this.loadCount = loadCount <= 0 ? 1 : loadCount;
            this.listener = listener;
            if (this.activity != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = dipToPx(activity, marginTopDp);
                layoutParams.leftMargin = dipToPx(activity, marginLeftDp);
                layoutParams.gravity = Gravity.CENTER;
                this.container = new FrameLayout(activity);
                this.activity.addContentView(this.container, layoutParams);
                containerAdded = true;
            }
            loadInto(this.container);
            return this;
        }

        private ADNativeMedia startWithContainer(Activity activity, ViewGroup container, boolean visibleOnLoad, boolean showCloseButton, boolean autoPlayVideo, int loadCount, ADNativeMediaListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.showCloseButton = showCloseButton;
            this.activity = activity;
            this.visibleOnLoad = visibleOnLoad;
            this.autoPlayVideo = autoPlayVideo;
            this.container = container;
            this.loadCount = loadCount <= 0 ? 1 : loadCount;
            this.listener = listener;
            loadInto(container);
            return this;
        }

        /**
         * Loads loadCount native media ads 100 ms later; the container is hidden meanwhile when
         * visibleOnLoad is false, and addAds shows it again.
         */
        private void loadInto(ViewGroup container) {
            checkPrecondition();
            String posId = getNativeVideoPosId(activity);
            nativeMediaAD = new NativeMediaAD(activity, resolveAppId(activity, posId), posId, new NativeMediaListener());
            nativeMediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            if (!visibleOnLoad) setVisible(false);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(loadCount);
                }
            }, 100);
        }

        class NativeMediaListener implements NativeMediaAD.NativeMediaADListener {
            @Override
            public void onADLoaded(List<NativeMediaADData> adList) {
                addAds(adList);
            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
                if (nativeMediaADData.isAPP()) {
                    int sts = nativeMediaADData.getAPPStatus();
                    if (sts != 4) {
                        NSLog.d(logTag, TsUtil.getNativeADSts(nativeMediaADData));
                    }
                } else {
                    NSLog.d(logTag, TsUtil.getNativeADSts(nativeMediaADData));
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativemedia.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
                if (listener != null && nativeMediaAD != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativemedia.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADExposure(NativeMediaADData nativeMediaADData) {
            }

            @Override
            public void onADClicked(NativeMediaADData nativeMediaADData) {
                NSLog.i(logTag, "广告点击");
            }

            @Override
            public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
                NSLog.i(logTag, "视频素材加载完成");
                // A finished video preload is bound to its view here, not in addAds.
                bindData(nativeMediaADData);
            }
        }

        /**
         * Binds the finished video to its view with the stored volume and auto-play settings. An
         * ad no longer in the list, such as one closed before its video finished loading, has
         * index -1 and is ignored.
         */
        private void bindData(NativeMediaADData nativeMediaADData) {
            if (this.adDataList != null && this.viewsByIndex != null) {
                int idx = this.adDataList.indexOf(nativeMediaADData);
                if (idx != -1) {
                    IAdNativeCustom view = this.viewsByIndex.get(idx);
                    if (view != null) {
                        view.bindMediaView(nativeMediaADData, true, volumeOn, this.autoPlayVideo);
                    }
                }
            }
        }

        /**
         * Tells each video ad about scrolling of the ScrollView found by listenScroll, passing the
         * ad's list index as its position.
         */
        class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
            private ScrollView scrollView;

            private ScrollChangedListener(ScrollView scrollView) {
                this.scrollView = scrollView;
            }

            @Override
            public void onScrollChanged() {
                if (adDataList != null) {
                    try {
                        for (int i = 0; i < adDataList.size(); i++) {
                            NativeMediaADData item = adDataList.get(i);
                            if (item != null) {
                                // pattern type 2: video
                                if (item.getAdPatternType() == 2) {
                                    item.onScroll(i, scrollView);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Like ADNativeCustom.addAds with two media steps added: a scroll listener is registered
         * when there is more than one ad, and each video ad preloads its video, whose completion
         * later binds it to its view through viewsByIndex. Unsupported pattern types get no view
         * and no map entry.
         */
        private synchronized void addAds(List<NativeMediaADData> adList) {
            destroyAds();
            try {
                checkPrecondition();
                if (this.container != null && this.container.getVisibility() != View.VISIBLE) {
                    this.container.setVisibility(View.VISIBLE);
                }
                if (this.container != null && this.container.getChildCount() > 0) {
                    this.container.removeAllViews();
                }
                this.viewsByIndex.clear();
                if (this.adDataList == null) {
                    this.adDataList = adList;
                } else {
                    this.adDataList.clear();
                    this.adDataList.addAll(adList);
                }
                if (this.container != null) {
                    LinearLayout mAdContainer;
                    if (this.adDataList.size() > 1) {
                        mAdContainer = new LinearLayout(activity);
                        mAdContainer.setOrientation(LinearLayout.VERTICAL);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (containerAdded) {
                            ScrollView scrollView = new ScrollView(activity);
                            this.container.addView(scrollView);
                            scrollView.addView(mAdContainer, layoutParams);
                            // Here the ScrollView just made is mAdContainer's parent, so the
                            // search stops there; for a caller's container the search starts at
                            // that container and climbs to any enclosing ScrollView.
                            listenScroll(mAdContainer);
                        } else {
                            listenScroll(this.container);
                            this.container.addView(mAdContainer, layoutParams);
                        }
                    } else {
                        mAdContainer = null;
                    }
                    // pattern types: 1 two images two texts, 2 video, 3 three images, 4 one image two texts
                    for (int i = 0; i < this.adDataList.size(); i++) {
                        NativeMediaADData data = this.adDataList.get(i);
                        ViewGroup adv = null;
                        if (data.getAdPatternType() == 3) {
                            AdNative3Image v = new AdNative3Image(activity);
                            v.setText(data.getDesc());
                            v.setTitle(data.getTitle());
                            v.setImages(data.getImgList());
                            v.buttonView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
                            v.buttonView.setOnClickListener(showCloseButton ? new ClosedClick(v, data) : null);
                            adv = v;
                        } else if (data.getAdPatternType() == 1 || data.getAdPatternType() == 2) {
                            AdNative2Image2Text v = new AdNative2Image2Text(activity);
                            v.setTitle(data.getTitle());
                            v.setText(data.getDesc());
                            v.setMediaImage(data.getImgUrl());
                            v.setLogoImage(data.getIconUrl());
                            v.mediaView.setVisibility(View.GONE);
                            v.imageView.setVisibility(View.VISIBLE);
                            v.buttonView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
                            v.buttonView.setOnClickListener(showCloseButton ? new ClosedClick(v, data) : null);
                            adv = v;
                        } else if (data.getAdPatternType() == 4) {
                            AdNative1Image2Text v = new AdNative1Image2Text(activity);
                            v.setLogoImage(data.getIconUrl());
                            v.setTitle(data.getTitle());
                            v.setText(data.getDesc());
                            v.buttonView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
                            v.buttonView.setOnClickListener(showCloseButton ? new ClosedClick(v, data) : null);
                            adv = v;
                        }
                        if (adv != null) {
                            this.viewsByIndex.put(i, (IAdNativeCustom) adv);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (mAdContainer == null) {
                                this.container.addView(adv, layoutParams);
                            } else {
                                mAdContainer.addView(adv, layoutParams);
                            }
                            data.onExposured(adv);
                            adv.setOnClickListener(new AdClick(data));

                        }
                        // Preloading only starts fetching; the view shows the still image until
                        // onADVideoLoaded calls bindData.
                        if (data.getAdPatternType() == 2) {
                            data.preLoadVideo();
                        }
                    }
                    if (listener != null && nativeMediaAD != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null && nativeMediaAD != null) {
                        listener.onError(new AdError(-1, "广告容器为null"));
                    }
                    try {
                        destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                NSLog.e(logTag, "addAd", e);
            }
        }

        /**
         * Activity and container must be set; an empty native video id is only reported to the
         * listener.
         */
        @SuppressWarnings({"ThrowableResultOfMethodCallIgnored", "ThrowablePrintedToSystemOut"})
        private void checkPrecondition() {
            try {
                if (this.activity == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Activity不能为null"));
                    }
                    Exception exception = new Exception("Activity不能为null");
                    NSLog.e(logTag, "adnativeexpress.precondition", exception);
                    throw exception;
                }
                if (this.container == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "广告位置容器不能为null"));
                    }
                    Exception exception = new Exception("广告容器不能为null");
                    NSLog.e(logTag, "adnativeexpress.precondition", exception);
                    throw exception;
                }
                String posId = getNativeVideoPosId(activity);
                if (posId == null || posId.length() == 0) {
                    NSLog.i(logTag, "不支持的广告类型");
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "不支持的广告类型"));
                    }
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        class ClosedClick implements View.OnClickListener {
            private ViewGroup adView;
            private NativeMediaADData adData;

            private ClosedClick(ViewGroup adView, NativeMediaADData adData) {
                this.adView = adView;
                this.adData = adData;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (adView != null && adDataList != null && adData != null) {
                        // Taken before removal so the listener gets the position the ad had while
                        // it was shown.
                        int index = adDataList.indexOf(adData);
                        if (listener != null) {
                            listener.onClose(index, this.adView);
                        }
                        if (adDataList.remove(adData)) {
                            // The ads after it move up one place, and their views with them.
                            viewsByIndex.remove(index);
                            // Closing index 1 of three ads: the list shrinks to two, key 1 is
                            // dropped, and the view under key 2 moves to key 1, so keys 0 and 1
                            // again match the list.
                            for (int i = index; i < adDataList.size(); i++) {
                                IAdNativeCustom next = viewsByIndex.remove(i + 1);
                                if (next != null) {
                                    viewsByIndex.put(i, next);
                                }
                            }
                            if (adDataList.size() == 0) {
                                destroy();
                            } else {
                                ViewGroup parent = (ViewGroup) this.adView.getParent();
                                if (parent.getChildCount() > 0) {
                                    parent.removeView(this.adView);
                                } else {
                                    destroy();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    NSLog.e(logTag, "adnativecustom.closedClick", e);
                    try {
                        destroy();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        /**
         * Forwards a click on the ad view to its media data so the SDK runs the click action.
         */
        class AdClick implements View.OnClickListener {
            private NativeMediaADData adData;

            private AdClick(NativeMediaADData adData) {
                this.adData = adData;
            }

            @Override
            public void onClick(View v) {
                if (adData != null) {
                    adData.onClicked(v);
                }
            }
        }

        /**
         * Destroys each ad's SDK data, clears the list and the index map, and unregisters the
         * scroll listener from the ScrollView it was added to, so a later addAds can register a
         * fresh one.
         */
        private synchronized void destroyAds() {
            if (this.adDataList != null) {
                try {
                    for (NativeMediaADData item : this.adDataList) {
                        if (item != null) {
                            item.destroy();
                        }
                    }
                    this.adDataList.clear();
                    this.viewsByIndex.clear();
                    if (this.scrollListener != null) {
                        this.scrollListener.scrollView.getViewTreeObserver().removeOnScrollChangedListener(this.scrollListener);
                        this.scrollListener = null;
                    }
                } catch (Exception e) {
                    NSLog.e(logTag, "destroy", e);
                }
            }
        }

        /**
         * nativeMediaAD is kept, so loadAd(count) still sends requests after destroy.
         */
        public void destroy() {
            destroyAds();
            if (this.container != null) {
                this.container.removeAllViews();
                if (containerAdded) {
                    ViewGroup parent = (ViewGroup) this.container.getParent();
                    if (parent != null) {
                        parent.removeView(this.container);
                    }
                }
            }
        }

        public void loadAd(int count) {
            if (this.nativeMediaAD != null) {
                this.nativeMediaAD.loadAD(count <= 0 ? 1 : count);
            }
        }

        /**
         * Resumes playback in every bound view; does nothing before any ad view exists. The caller
         * forwards this from its activity lifecycle, as with onStop.
         */
        public void onResume() {
            if (!this.viewsByIndex.isEmpty()) {
                for (IAdNativeCustom view : this.viewsByIndex.values()) {
                    view.playResume();
                }
            }
        }

        public void onStop() {
            if (!this.viewsByIndex.isEmpty()) {
                for (IAdNativeCustom view : this.viewsByIndex.values()) {
                    view.playStop();
                }
            }
        }

        public void setVisible(boolean v) {
            if (this.container != null) {
                this.container.setVisibility(v ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Walks up the parent chain to the nearest ScrollView and registers one scroll listener
         * there; reaching a parent that is not a ViewGroup, at the top of the hierarchy, ends the
         * search without registering.
         */
        private void listenScroll(ViewGroup container) {
            if (container != null && container.getParent() instanceof ViewGroup) {
                if (container.getParent() instanceof ScrollView) {
                    ScrollView scrollView = (ScrollView) container.getParent();
                    scrollListener = new ScrollChangedListener(scrollView);
                    scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                } else {
                    listenScroll((ViewGroup) container.getParent());
                }
            }
        }

        /**
         * Applies only to video ads playing now; the stored value is used for videos bound later.
         */
        public void setVolumeOn(boolean v) {
            this.volumeOn = v;
            if (this.adDataList != null) {
                for (NativeMediaADData item : this.adDataList) {
                    if (item != null) {
                        if (item.getAdPatternType() == 2) {
                            if (item.isPlaying()) {
                                item.setVolumeOn(this.volumeOn);
                            }
                        }
                    }
                }
            }
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    public class ADNativeMediaList {
        private Activity activity;
        private ADNativeMediaListListener listener;
        private NativeMediaAD nativeMediaAD;

        private ADNativeMediaList() {
        }

        /**
         * Creates the NativeMediaAD without loading; loadAd(count) starts the request, and the
         * listener receives the raw data list.
         */
        public ADNativeMediaList loadAdList(Activity activity, ADNativeMediaListListener listener) {
            this.activity = activity;
            this.listener = listener;
            checkPrecondition();
            String posId = getNativeVideoPosId(this.activity);
            nativeMediaAD = new NativeMediaAD(this.activity, resolveAppId(this.activity, posId), posId, new NativeMediaListener());
            return this;
        }

        @SuppressWarnings({"ThrowableResultOfMethodCallIgnored", "ThrowablePrintedToSystemOut"})
        private void checkPrecondition() {
            try {
                if (this.activity == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Activity不能为null"));
                    }
                    Exception exception = new Exception("Activity不能为null");
                    NSLog.e(logTag, "adnativecustom.precondition", exception);
                    throw exception;
                }
                String posId = getNativeVideoPosId(activity);
                if (posId == null || posId.length() == 0) {
                    NSLog.i(logTag, "不支持的广告类型");
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "不支持的广告类型"));
                    }
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        public void loadAd(int count) {
            if (this.nativeMediaAD != null) {
                this.nativeMediaAD.loadAD(count <= 0 ? 1 : count);
            }
        }

        class NativeMediaListener implements NativeMediaAD.NativeMediaADListener {
            @Override
            public void onADLoaded(List<NativeMediaADData> adList) {
                if (listener != null) {
                    listener.onLoaded(adList);
                }

            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
                if (nativeMediaADData.isAPP()) {
                    int sts = nativeMediaADData.getAPPStatus();
                    if (sts != 4) {
                        NSLog.d(logTag, TsUtil.getNativeADSts(nativeMediaADData));
                    }
                } else {
                    NSLog.d(logTag, TsUtil.getNativeADSts(nativeMediaADData));
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativemedialist.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
                if (listener != null && nativeMediaAD != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativemedialist.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADExposure(NativeMediaADData nativeMediaADData) {
            }

            @Override
            public void onADClicked(NativeMediaADData nativeMediaADData) {
                NSLog.i(logTag, "广告点击");
            }

            @Override
            public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
                NSLog.i(logTag, "视频素材加载完成");
            }
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    public class ADNativeMediaPaster {
        private Activity activity;
        private ADNativeMediaPasterListener listener;
        private boolean containerAdded;
        private ViewGroup container;
        private boolean visibleOnLoad;
        private boolean showClose;
        private NativeMediaAD nativeMediaAD;
        /**
         * The single ad kept from a loaded batch; destroyAd destroys and nulls it.
         */
        private NativeMediaADData adData;
        private AdNativePasterView pasterView;
        /**
         * Every load requests 10 ads, of which addAd keeps one.
         */
        private int adCount = 10;
        private int delayShowClosed = 0;
        private boolean volumeOn = true;
        /**
         * Set once the video has been bound to the paster view; each loadAd clears it, and
         * setVisible checks it so showing a hidden paster binds a ready video once.
         */
        private boolean dataBound = false;

        private ADNativeMediaPaster() {
        }

        /**
         * Same placement as the other margin variants; the ad count is fixed by adCount instead of
         * a parameter.
         */
        @Deprecated
        private ADNativeMediaPaster startWithMargin(Activity activity, int marginLeftDp, int marginTopDp, boolean visibleOnLoad, boolean showClose, int delayShowClose, ADNativeMediaPasterListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.delayShowClosed = delayShowClose;
            this.activity = activity;
            this.visibleOnLoad = visibleOnLoad;
            this.showClose = showClose;
            this.listener = listener;
            if (this.activity != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = dipToPx(activity, marginTopDp);
                layoutParams.leftMargin = dipToPx(activity, marginLeftDp);
                layoutParams.gravity = Gravity.CENTER;
                this.container = new FrameLayout(activity);
                this.activity.addContentView(this.container, layoutParams);
                containerAdded = true;
            }
            loadInto(this.container);
            return this;
        }

        private ADNativeMediaPaster startWithContainer(Activity activity, ViewGroup container, boolean visibleOnLoad, boolean showClose, int delayShowClose, ADNativeMediaPasterListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.delayShowClosed = delayShowClose;
            this.activity = activity;
            this.visibleOnLoad = visibleOnLoad;
            this.showClose = showClose;
            this.container = container;
            this.listener = listener;
            loadInto(container);
            return this;
        }

        /**
         * Hides the container directly while loading; addAd later sets visibility from
         * visibleOnLoad.
         */
        private void loadInto(ViewGroup container) {
            checkPrecondition();
            String posId = getNativeVideoPosId(activity);
            nativeMediaAD = new NativeMediaAD(activity, resolveAppId(activity, posId), posId, new NativeMediaListener());
            nativeMediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            if (!visibleOnLoad) this.container.setVisibility(View.GONE);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 100);
        }

        class NativeMediaListener implements NativeMediaAD.NativeMediaADListener {
            @Override
            public void onADLoaded(List<NativeMediaADData> adList) {
                addAd(adList);
            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
                if (nativeMediaADData.isAPP()) {
                    int sts = nativeMediaADData.getAPPStatus();
                    if (sts != 4) {
                        NSLog.d(logTag, TsUtil.getNativeADSts(nativeMediaADData));
                    }
                } else {
                    NSLog.d(logTag, TsUtil.getNativeADSts(nativeMediaADData));
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativemediapaster.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
                if (listener != null && nativeMediaAD != null) {
                    listener.onError(adError);
                }
                NSLog.e(logTag, "adnativemediapaster.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADExposure(NativeMediaADData nativeMediaADData) {
                NSLog.i(logTag, "广告曝光");
            }

            @Override
            public void onADClicked(NativeMediaADData nativeMediaADData) {
                NSLog.i(logTag, "广告点击");
            }

            /**
             * For a video ad, success is reported only here, after the material has loaded; with
             * visibleOnLoad the ad is exposed and the video bound right away, otherwise binding
             * waits for setVisible(true).
             */
            @Override
            public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
                NSLog.i(logTag, "视频素材加载完成");
                if (listener != null && nativeMediaAD != null) {
                    listener.onSuccess();
                }
                if (visibleOnLoad) {
                    exposeAd();
                    bindData(nativeMediaADData);
                }
            }
        }

        /**
         * Needs both the chosen ad and its view. The ad reported by the SDK is bound together with
         * the close delay, volume, close-button flag and listener.
         */
        private void bindData(NativeMediaADData data) {
            if (this.adData != null && this.pasterView != null) {
                this.dataBound = true;
                this.pasterView.setDelayShowClosed(this.delayShowClosed);
                this.pasterView.bindMediaView(data, true, this.volumeOn, this.showClose, this.listener);
            }
        }

        /**
         * Keeps one ad: the first video in the list, else the first entry. Pattern 3 uses the
         * three-image view, 1 and 2 the media view shown as a still image until bound; other types
         * are reported as unsupported and the unit is destroyed. Non-video ads report success at
         * once, video ads after onADVideoLoaded.
         */
        private synchronized void addAd(List<NativeMediaADData> adList) {
            destroyAd();
            try {
                checkPrecondition();
                if (this.container != null) this.container.setVisibility(visibleOnLoad ? View.VISIBLE : View.GONE);
                if (this.container != null && this.container.getChildCount() > 0) {
                    this.container.removeAllViews();
                }
                this.adData = null;
                // prefer a video ad (pattern type 2)
                for (int i = 0; i < adList.size(); i++) {
                    if (adList.get(i).getAdPatternType() == 2) {
                        adData = adList.get(i);
                        break;
                    }
                }
                if (adData == null) {
                    adData = adList.get(0);
                }
                if (this.container != null) {
                    AdNativePasterView pv = null;
                    if (adData.getAdPatternType() == 3) {
                        AdNative3I v = new AdNative3I(activity);
                        v.setImages(adData.getImgList());
                        v.mediaView.setVisibility(View.GONE);
                        v.imgLayout.setVisibility(View.VISIBLE);
                        v.buttonView.setOnClickListener(new ClosedClick(v, adData));
                        pv = v;
                    } else if (adData.getAdPatternType() == 1 || adData.getAdPatternType() == 2) {
                        AdNative2I2T v = new AdNative2I2T(activity);
                        v.setMediaImage(adData.getImgUrl());
                        v.mediaView.setVisibility(View.GONE);
                        v.imageView.setVisibility(View.VISIBLE);
                        v.buttonView.setOnClickListener(new ClosedClick(v, adData));
                        pv = v;
                    }
                    if (pv != null) {
                        this.pasterView = pv;
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        this.container.addView(pv, layoutParams);
                        this.pasterView.setOnClickListener(new AdClick(adData));
                        if (adData.getAdPatternType() == 2) {
                            adData.preLoadVideo();
                        } else {
                            if (listener != null && nativeMediaAD != null) {
                                listener.onSuccess();
                            }
                        }
                        if (visibleOnLoad) {
                            exposeAd();
                        }
                    } else {
                        if (listener != null && nativeMediaAD != null) {
                            listener.onError(new AdError(-1, "不支持的广告展示类型"));
                        }
                        NSLog.e(logTag, "不支持的广告展示类型:" + adData.getAdPatternType(), new Exception("不支持的广告展示类型"));
                        try {
                            destroy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (listener != null && nativeMediaAD != null) {
                        listener.onError(new AdError(-1, "广告容器为null"));
                    }
                    try {
                        destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                NSLog.e(logTag, "addAd", e);
            }
        }

        @SuppressWarnings({"ThrowableResultOfMethodCallIgnored", "ThrowablePrintedToSystemOut"})
        private void checkPrecondition() {
            try {
                if (this.activity == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "Activity不能为null"));
                    }
                    Exception exception = new Exception("Activity不能为null");
                    NSLog.e(logTag, "adnativeexpress.precondition", exception);
                    throw exception;
                }
                if (this.container == null) {
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "广告位置容器不能为null"));
                    }
                    Exception exception = new Exception("广告容器不能为null");
                    NSLog.e(logTag, "adnativeexpress.precondition", exception);
                    throw exception;
                }
                String posId = getNativeVideoPosId(activity);
                if (posId == null || posId.length() == 0) {
                    NSLog.i(logTag, "不支持的广告类型");
                    if (this.listener != null) {
                        this.listener.onError(new AdError(-1, "不支持的广告类型"));
                    }
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Destroys the unit when both the stored and current ad are set, then notifies onClose in
         * every case, even when nothing was destroyed.
         */
        class ClosedClick implements View.OnClickListener {
            private boolean closed;
            private ViewGroup adView;
            private NativeMediaADData adData;

            private ClosedClick(ViewGroup adView, NativeMediaADData adData) {
                this.adView = adView;
                this.adData = adData;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (adView != null && ADNativeMediaPaster.this.adData != null && adData != null) {
                        destroy();
                    }
                } catch (Exception e) {
                    NSLog.e(logTag, "adnativecustom.closedClick", e);
                    try {
                        destroy();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onClose();
                }
            }
        }

        class AdClick implements View.OnClickListener {
            private NativeMediaADData adData;

            private AdClick(NativeMediaADData adData) {
                this.adData = adData;
            }

            @Override
            public void onClick(View v) {
                if (adData != null) {
                    adData.onClicked(v);
                }
            }
        }

        /**
         * Destroys the kept ad's SDK data and nulls it; a failure is logged and the field is
         * nulled anyway.
         */
        private synchronized void destroyAd() {
            if (this.adData != null) {
                try {
                    adData.destroy();
                } catch (Exception e) {
                    NSLog.e(logTag, "destroy", e);
                }
                this.adData = null;
            }
        }

        /**
         * Also drops pasterView; nativeMediaAD is kept, so loadAd can fill the container again.
         */
        public void destroy() {
            destroyAd();
            if (this.container != null) {
                this.container.removeAllViews();
                if (containerAdded) {
                    ViewGroup parent = (ViewGroup) this.container.getParent();
                    if (parent != null) {
                        parent.removeView(this.container);
                    }
                }
            }
            this.pasterView = null;
        }

        /**
         * Clears dataBound so the next video gets bound, then requests adCount (10) ads.
         */
        public void loadAd() {
            if (this.nativeMediaAD != null) {
                this.dataBound = false;
                this.nativeMediaAD.loadAD(adCount);
            }
        }

        /**
         * The caller forwards configuration changes so the paster view can relayout its media area
         * for the new orientation.
         */
        public void onConfigurationChanged(Configuration config) {
            if (this.pasterView != null) {
                this.pasterView.setMediaViewLayoutParams(config.orientation);
            }
            if (this.adData != null) {
                this.adData.onConfigurationChanged(config);
            }
        }

        public void onResume() {
            if (this.pasterView != null) {
                this.pasterView.playResume();
            }
        }

        public void onStop() {
            if (this.pasterView != null) {
                this.pasterView.playStop();
            }
        }

        /**
         * Showing exposes the ad and binds a video not yet bound, for example after loading with
         * visibleOnLoad false. Hiding destroys the ad and its views, so a later show needs loadAd
         * first.
         */
        public void setVisible(boolean v) {
            if (this.container != null) {
                this.container.setVisibility(v ? View.VISIBLE : View.GONE);
                if (v) {
                    exposeAd();
                    if (this.adData != null) {
                        if (this.adData.getAdPatternType() == 2) {
                            if (!this.dataBound) {
                                bindData(this.adData);
                            }
                        }
                    }
                } else {
                    try {
                        destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Applies only to a video ad playing now; the stored value is used by the next bindData.
         */
        public void setVolumeOn(boolean v) {
            this.volumeOn = v;
            if (this.adData != null) {
                if (this.adData.getAdPatternType() == 2) {
                    if (this.adData.isPlaying()) {
                        this.adData.setVolumeOn(this.volumeOn);
                    }
                }
            }
        }

        /**
         * Sets the media layout for the current orientation and reports exposure; non-video ads
         * also start the close-button delay here, while video ads receive it in bindData.
         */
        private void exposeAd() {
            if (this.adData != null && this.pasterView != null && this.activity != null) {
                this.pasterView.setMediaViewLayoutParams(activity.getResources().getConfiguration().orientation);
                this.adData.onExposured(this.pasterView);
                if (this.adData.getAdPatternType() != 2) {
                    // -1 means the default delay of 5
                    pasterView.setDelayShowClosed(this.delayShowClosed == -1 ? 5 : this.delayShowClosed);
                }
            }
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    // Synchronous client for the medium endpoint plus the parser that turns the position list into
    // ids. Each request runs on a new thread, but the caller blocks on the FutureTask until it
    // finishes, so the calling thread waits for the network either way.
    private static class MService {
        private final String tag = "MService";
        /**
         * Read once from ApiService at construction; both requests append Medium to it.
         */
        private final String baseUrl;

        private MService() {
            baseUrl = ApiService.getInstance().getBaseUrl();
        }

        /**
         * Expects a JSON array. A non-empty array first empties every in-memory id and removes all
         * position keys through a separate editor, committed at once; an empty array leaves the
         * old ids in place. Each entry with PositionType then fills one id, PositionCode when
         * IsLoad is 1 and an empty string otherwise, under that type's preference key. The final
         * commit runs even after a JSONException, so entries parsed before a bad one are kept.
         */
        private void savePositionIds(String body, Context context) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            try {
                NSLog.d(tag, "load pos id:" + body);
                JSONArray jsonArray = new JSONArray(body);
                if (jsonArray != null && jsonArray.length() > 0) {
                    bannerPosId = "";
                    interstitialPosId = "";
                    splashPosId = "";
                    splashNativePosId = "";
                    nativeExpressPosId = "";
                    nativeExpressSupportVideoPosId = "";
                    nativePosId = "";
                    nativeVideoPosId = "";
                    rewardPosId = "";
                    bannerNativePosId = "";
                    interNativePosId = "";
                    interNativeExpressPosId = "";
                    interPortraitPosId = "";
                    pref.edit()
                            .remove("BannerPosID")
                            .remove("InterteristalPosID")
                            .remove("SplashPosID")
                            .remove("SplashNativePosID")
                            .remove("NativeExpressPosID")
                            .remove("NativeExpressSupportVideoPosID")
                            .remove("NativePosID")
                            .remove("NativeVideoPosID")
                            .remove("RewardPosID")
                            .remove("BannerNativePosID")
                            .remove("InterteristalNativePosID")
                            .remove("InterteristalNativeExpressPosID")
                            .remove("InterPortraitPosID")
                            .commit();
                    // The branches below map PositionType 0 to banner, 1 interstitial, 2 splash, 3
                    // native express, 4 native video, 5 native, 6 native express with video, 7
                    // portrait interstitial, 8 reward, 9 native splash, 10 native banner, 11
                    // interstitial native express and 12 interstitial native; other values are
                    // skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject.has("PositionType")) {
                            int positionType = jsonObject.getInt("PositionType");
                            // Read for every entry that has PositionType; a missing IsLoad throws
                            // JSONException and stops the loop at this entry.
                            int isLoad = jsonObject.getInt("IsLoad");
                            if (positionType == 0) {
                                bannerPosId = "";
                                if (isLoad == 1) {
                                    bannerPosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("BannerPosID", bannerPosId);
                                // When the entry carries an Id it is cached against the position
                                // code for resolveAppId and also saved in preferences under the
                                // code itself; types 4 and 6 skip this step.
                                if (!jsonObject.isNull("Id")) {
                                    cachePositionId(bannerPosId, jsonObject.getString("Id"));
                                    editor.putString(bannerPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 1) {
                                interstitialPosId = "";
                                if (isLoad == 1) {
                                    interstitialPosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("InterteristalPosID", interstitialPosId);
                                if (!jsonObject.isNull("Id")) {
                                    cachePositionId(interstitialPosId, jsonObject.getString("Id"));
                                    editor.putString(interstitialPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 2) {
                                splashPosId = "";
                                if (isLoad == 1) {
                                    splashPosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("SplashPosID", splashPosId);
                                if (!jsonObject.isNull("Id")) {
                                    cachePositionId(splashPosId, jsonObject.getString("Id"));
                                    editor.putString(splashPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 3) {
                                nativeExpressPosId = "";
                                if (isLoad == 1) {
                                    nativeExpressPosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("NativeExpressPosID", nativeExpressPosId);
                                if (!jsonObject.isNull("Id")) {
                                    cachePositionId(nativeExpressPosId, jsonObject.getString("Id"));
                                    editor.putString(nativeExpressPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 4) {
                                nativeVideoPosId = "";
                                if (isLoad == 1) {
                                    nativeVideoPosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("NativeVideoPosID", nativeVideoPosId);
                            } else if (positionType == 5) {
                                nativePosId = "";
                                if (isLoad == 1) {
                                    nativePosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("NativePosID", nativePosId);
                                if (!jsonObject.isNull("Id")) {
                                    cachePositionId(nativePosId, jsonObject.getString("Id"));
                                    editor.putString(nativePosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 6) {
                                nativeExpressSupportVideoPosId = "";
                                if (isLoad == 1) {
                                    nativeExpressSupportVideoPosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("NativeExpressSupportVideoPosID", nativeExpressSupportVideoPosId);
                            } else if (positionType == 7) {
                                interPortraitPosId = "";
                                if (isLoad == 1) {
                                    interPortraitPosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("InterPortraitPosID", interPortraitPosId);
                                if (!jsonObject.isNull("Id")) {
                                    cachePositionId(interPortraitPosId, jsonObject.getString("Id"));
                                    editor.putString(interPortraitPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 8) {
                                rewardPosId = "";
                                if (isLoad == 1) {
                                    rewardPosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("RewardPosID", rewardPosId);
                                if (!jsonObject.isNull("Id")) {
                                    cachePositionId(rewardPosId, jsonObject.getString("Id"));
                                    editor.putString(rewardPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 9) {
                                splashNativePosId = "";
                                if (isLoad == 1) {
                                    splashNativePosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("SplashNativePosID", splashNativePosId);
                                if (!jsonObject.isNull("Id")) {
                                    cachePositionId(splashNativePosId, jsonObject.getString("Id"));
                                    editor.putString(splashNativePosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 10) {
                                bannerNativePosId = "";
                                if (isLoad == 1) {
                                    bannerNativePosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("BannerNativePosID", bannerNativePosId);
                                if (!jsonObject.isNull("Id")) {
                                    cachePositionId(bannerNativePosId, jsonObject.getString("Id"));
                                    editor.putString(bannerNativePosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 11) {
                                interNativeExpressPosId = "";
                                if (isLoad == 1) {
                                    interNativeExpressPosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("InterteristalNativeExpressPosID", interNativeExpressPosId);
                                if (!jsonObject.isNull("Id")) {
                                    cachePositionId(interNativeExpressPosId, jsonObject.getString("Id"));
                                    editor.putString(interNativeExpressPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 12) {
                                interNativePosId = "";
                                if (isLoad == 1) {
                                    interNativePosId = jsonObject.getString("PositionCode");
                                }
                                editor.putString("InterteristalNativePosID", interNativePosId);
                                if (!jsonObject.isNull("Id")) {
                                    cachePositionId(interNativePosId, jsonObject.getString("Id"));
                                    editor.putString(interNativePosId, jsonObject.getString("Id"));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                NSLog.e(tag, "loadPositionID,解析body[" + body + "]失败", e);
            }
            editor.commit();
        }

        /**
         * Creates the map on first use, ignores an empty code or Id, and overwrites an earlier Id
         * for the same code.
         */
        private void cachePositionId(String posId, String id) {
            if (ADShow.positionIds == null) {
                ADShow.positionIds = new HashMap();
            }
            if (posId != null && posId.length() > 0) {
                if (id != null && id.length() > 0) {
                    ADShow.positionIds.put(posId, id);
                }
            }
        }

        /**
         * GET on the Medium endpoint with the medium code as a parameter. Any failure, an
         * IOException from execute, an interruption or an ExecutionException, is logged and yields
         * null, which checkAdEnabled treats like a non-200 reply.
         */
        public Response checkADEnabled(final String mediaCode) {
            Response resp = null;
            try {
                FutureTask task = new FutureTask(new Callable() {
                    @Override
                    public Response call() throws IOException {
                        Request.Builder builder = new Request.Builder()
                                .url(baseUrl + "Medium")
                                .method(HttpMethod.GET)
                                .headers("Content-Type", "text/plain; charset=UTF-8")
                                .params("MediumCode", mediaCode);
                        return Request.newRequest(builder).execute();
                    }
                });
                Thread thread = new Thread(task);
                thread.start();
                resp = (Response) task.get();
            } catch (Exception e) {
                e.printStackTrace();
                NSLog.e(tag, "checkADEnabled error:", e);
            }
            return resp;
        }

        /**
         * Same endpoint with an Accept header for JSON and PositionType -1 added; returns null on
         * failure, which checkAdEnabled logs as a failed call.
         */
        public Response loadPositionID(final String mediaCode) {
            Response resp = null;
            try {
                FutureTask task = new FutureTask(new Callable() {
                    @Override
                    public Response call() throws IOException {
                        Request.Builder builder = new Request.Builder()
                                .url(baseUrl + "Medium")
                                .method(HttpMethod.GET)
                                .headers("Content-Type", "text/plain; charset=UTF-8")
                                .headers("Accept", "application/json")
                                .params("PositionType", "-1")
                                .params("MediumCode", mediaCode);
                        return Request.newRequest(builder).execute();
                    }
                });
                Thread thread = new Thread(task);
                thread.start();
                resp = (Response) task.get();
            } catch (Exception e) {
                e.printStackTrace();
                NSLog.e(tag, "loadPositionID error:", e);
            }
            return resp;
        }
    }
}
