/*
 * Wraps the com.qq.e ad SDK behind one singleton for several ad kinds: banner, splash,
 * interstitial, template and self-drawn native ads, native video, pre-roll paster and rewarded
 * video. init records the medium code and posts device info. On a background thread it also asks
 * the server whether ads are enabled and which position codes to use, keeping them in static
 * fields and default SharedPreferences. Every inner wrapper looks up its position code through a
 * getter that falls back to those preferences, pairs it with an app ID from getAppIdForPos, builds
 * the SDK object and reports through its listener. Several wrappers try a native variant first and
 * fall back to the plain SDK ad. The codes are shared statics filled asynchronously, so ads
 * created before the refresh finishes use codes stored by an earlier run, or empty ones.
 */
package com.ij.gdt;

import android.app.Activity;
import android.content.Context;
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
import com.ij.gdt.util.TsUtil;
import com.ij.gdt.view.AdNative1Image2Text;
import com.ij.gdt.view.AdNative2I2T;
import com.ij.gdt.view.AdNative2Image2Text;
import com.ij.gdt.view.AdNative3I;
import com.ij.gdt.view.AdNative3Image;
import com.ij.gdt.view.AdNativeBanner;
import com.ij.gdt.view.AdNativePasterView;
import com.ij.gdt.view.AdNativeSplash;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADShow2 {

    public final static String VERSION = "1.0.6";

    private static final String LOG_TAG = "ad";

    /**
     * Starts true, so the first getAppIdForPos call that finds appId empty triggers a refresh.
     * refreshAdEnabled sets it false on every 200 reply and back to true only when the reply has
     * Enabled true and an AppID. A failed or null reply leaves it as it was.
     */
    private static boolean adEnabled = true;
    /**
     * Created eagerly when the class loads. Every factory method runs on this one object, and the
     * wrapper classes are inner classes tied to it, while all ad codes live in statics shared by
     * every caller.
     */
    private static ADShow2 instance = new ADShow2();

    /**
     * Set by either init overload and read by refreshAdEnabled. An empty value makes
     * refreshAdEnabled return at once, so no server request is made and no codes are cleared.
     */
    public static String MediumCode = "";
    /**
     * Fallback app ID that getAppIdForPos returns when positionIdMap has no entry for a code. It
     * is stored under APPID in preferences, but nothing here reads that key back, so after a
     * restart it stays empty until a refresh succeeds.
     */
    private static String appId = "";
    /**
     * Cached position codes, one per ad kind. An empty string means the code is not known in
     * memory yet, and the matching getter then reads its preference key and caches what it finds.
     * savePositionIds overwrites these fields, and a disabled medium resets them all to empty.
     */
    private static String bannerPosId = "";
    private static String interstitialPosId = "";
    private static String interPortraitPosId = "";
    private static String splashPosId = "";
    private static String splashNativePosId = "";
    private static String nativeExpressPosId = "";
    private static String nativeExpressSupportVideoPosId = "";
	private static String nativePosId = "";
    private static String nativeVideoPosId = "";
    private static String rewardPosId = "";
    /**
     * Maps a position code to the Id the server sent with it, as a raw map holding String keys and
     * values. Only putPositionId fills it, so in a process where no refresh has succeeded
     * getAppIdForPos falls back to appId for every code.
     */
    private static Map positionIdMap;

    private ADShow2(){
    }

    /**
     * Always returns the same eagerly built instance, with no lazy creation or locking involved.
     */
    public static ADShow2 getInstance() {
        return instance;
    }

    /**
     * 设置广告媒介平台代码
     * @param mediumCode 广告媒介平台代码
     * @param context 上下文
     */
    public static void init(String mediumCode, final Context context) {
        // MediumCode is assigned before the worker thread starts, because refreshAdEnabled reads
        // the static field rather than taking the code as an argument.
        MediumCode = mediumCode;

        final ApiService service = ApiService.getInstance();

        // refreshAdEnabled blocks on network calls, so it runs on a fresh thread and init returns
        // right away. The ad codes arrive later, which means an ad created immediately after init
        // may still see empty codes unless earlier ones sit in preferences.
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshAdEnabled(context);
            }
        }).start();

        // The device description gets the medium code added before posting. A JSONException from
        // put is only printed, and the post still goes out with whatever the object held.
        JSONObject jsonObject = DeUtil.description(context);
        try {
            jsonObject.put("MediumCode", MediumCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This post runs independently of the refresh thread, with no ordering between them. Its
        // reply body is only logged, and a failure does not change adEnabled or any code.
        service.postDeviceInfo(jsonObject.toString(), new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                NSLog.i(LOG_TAG, "onComplete/response:"+ response.getBody());
            }

            @Override
            public void onError(Throwable e) {
                NSLog.e(LOG_TAG, "postDeviceInfo" , e);
            }
        });
    }

    /**
     * Same flow as the overload above, except that the medium code comes from the bundled asset
     * via readMediaCode. When that file is missing or lacks the key, MediumCode becomes empty and
     * refreshAdEnabled then does nothing, so ads can only use codes already stored in preferences.
     */
    public static void init(Context context) {
        MediumCode = readMediaCode(context);
        final ApiService service = ApiService.getInstance();

        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshAdEnabled(context);
            }
        }).start();

        JSONObject jsonObject = DeUtil.description(context);
        try {
            jsonObject.put("MediumCode", MediumCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        service.postDeviceInfo(jsonObject.toString(), new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                NSLog.i(LOG_TAG, "onComplete/response:"+ response.getBody());
            }

            @Override
            public void onError(Throwable e) {
                NSLog.e(LOG_TAG, "postDeviceInfo" , e);
            }
        });
    }

    /**
     * Holds the two blocking server calls and the parser that turns the position list into statics
     * and preferences. refreshAdEnabled makes a new instance for each step, so baseUrl is read
     * from ApiService each time an instance is built.
     */
    private static class MService {
        private final String serviceName = "MService";
        private final String baseUrl = ApiService.getInstance().getBaseUrl();

        private MService() {
        }

        /**
         * Sends a GET to the Medium endpoint with only the medium code. Any exception, including a
         * failed or interrupted future, is logged and turns into a null return, which
         * refreshAdEnabled treats the same as a non-200 reply.
         */
        public Response checkADEnabled(final String mediumCode) {
            Response response = null;
            try {
                FutureTask<Response> futureTask = new FutureTask<>(new Callable<Response>() {
                    @Override
                    public Response call() throws IOException {
                        return Request.newRequest(
                                new Request.Builder()
                                        .url(baseUrl+"Medium")
                                        .method(HttpMethod.GET)
                                        .headers("Content-Type", "text/plain; charset=UTF-8")
                                        .params("MediumCode", mediumCode)
                        ).execute();
                    }
                });
                // The request runs on its own thread, but get() blocks the caller until it
                // finishes; init runs refreshAdEnabled on a thread of its own, so this wait happens
                // on that thread.
                new Thread(futureTask).start();
                response = futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                NSLog.e(serviceName, "checkADEnabled error:", e);
            }
            return response;
        }

        /**
         * Uses the same endpoint as checkADEnabled but adds PositionType -1 and an Accept JSON
         * header. refreshAdEnabled hands the reply body to savePositionIds, which parses it as a
         * JSON array of positions. Errors become a null return.
         */
        public Response loadPositionID(final String mediumCode) {
            Response response = null;
            try {
                FutureTask<Response> futureTask = new FutureTask<>(new Callable<Response>() {
                    @Override
                    public Response call() throws IOException {
                        return Request.newRequest(
                                new Request.Builder()
                                        .url(baseUrl+"Medium")
                                        .method(HttpMethod.GET)
                                        .headers("Content-Type", "text/plain; charset=UTF-8")
                                        .headers("Accept", "application/json")
                                        .params("PositionType", "-1")
                                        .params("MediumCode", mediumCode)
                        ).execute();
                    }
                });
                new Thread(futureTask).start();
                // Blocks the calling thread until the request thread finishes, as checkADEnabled
                // does.
                response = futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                NSLog.e(serviceName, "loadPositionID error:", e);
            }
            return response;
        }

        /**
         * Each array element carrying PositionType updates one static code and its preference key;
         * types outside 0 to 9 are ignored. An IsLoad other than 1 stores an empty code,
         * overwriting any code saved before. Example: PositionType 0, IsLoad 0, PositionCode X
         * sets bannerPosId to empty and saves BannerPosID as empty, while IsLoad 1 would store X
         * in both places.
         */
        private void savePositionIds(String body, Context context) {
            SharedPreferences.Editor prefEd = PreferenceManager.getDefaultSharedPreferences(context).edit();
            try {
                NSLog.d(serviceName, "load pos id:" + body);
                JSONArray jsonArray = new JSONArray(body);
                // The JSONArray constructor never returns null, so only the length test matters.
                // An empty array writes nothing, yet the commit below still runs.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject.has("PositionType")) {
                            int positionType = jsonObject.getInt("PositionType");
                            // getInt throws when IsLoad is missing or not a number. That
                            // JSONException ends the loop, but the edits already queued for
                            // earlier elements are still committed below.
                            int isLoad = jsonObject.getInt("IsLoad");
                            if (positionType == 0) {
                                bannerPosId = isLoad == 1 ? jsonObject.getString("PositionCode") : "";
                                prefEd.putString("BannerPosID", bannerPosId);

                                // When an Id is present it is recorded twice: in positionIdMap,
                                // for getAppIdForPos in this process, and in preferences with the
                                // position code itself as the key.
                                if(!jsonObject.isNull("Id")) {
                                    putPositionId(bannerPosId, jsonObject.getString("Id"));
                                    prefEd.putString(bannerPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 1) {
                                interstitialPosId = isLoad == 1 ? jsonObject.getString("PositionCode") : "";
                                // The key is spelled InterteristalPosID here, in
                                // getInterstitialPosId and in the clearing code of
                                // refreshAdEnabled. All three must stay identical, or the stored
                                // code is never found or never removed.
                                prefEd.putString("InterteristalPosID", interstitialPosId);

                                if(!jsonObject.isNull("Id")) {
                                    putPositionId(interstitialPosId, jsonObject.getString("Id"));
                                    prefEd.putString(interstitialPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 2) {
                                splashPosId = isLoad == 1 ? jsonObject.getString("PositionCode") : "";
                                prefEd.putString("SplashPosID", splashPosId);

                                if(!jsonObject.isNull("Id")) {
                                    putPositionId(splashPosId, jsonObject.getString("Id"));
                                    prefEd.putString(splashPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 3) {
                                nativeExpressPosId = isLoad == 1 ? jsonObject.getString("PositionCode") : "";
                                prefEd.putString("NativeExpressPosID", nativeExpressPosId);

                                if(!jsonObject.isNull("Id")) {
                                    putPositionId(nativeExpressPosId, jsonObject.getString("Id"));
                                    prefEd.putString(nativeExpressPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 4) {
                                // Types 4 and 6 store only the code and never an Id, so the native
                                // video and video-capable template positions always resolve to the
                                // shared appId.
                                nativeVideoPosId = isLoad == 1 ? jsonObject.getString("PositionCode") : "";
                                prefEd.putString("NativeVideoPosID", nativeVideoPosId);
                            } else if (positionType == 5) {
								nativePosId = isLoad == 1 ? jsonObject.getString("PositionCode") : "";
                                prefEd.putString("NativePosID", nativePosId);

                                if(!jsonObject.isNull("Id")) {
                                    putPositionId(nativePosId, jsonObject.getString("Id"));
                                    prefEd.putString(nativePosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 6) {
                                nativeExpressSupportVideoPosId = isLoad == 1 ? jsonObject.getString("PositionCode") : "";
                                prefEd.putString("NativeExpressSupportVideoPosID", nativeExpressSupportVideoPosId);
                            } else if (positionType == 7) {
                                // Type 7 fills the portrait interstitial code, which
                                // getInterstitialPosId prefers when the device is in portrait.
                                interPortraitPosId = isLoad == 1 ? jsonObject.getString("PositionCode") : "";
                                prefEd.putString("InterPortraitPosID", interPortraitPosId);

                                if(!jsonObject.isNull("Id")) {
                                    putPositionId(interPortraitPosId, jsonObject.getString("Id"));
                                    prefEd.putString(interPortraitPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 8) {
                                rewardPosId = isLoad == 1 ? jsonObject.getString("PositionCode") : "";
                                prefEd.putString("RewardPosID", rewardPosId);

                                if(!jsonObject.isNull("Id")) {
                                    putPositionId(rewardPosId, jsonObject.getString("Id"));
                                    prefEd.putString(rewardPosId, jsonObject.getString("Id"));
                                }
                            } else if (positionType == 9) {
                                splashNativePosId = isLoad == 1 ? jsonObject.getString("PositionCode") : "";
                                prefEd.putString("SplashNativePosID", splashNativePosId);

                                if(!jsonObject.isNull("Id")) {
                                    putPositionId(splashNativePosId, jsonObject.getString("Id"));
                                    prefEd.putString(splashNativePosId, jsonObject.getString("Id"));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                NSLog.e(serviceName, "loadPositionID,解析body["+ body +"]失败" , e);
            }
            // commit writes synchronously and also runs after a parse error, keeping whatever
            // entries were queued before the failure.
            prefEd.commit();
        }

        /**
         * Creates the map lazily. Pairs with a null or empty code or Id are dropped, and a
         * repeated code overwrites its earlier Id.
         */
        private void putPositionId(String posId, String id) {
            if (positionIdMap == null)
                positionIdMap = new HashMap();

            if (posId != null && posId.length() > 0 && id != null && id.length() > 0)
                positionIdMap.put(posId, id);
        }
    }

    /**
     * Static synchronized, so the init thread and any getAppIdForPos caller take turns. A second
     * caller waits for the first one's network round trips to finish and then repeats them itself.
     */
    private static synchronized void refreshAdEnabled(Context context) {
        if (MediumCode == null || MediumCode.length() <= 0)
            return;

        // Blocks this thread until the request finishes. A null or non-200 reply skips everything
        // below, leaving adEnabled, appId and all codes as they were.
        Response resp = new MService().checkADEnabled(MediumCode);
        if (resp != null && resp.getCode() == 200) {
            // Set false before parsing, so every outcome except Enabled true with an AppID present
            // ends disabled. Example: a body with Enabled true but no AppID leaves adEnabled
            // false, and the block below then clears all codes.
            adEnabled = false;
            String body = resp.getBody();
            try {
                JSONObject bodyObj = new JSONObject(body);
                if (bodyObj.has("Enabled") && bodyObj.getBoolean("Enabled")) {

                    // 媒介启用广告功能了
                    if (bodyObj.has("AppID")) {
                        adEnabled = true;

                        appId = bodyObj.getString("AppID");
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("APPID", appId).commit();

                        // Reached only when ads are enabled. A failed position request is just
                        // logged, appId is kept, and codes from an earlier run remain in the
                        // statics and preferences.
                        final Response response = new MService().loadPositionID(MediumCode);
                        if (response != null && response.getCode() == 200) {
                            new MService().savePositionIds(response.getBody(), context);
                        } else {
                            NSLog.e(LOG_TAG, "loadPositionID,接口调用失败", new Exception(response == null ? "接口调用失败" : response.getMessage()));
                        }
                    }
                }

                // Clears memory and preferences together. Afterwards every getter finds empty
                // strings, logs an error and hands an empty code to the SDK constructors.
                // positionIdMap is left as it was.
                if (!adEnabled) {

                    // 媒介禁止了广告功能
                    appId = "";
                    bannerPosId = "";
                    interstitialPosId = "";
                    interPortraitPosId = "";
                    splashPosId = "";
                    splashNativePosId = "";
                    nativeExpressPosId = "";
                    nativeExpressSupportVideoPosId = "";
                    nativePosId = "";
                    nativeVideoPosId = "";
                    rewardPosId = "";

                    NSLog.i(LOG_TAG, "不允许开启广告["+ MediumCode +"]");
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .remove("BannerPosID")
                            .remove("InterteristalPosID")
                            .remove("SplashPosID")
                            .remove("SplashNativePosID")
                            .remove("NativeExpressPosID")
                            .remove("NativeExpressSupportVideoPosID")
                            .remove("NativePosID")
                            .remove("NativeVideoPosID")
                            .remove("RewardPosID")
                            .remove("InterPortraitPosID")
                            .remove("APPID")
                            .commit();
                }
            } catch (JSONException e) {
                // A body that is not valid JSON, or whose Enabled value is not a boolean, lands
                // here. adEnabled is already false and nothing has been cleared, so getAppIdForPos
                // stops retrying while the cached codes stay.
                NSLog.e(LOG_TAG, "判断是否开启广告失败["+ MediumCode +"]", e);
            }
        }
    }

    /**
     * Reads the bundled asset gdtucfg as UTF-8 JSON and returns its gdt_m_c value. Any failure,
     * such as a missing asset, bad JSON or a read error, is logged and yields an empty string,
     * never null.
     */
    private static String readMediaCode(Context pContext) {
        String mediaCode = "";
        try {
            InputStream inputStream = pContext.getAssets().open("gdtucfg");

            // The buffer is sized from available() and filled by a single read call, so the whole
            // content is taken to be available at once.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();

            String content = new String(buffer, "utf-8");
            // new String never yields null, so only the empty-file case reaches this log.
            if (content == null || content.length() == 0) {
                NSLog.e(LOG_TAG, "未获取mediaCode", new Exception("gdtucfg"));
            } else {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("gdt_m_c"))
                    mediaCode = jsonObject.getString("gdt_m_c");
                else
                    NSLog.e(LOG_TAG, "未配置mediaCode", new Exception("gdtucfg"));
            }
        }catch (Exception e) {
            NSLog.e(LOG_TAG, "获取mediaCode失败：", e);
        }
        return mediaCode;
    }

    /**
     * Defaults to an empty string, so a missing key and a key stored as empty look the same to
     * every getter.
     */
    private String getPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * Returns the app ID to pair with a position code. If ads are not known to be disabled and
     * appId is empty, it first runs refreshAdEnabled on the caller's thread, which blocks for the
     * network round trips and stalls the UI when called on the main thread. A per-code Id from
     * positionIdMap then wins over appId. Example: with map {P1: A7} and appId A0, P1 gives A7 and
     * P2 gives A0.
     */
    private String getAppIdForPos(Context context, String posId) {
        if (adEnabled && TextUtils.isEmpty(appId)) {
            refreshAdEnabled(context);
        }

        if (positionIdMap != null && positionIdMap.containsKey(posId)) {
            return (String) positionIdMap.get(posId);
        } else{
            if (TextUtils.isEmpty(appId)) {
                NSLog.e(LOG_TAG, "广告ID空", new Exception("APPID null"));
            }
            return appId;
        }
    }

    /**
     * Checks memory first, then the BannerPosID preference. A value read from preferences is
     * cached in the static, so later calls skip the lookup. An empty result is logged on every
     * call and returned as empty, never null. The getters below follow the same pattern with their
     * own keys.
     */
    private String getBannerPosId(Context context) {
        if (TextUtils.isEmpty(bannerPosId)) {
            bannerPosId = getPref(context, "BannerPosID");

            if (TextUtils.isEmpty(bannerPosId)) {
                NSLog.e(LOG_TAG, "广告条ID空", new Exception("BannerPosID null"));
            }
        }
        return bannerPosId;
    }

    /**
     * Orientation picks the code. In portrait, a known landscape code is returned as long as no
     * portrait code is cached; otherwise the portrait code is used, loaded from InterPortraitPosID
     * if needed. Example: interstitialPosId A with interPortraitPosId empty gives A, while both
     * empty reads the preference, which may still be empty. Any non-portrait orientation takes the
     * landscape branch.
     */
    private String getInterstitialPosId(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!TextUtils.isEmpty(interstitialPosId) && TextUtils.isEmpty(interPortraitPosId)) {
                return interstitialPosId;
            } else {
                if (TextUtils.isEmpty(interPortraitPosId)) {
                    interPortraitPosId = getPref(context, "InterPortraitPosID");

                    if (TextUtils.isEmpty(interPortraitPosId)) {
                        NSLog.e(LOG_TAG, "插屏ID空", new Exception("InterPortraitPosID null"));
                    }
                }
                return interPortraitPosId;
            }
        } else {
            if (TextUtils.isEmpty(interstitialPosId)) {
                interstitialPosId = getPref(context, "InterteristalPosID");

                if (TextUtils.isEmpty(interstitialPosId)) {
                    NSLog.e(LOG_TAG, "插屏ID空", new Exception("InterteristalPosID null"));
                }
            }
            return interstitialPosId;
        }
    }

    private String getSplashPosId(Context context) {
        if (TextUtils.isEmpty(splashPosId)) {
            splashPosId = getPref(context, "SplashPosID");

            if (TextUtils.isEmpty(splashPosId)) {
                NSLog.e(LOG_TAG, "开屏ID空", new Exception("SplashPosID null"));
            }
        }
        return splashPosId;
    }

    /**
     * Its result decides ADSplash's path: a non-empty code means the native splash is tried first.
     */
    private String getSplashNativePosId(Context context) {
        if (TextUtils.isEmpty(splashNativePosId)) {
            splashNativePosId = getPref(context, "SplashNativePosID");

            if (TextUtils.isEmpty(splashNativePosId)) {
                NSLog.e(LOG_TAG, "开屏原生ID空", new Exception("SplashNativePosID null"));
            }
        }
        return splashNativePosId;
    }

    private String getNativeExpressPosId(Context context) {
        if (TextUtils.isEmpty(nativeExpressPosId)) {
            nativeExpressPosId = getPref(context, "NativeExpressPosID");

            if (TextUtils.isEmpty(nativeExpressPosId)) {
                NSLog.e(LOG_TAG, "原生广告（模板）ID空", new Exception("NativeExpressPosID null"));
            }
        }
        return nativeExpressPosId;
    }

    /**
     * Used in place of getNativeExpressPosId whenever supportVideo is set on the template
     * wrappers.
     */
    private String getNativeExpressSupportVideoPosId(Context context) {
        if (TextUtils.isEmpty(nativeExpressSupportVideoPosId)) {
            nativeExpressSupportVideoPosId = getPref(context, "NativeExpressSupportVideoPosID");

            if (TextUtils.isEmpty(nativeExpressSupportVideoPosId)) {
                NSLog.e(LOG_TAG, "原生广告（模板）ID空", new Exception("NativeExpressSupportVideoPosID null"));
            }
        }
        return nativeExpressSupportVideoPosId;
    }

	/**
	 * Used by ADNativeCustom and its list, and also by ADBanner, where a non-empty value selects
	 * the native banner path.
	 */
	private String getNativePosId(Context context) {
        if (TextUtils.isEmpty(nativePosId)) {
            nativePosId = getPref(context, "NativePosID");

            if (TextUtils.isEmpty(nativePosId)) {
                NSLog.e(LOG_TAG, "原生视频广告（自渲染）ID空", new Exception("NativePosID null"));
            }
        }
        return nativePosId;
    }
	
    /**
     * Shared by ADNativeMedia, ADNativeMediaList and ADNativeMediaPaster.
     */
    private String getNativeVideoPosId(Context context) {
        if (TextUtils.isEmpty(nativeVideoPosId)) {
            nativeVideoPosId = getPref(context, "NativeVideoPosID");

            if (TextUtils.isEmpty(nativeVideoPosId)) {
                NSLog.e(LOG_TAG, "原生视频广告（自渲染）ID空", new Exception("NativeVideoPosID null"));
            }
        }
        return nativeVideoPosId;
    }

    /**
     * Used only by ADReward.
     */
    private String getRewardPosId(Context context) {
        if (TextUtils.isEmpty(rewardPosId)) {
            rewardPosId = getPref(context, "RewardPosID");

            if (TextUtils.isEmpty(rewardPosId)) {
                NSLog.e(LOG_TAG, "激励视频广告ID空", new Exception("RewardPosID null"));
            }
        }
        return rewardPosId;
    }

    /**
     * Converts dp to pixels and rounds positive values to the nearest pixel by adding 0.5 before
     * truncation. Example: density 3.0 and 50 dp give 150.5, which truncates to 150; density 1.5
     * and 15 dp give 23.0, which becomes 23.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 抛出未声明的受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so a checked Exception passes out of methods that declare
        // no throws clause. Callers write throw sneakyThrow(...), which lets the compiler infer T
        // as RuntimeException; the method itself never returns normally.
        throw (T) thrown;
    }

    /**
     * Forwards straight to the SDK's MultiProcessFlag, here and in isMultiProcess.
     */
    public static void setMultiProcess(boolean isMultiProcess) {
        MultiProcessFlag.setMultiProcess(isMultiProcess);
    }

    public static boolean isMultiProcess() {
        return MultiProcessFlag.isMultiProcess();
    }

    /**
     * Each factory builds a new wrapper and starts it; nothing is cached here, so asking twice
     * gives two independent ads and the caller must release the first one itself. The banner
     * factories declare Exception because the wrapper rethrows setup failures.
     */
    public ADBanner addBanner(Activity activity, int viewId, boolean autoShow, ADListener listener) throws Exception {
        return new ADBanner().initWithId(activity, viewId, autoShow, listener);
    }

    public ADBanner addBanner(Activity activity, BannerPosition bannerPosition, int margin, boolean autoShow, ADListener listener) throws Exception {
        return new ADBanner().initWithPosition(activity, bannerPosition, margin, autoShow, listener);
    }

    public ADBanner addBanner(Activity activity, ViewGroup containerView, boolean autoShow, ADListener listener) throws Exception {
        return new ADBanner().init(activity, containerView, autoShow, listener);
    }

    /**
     * ADSplash starts loading at once: the native splash first when a native splash code exists,
     * otherwise the SDK SplashAD.
     */
    public ADSplash addSplash(Activity activity, ViewGroup containerView, View skipContainer, int fetchDelay, ADSplashListener listener) {
        return new ADSplash().init(activity, containerView, skipContainer, fetchDelay, listener);
    }

    public ADInterstitial addInterstitial(Activity activity, boolean autoShow, ADListener listener) {
        return new ADInterstitial().init(activity, autoShow, listener);
    }

    public ADNativeExpress addNativeExpress(Activity activity, int width, int height, ViewGroup containerView, boolean autoShow, boolean supportVideo, int count, ADNativeExpressListener listener) {
        return new ADNativeExpress().init(activity, width, height, containerView, autoShow, supportVideo, count, listener);
    }

    public ADNativeExpress addNativeExpress(Activity activity, int width, int height, int leftMargin, int topMargin, boolean autoShow, boolean supportVideo, int count, ADNativeExpressListener listener) {
        return new ADNativeExpress().initWithMargins(activity, width, height, leftMargin, topMargin, autoShow, supportVideo, count, listener);
    }

    /**
     * Returns a list loader that has built its NativeExpressAD but not requested anything yet;
     * calling loadAd(count) on the result starts the request.
     */
    public ADNativeExpressList loadNativeExpress(Context context, boolean supportVideo, ADNativeExpressListListener listener) {
        return new ADNativeExpressList().init(context, supportVideo, listener);
    }

    /**
     * played becomes showProgress, and delayClose becomes the delay before the close button
     * appears; -1 means 5 for image ads.
     */
    public ADNativeMediaPaster addNativeMediaPaster(Activity activity, ViewGroup containerView, boolean autoShow, boolean played, int delayClose, ADNativeMediaPasterListener listener) {
        return new ADNativeMediaPaster().init(activity, containerView, autoShow, played, delayClose, listener);
    }

    public ADNativeMediaPaster addNativeMediaPaster(Activity activity, boolean autoShow, boolean played, int delayClose, ADNativeMediaPasterListener listener) {
        // Builds its own centered overlay container with zero margins instead of using a caller's
        // view.
        return new ADNativeMediaPaster().initWithMargins(activity, 0, 0, autoShow, played, delayClose, listener);
    }

    /**
     * The reward ad is built but not requested; call loadAd on the result to fetch it.
     */
    public ADReward addRewardVideo(Activity activity, ADRewardListener listener) {
        return new ADReward().createReward(activity, listener);
    }

    /**
     * 载入原生自渲染视频广告，获取广告列表
     * @param context 上下文
     * @param listener 广告事件监听器
     * @return 广告列表对象，用以载入广告
     */
    public ADNativeMediaList loadNativeMediaList(Activity context, ADNativeMediaListListener listener) {
        // As with the template list, no request is sent until loadAd(count) is called on the
        // returned object.
        return new ADNativeMediaList().loadAdList(context, listener);
    }

    /**
     * 添加原生自渲染视频广告（驻留）
     * @param activity activity对象
     * @param containerView 广告容器，LinearLayout、RelativeLayout等
     * @param autoShow 是否自动显示
     * @param closed 是否显示关闭按钮
     * @param showDuration 是否显示计时器
     * @param count 单次请求广告数目
     * @param listener 广告事件监听器
     */
    public ADNativeMedia addNativeMedia(Activity activity, ViewGroup containerView, boolean autoShow, boolean closed, boolean showDuration, int count, ADNativeMediaListener listener) {
        return new ADNativeMedia().init(activity, containerView, autoShow, closed, showDuration, count, listener);
    }

    /**
     * 添加原生自渲染视频广告（驻留）
     * @param activity activity对象
     * @param leftMargin 左边距
     * @param topMargin 顶边距
     * @param autoShow 是否自动显示
     * @param closed 是否显示关闭按钮
     * @param showDuration 是否显示计时器
     * @param count 单次请求广告数目
     * @param listener 广告事件监听器
     */
    public ADNativeMedia addNativeMedia(Activity activity, int leftMargin, int topMargin, boolean autoShow, boolean closed, boolean showDuration, int count, ADNativeMediaListener listener) {
        return new ADNativeMedia().initWithMargins(activity, leftMargin, topMargin, autoShow, closed, showDuration, count, listener);
    }

    /**
     * 添加原生自渲染纯图片广告（驻留）
     * @param activity activity对象
     * @param containerView 广告容器，LinearLayout、RelativeLayout等
     * @param autoShow 是否自动显示
     * @param closed 是否显示关闭按钮
     * @param count 单次请求广告数目
     * @param listener 广告事件监听器
     */
    public ADNativeCustom addNativeCustom(Activity activity, int width, int height, ViewGroup containerView, boolean autoShow, boolean closed, int count, ADNativeCustomListener listener) {
        return new ADNativeCustom().init(activity, width, height, containerView, autoShow, closed, count, listener);
    }

    /**
     * 添加原生自渲染纯图片广告（驻留）
     * @param activity activity对象
     * @param leftMargin 左边距
     * @param topMargin 顶边距
     * @param autoShow 是否自动显示
     * @param closed 是否显示关闭按钮
     * @param count 单次请求广告数目
     * @param listener 广告事件监听器
     */
    public ADNativeCustom adNativeCustom(Activity activity, int width, int height, int leftMargin, int topMargin, boolean autoShow, boolean closed, int count, ADNativeCustomListener listener) {
        // Unlike addNativeCustom, this creates a floating FrameLayout via initWithMargins, with
        // margins in dp measured from the centered position.
        return new ADNativeCustom().initWithMargins(activity, width, height, leftMargin, topMargin, autoShow, closed, count, listener);
    }

    /**
     * 载入原生自渲染纯图片广告，获取广告列表
     * @param context 上下文
     * @param listener 广告事件监听器
     * @return 广告列表对象，用以载入广告
     */
    public ADNativeCustomList loadNativeCustomList(Context context, ADNativeCustomListListener listener) {
        return new ADNativeCustomList().loadAdList(context, listener);
    }

    /**
     * Banner wrapper with two paths: a native ad drawn in an AdNativeBanner when a native code
     * exists, otherwise the SDK BannerView. It owns a Handler for timed refresh posts and owns its
     * container when placed by position.
     */
    public class ADBanner {
        private Activity activity;
        private ViewGroup container;
        /**
         * True only when initWithPosition created the FrameLayout. releaseBanner then also
         * detaches that container from the window.
         */
        private boolean ownsContainer;
        private View bannerView;
        private boolean showClose;
        private boolean autoVisible;
        /**
         * Seconds between refreshes. It is passed to BannerView.setRefresh, and on the native path
         * it sets the delay before refreshRunnable runs. Zero or less posts nothing on the native
         * path.
         */
        private int refreshSeconds = 30;
        private NativeAD nativeAd;
        /**
         * The no-argument Handler binds to the Looper of the thread that constructs the banner, so
         * construction must happen on a thread that has one, normally the main thread.
         */
        private Handler handler = new Handler();
        private ADListener listener;
        /**
         * Filled from the first loaded item whose pattern type is not 2.
         */
        private NativeADDataRef adData = null;

        private ADBanner() {
        }

        /**
         * findViewById returns null for an unknown id rather than throwing, so the catch only
         * covers a view that is not a ViewGroup. A null container then makes checkPrecondition
         * throw inside loadInContainer.
         */
        private ADBanner initWithId(Activity activity, int containerId, boolean autoVisible, ADListener listener) throws Exception {

            try {
                releaseBanner();
            } catch (Exception e) {
                NSLog.e(LOG_TAG, "initBanner.destory", e);
            }

            this.activity = activity;
            this.autoVisible = autoVisible;
            this.listener = listener;
            if (this.activity != null) {
                try {
                    container = (ViewGroup) this.activity.findViewById(containerId);
                }catch (Exception e) {
                    NSLog.e(LOG_TAG, "initBanner", e);
                    container = null;
                    throw new Exception("初始化失败,广告容器未找到");
                }
            }
            loadInContainer(container);
            return this;
        }

        private ADBanner init(Activity activity, ViewGroup containerView, boolean autoVisible, ADListener listener) throws Exception {
            try {
                releaseBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.activity = activity;
            this.autoVisible = autoVisible;
            container = containerView;
            this.listener = listener;
            loadInContainer(container);
            return this;
        }

        /**
         * Creates an overlay FrameLayout added on top of the activity content. It is centered
         * horizontally at the top for TOP and at the bottom for any other value, null included.
         * The margin is applied in pixels as given, not converted from dp.
         */
        private ADBanner initWithPosition(Activity activity, BannerPosition bannerPosition, int margin, boolean autoVisible, ADListener listener) throws Exception {

            try {
                releaseBanner();
            } catch (Exception e) {
                NSLog.e(LOG_TAG, "initBanner.destory", e);
            }

            this.activity = activity;
            this.autoVisible = autoVisible;
            this.listener = listener;
            if (this.activity != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (bannerPosition == BannerPosition.TOP) {
                    layoutParams.topMargin = margin;
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else {
                    layoutParams.bottomMargin = margin;
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                }
                container = new FrameLayout(activity);
                this.activity.addContentView(container, layoutParams);
                ownsContainer = true;
            }
            loadInContainer(container);
            return this;
        }

        /**
         * Builds a BannerView for the banner code without requesting an ad; loadAd() triggers the
         * first request. checkPrecondition throws if the activity or container is missing. Setup
         * failures release the view and surface as a generic Exception, with the cause only
         * logged.
         */
        private void loadBannerAd() throws Exception {
            checkPrecondition();
            try {
                BannerView bv = null;
                if (handler != null)
                    handler.removeCallbacks(refreshRunnable);

                String posId = getBannerPosId(activity);
                // The app ID is resolved per code, which can block for a refresh as described at
                // getAppIdForPos.
                bv = new BannerView(activity, com.qq.e.ads.banner.ADSize.BANNER, getAppIdForPos(activity, posId), posId);
                bv.setRefresh(refreshSeconds);
                bv.setShowClose(showClose);
                bv.setADListener(new BannerListener());
                if (container != null) {
                    container.removeAllViews();
                }

                bannerView = bv;
                container.addView(bannerView);
                ((BannerView) bannerView).setBackgroundColor(Color.parseColor("#80000000"));
                // When autoVisible is false the container stays hidden. onADReceiv reveals it only
                // when autoVisible is true, so the caller must call setVisible(true) later.
                if (!autoVisible)
                    setVisible(false);

                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ADBanner banner = ADBanner.this;
                    }
                }, 100);
            } catch (Exception e) {
                NSLog.e(LOG_TAG, "init", e);
                if (bannerView != null)
                    releaseBanner();
                throw new Exception("初始化失败");
            }
        }

        /**
         * A non-empty native code selects the native path; otherwise the BannerView is built.
         */
        private void loadInContainer(ViewGroup container) throws Exception {
            String posId = getNativePosId(activity);
            if (posId != null && posId.length() > 0)
                loadNativeBanner(posId);
            else
                loadBannerAd();
        }

        /**
         * Asks for 3 native ads right away and shows one of them, so unlike the BannerView path no
         * loadAd call is needed. Empty results and errors post refreshRunnable after 3000 ms
         * instead of falling back to a BannerView.
         */
        private void loadNativeBanner(String posId) throws Exception {
            checkPrecondition();

            nativeAd = new NativeAD(activity, getAppIdForPos(activity, posId), posId, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    if (list == null || list.size() == 0) {
                        try {
                            handler.removeCallbacks(refreshRunnable);
                            handler.postDelayed(refreshRunnable, 3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Picks the first item whose pattern type is not 2. Example: types [2, 1,
                        // 3] select the item at index 1, and [2, 2] select none.
                        for (int i = 0; i != list.size(); i++) {
                            if (list.get(i).getAdPatternType() != 2) {
                                adData = list.get(i);
                                break;
                            }
                        }
                        // When adData is still null, because only type-2 items have arrived so
                        // far, nothing is shown and no refresh is posted.
                        if (adData == null) {
                            try {
                                handler.removeCallbacks(refreshRunnable);
                                NativeAD ad = nativeAd;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        // The container keeps only this ad's view, so any previous native or
                        // BannerView child is removed first.
                        if (container != null)
                            container.removeAllViews();

                        AdNativeBanner adNativeBanner = new AdNativeBanner(activity);
                        adNativeBanner.setLogoImage(adData.getIconUrl());
                        adNativeBanner.setTitle(adData.getTitle());
                        adNativeBanner.setText(adData.getDesc());
                        // The close button is shown and wired only when showClose was set before
                        // the ad loaded; ClosedClick then notifies onClose and releases the
                        // banner.
                        adNativeBanner.buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                        adNativeBanner.buttonView.setOnClickListener(showClose ? new ClosedClick(adNativeBanner, adData) : null);
                        // Reports the impression to the SDK for this view, before the view is
                        // attached to the container.
                        adData.onExposured(adNativeBanner);
                        adNativeBanner.setOnClickListener(new AdClick(adData));
                        bannerView = adNativeBanner;
                        bannerView.setBackgroundColor(Color.parseColor("#80000000"));
                        // Full width and a fixed height of 50 dp, for example 150 px at density 3.
                        container.addView(adNativeBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 50)));

                        handler.removeCallbacks(refreshRunnable);
                        // Schedules the next refresh tick. Example: 30 seconds posts
                        // refreshRunnable 30000 ms later. Any earlier pending tick was removed
                        // just above, so only one is queued at a time.
                        if (refreshSeconds > 0) {
                            handler.postDelayed(refreshRunnable, refreshSeconds * 1000);
                        }
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    handler.removeCallbacks(refreshRunnable);
                    NSLog.i(LOG_TAG, "没有原生自渲染，取原生banner");
                    try {
                        handler.postDelayed(refreshRunnable, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    handler.removeCallbacks(refreshRunnable);
                    NSLog.i(LOG_TAG, "没有原生自渲染，取原生banner");
                    try {
                        handler.postDelayed(refreshRunnable, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (nativeAd == null)
                loadBannerAd();
            else
                nativeAd.loadAD(3);
        }

        /**
         * Cancels pending refresh ticks and empties the container. An owned container is detached
         * only when a view was shown. BannerView instances are destroyed, while native views are
         * simply dropped. The container field itself is kept.
         */
        private void releaseBanner() {
            if (handler != null)
                handler.removeCallbacks(refreshRunnable);
            if (container != null) {
                container.removeAllViews();
                if (bannerView != null) {

                    if (ownsContainer) {
                        ViewGroup parent = (ViewGroup) container.getParent();
                        if (parent != null) {
                            parent.removeView(container);
                        }
                    }
                    if (bannerView instanceof BannerView) {
                        ((BannerView) bannerView).destroy();
                    }
                    bannerView = null;
                }
            } else if (bannerView != null) {
                if (bannerView instanceof BannerView) {
                    ((BannerView) bannerView).destroy();
                    bannerView = null;
                }
            }
        }

        /**
         * A missing activity or container is reported to the listener and then thrown as a checked
         * Exception through sneakyThrow. An empty banner code is only reported, so loading
         * continues with an empty code. The code checked here is the BannerView one on both paths.
         */
        private void checkPrecondition() {
            if (activity == null) {
                final String errMsg = "Activity不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adbanner.precondition", pce);
                throw sneakyThrow(pce);
            }
            if (container == null) {
                final String errMsg = "广告位置容器不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adbanner.precondition", pce);
                throw sneakyThrow(pce);
            }
            String posId = getBannerPosId(activity);
            if (posId == null || posId.length() == 0) {
                final String errMsg = "不支持的广告类型";
                NSLog.i(LOG_TAG, errMsg);
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
            }
        }

        /**
         * Does nothing until a view exists. On the native path that means after the first
         * successful native load, and each call then asks for 3 more ads.
         */
        public void loadAd() {
            if (bannerView != null) {
                if (bannerView instanceof BannerView)
                    ((BannerView) bannerView).loadAD();
                else {
                    if (nativeAd != null)
                        nativeAd.loadAD(3);
                }
            }
        }

        public void removeBanner() {
            releaseBanner();
        }

        /**
         * Stores the interval for future loads and applies it now: BannerView takes it directly,
         * and the native path reschedules its tick. refreshSeconds * 1000 is an int, so values
         * above 2147483 overflow to a negative delay.
         */
        public void setRefresh(int seconds) {
            refreshSeconds = seconds;
            if (bannerView != null) {
                if (bannerView instanceof BannerView)
                    ((BannerView) bannerView).setRefresh(refreshSeconds);
                else {
                    handler.removeCallbacks(refreshRunnable);
                    if (refreshSeconds > 0) {
                        handler.postDelayed(refreshRunnable, refreshSeconds * 1000);
                    }
                }
            }
        }

        /**
         * On the native path only the button's visibility changes; its click handler is still the
         * one chosen when the ad was built. Failures, such as a cast error, are logged rather than
         * thrown.
         */
        public void setShowClose(boolean showClose) {
            this.showClose = showClose;
            if (bannerView != null)
                try {
                    if (bannerView instanceof BannerView) {
                        ((BannerView) bannerView).setShowClose(showClose);
                    } else {
                        ((AdNativeBanner) bannerView).buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NSLog.e(LOG_TAG, "banner setShowClose:", e);
                }
        }

        /**
         * Uses GONE rather than INVISIBLE, so the container gives up its layout space while
         * hidden.
         */
        public void setVisible(boolean visible) {
            if (container != null) {
                container.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        private Runnable refreshRunnable = new Runnable() {
            public void run() {
                if (nativeAd != null && activity != null) {
                    NativeAD ad = nativeAd;
                }
            }
        };

        /**
         * Forwards BannerView events to the ADListener. Clicks, exposure and overlay events are
         * not forwarded.
         */
        class BannerListener extends AbstractBannerADListener {
            @Override
            public void onADClicked() {
                super.onADClicked();

            }

            @Override
            public void onADCloseOverlay() {
                super.onADCloseOverlay();
            }

            /**
             * Only the close is forwarded; the BannerView is not released here.
             */
            @Override
            public void onADClosed() {
                super.onADClosed();
                if (listener != null)
                    listener.onClose();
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
             * onADReceiv is the SDK's method name. Success is reported, and the container revealed
             * when autoVisible is set, only if both a listener and a view exist. With a null
             * listener, the banner keeps whatever visibility it already had.
             */
            @Override
            public void onADReceiv() {
                if (listener != null && bannerView != null) {
                    listener.onSuccess();
                    if (autoVisible)
                        setVisible(true);
                }
            }

            /**
             * adError is dereferenced for the log, so this relies on the SDK passing a non-null
             * error here.
             */
            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adbanner.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }
        }

        /**
         * Passes the clicked view to the SDK's onClicked for the native item, which handles the
         * click-through.
         */
        class AdClick implements View.OnClickListener {
            private NativeADDataRef data;

            private AdClick(NativeADDataRef data) {
                this.data = data;
            }

            @Override
            public void onClick(View v) {
                if (data != null)
                    data.onClicked(v);
            }
        }

        /**
         * Notifies onClose before releasing. If either step throws, the release is attempted once
         * more, and any second failure is only printed.
         */
        class ClosedClick implements View.OnClickListener {
            private ViewGroup closeView;
            private NativeADDataRef data;

            private ClosedClick(ViewGroup closeView, NativeADDataRef data) {
                this.closeView = closeView;
                this.data = data;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (listener != null)
                        listener.onClose();
                    releaseBanner();
                } catch (Exception e) {
                    NSLog.e(LOG_TAG, "adnativecustombanner.closedClick", e);
                    try {
                        releaseBanner();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows one or more self-drawn native image ads in a container, choosing a view class by
     * pattern type, with optional per-ad close buttons. Loading starts 100 ms after init, and each
     * load replaces every ad shown before.
     */
    public class ADNativeCustom {
        private Activity activity;
        private ViewGroup container;
        private NativeAD nativeAd;
        private ADNativeCustomListener listener;
        /**
         * Defaults to true, but both init methods overwrite it with the closed argument.
         */
        private boolean showClose = true;
        private boolean visible;
        private boolean ownsContainer;
        /**
         * Items currently shown, in display order. ClosedClick reports positions in this list and
         * removes items from it.
         */
        private List<NativeADDataRef> adList = new ArrayList<>();
        /**
         * Number of ads per request, which the init methods keep at 1 or more.
         */
        private int adCount = 1;
        /**
         * Values are in dp, or are the MATCH_PARENT and WRAP_CONTENT constants; createLayoutParams
         * interprets them.
         */
        private int width;
        private int height;
        private int leftMargin;
        private int topMargin;

        private ADNativeCustom() {
        }

        /**
         * Creates a floating FrameLayout added over the activity content, centered and then
         * shifted by the margins converted from dp. Because this wrapper owns that container,
         * destroy later detaches it, and several ads are wrapped in a ScrollView.
         */
        @Deprecated
        private ADNativeCustom initWithMargins(Activity activity, int width, int height, int leftMargin, int topMargin, boolean autoShow, boolean closed, int count, ADNativeCustomListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.width = width;
            this.height = height;
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;

            this.activity = activity;
            this.visible = autoShow;
            // Zero or negative counts become 1. Example: count -3 requests a single ad.
            adCount = count <= 0 ? 1 : count;
            showClose = closed;
            this.listener = listener;
            if (this.activity != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = dpToPx(activity, topMargin);
                layoutParams.leftMargin = dpToPx(activity, leftMargin);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                container = new FrameLayout(activity);
                this.activity.addContentView(container, layoutParams);
                ownsContainer = true;
            }
            loadInContainer(container);
            return this;
        }

        /**
         * Uses the caller's container, which destroy never detaches. With several ads, a plain
         * LinearLayout is added without a ScrollView.
         */
        private ADNativeCustom init(Activity activity, int width, int height, ViewGroup containerView, boolean autoShow, boolean closed, int count, ADNativeCustomListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.width = width;
            this.height = height;
            this.activity = activity;
            this.visible = autoShow;
            container = containerView;
            adCount = count <= 0 ? 1 : count;
            showClose = closed;
            this.listener = listener;
            loadInContainer(container);
            return this;
        }

        /**
         * Validation throws before anything is built when the activity or container is missing.
         * The NativeAD is created now, but the request is posted to the container's queue 100 ms
         * later, so init returns before it starts.
         */
        private void loadInContainer(ViewGroup container) {
            checkPrecondition();
            final String posId = getNativePosId(activity);
            nativeAd = new NativeAD(activity, getAppIdForPos(activity, posId), posId, new NativeCustomListener());
            if (!visible)
                setVisible(false);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(adCount);
                }
            }, 100);
        }

        /**
         * Synchronized with releaseData, and replaces all current ads with the new list.
         * Exceptions, including the ones sneakyThrow raises from checkPrecondition, are caught at
         * the end and only logged. A failure partway leaves whatever views were already added,
         * with no callback apart from any sent by checkPrecondition.
         */
        private synchronized void addAd(List<NativeADDataRef> list) {
            releaseData();
            try {
                checkPrecondition();

                // The container is revealed only when autoShow was set; otherwise it stays hidden
                // until setVisible(true).
                if (container != null && visible) {
                    container.setVisibility(View.VISIBLE);
                }

                if (container != null && container.getChildCount() > 0)
                    container.removeAllViews();

                // The SDK's list is copied into adList, so later removals by ClosedClick do not
                // touch the SDK's own list.
                if (adList == null)
                    adList = list;
                else {
                    adList.clear();
                    adList.addAll(list);
                }

                if (container != null) {
                    LinearLayout layout = null;
                    // With more than one ad, the ads are stacked in a vertical LinearLayout, and
                    // an owned floating container wraps it in a ScrollView so the stack can
                    // scroll. Example: 3 ads give one LinearLayout with 3 children, while 1 ad
                    // goes straight into the container.
                    if (adList.size() > 1) {
                        layout = new LinearLayout(activity);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setGravity(Gravity.CENTER_HORIZONTAL);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (ownsContainer) {
                            ScrollView scrollView = new ScrollView(activity);
                            container.addView(scrollView);
                            scrollView.addView(layout, layoutParams);
                        } else {
                            container.addView(layout, layoutParams);
                        }
                    }
                    for (NativeADDataRef data : adList) {
                        ViewGroup adView = null;
                        // Pattern type 3 uses the three-image view with the image list. Types 1
                        // and 2 use the big-image view with the media view hidden, and type 4 uses
                        // the icon-and-text view. Any other type gets no view and is only logged.
                        if (data.getAdPatternType() == 3) {
                            AdNative3Image adNative3Image = new AdNative3Image(activity);
                            adView = adNative3Image;
                            adNative3Image.setText(data.getDesc());
                            adNative3Image.setTitle(data.getTitle());
                            adNative3Image.setImages(data.getImgList());
                            adNative3Image.buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                            adNative3Image.buttonView.setOnClickListener(showClose ? new ClosedClick(adView, data) : null);
                        } else if (data.getAdPatternType() == 1 || data.getAdPatternType() == 2) {
                            AdNative2Image2Text adNative2Image2Text = new AdNative2Image2Text(activity);
                            adView = adNative2Image2Text;
                            adNative2Image2Text.setTitle(data.getTitle());
                            adNative2Image2Text.setText(data.getDesc());
                            adNative2Image2Text.setBigImage(data.getImgUrl());
                            adNative2Image2Text.setLogoImage(data.getIconUrl());
                            adNative2Image2Text.mediaView.setVisibility(View.GONE);
                            adNative2Image2Text.imageView.setVisibility(View.VISIBLE);
                            adNative2Image2Text.buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                            adNative2Image2Text.buttonView.setOnClickListener(showClose ? new ClosedClick(adView, data) : null);
                        } else if (data.getAdPatternType() == 4) {
                            AdNative1Image2Text adNative1Image2Text = new AdNative1Image2Text(activity);
                            adView = adNative1Image2Text;
                            adNative1Image2Text.setLogoImage(data.getIconUrl());
                            adNative1Image2Text.setTitle(data.getTitle());
                            adNative1Image2Text.setText(data.getDesc());
                            adNative1Image2Text.buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                            adNative1Image2Text.buttonView.setOnClickListener(showClose ? new ClosedClick(adView, data) : null);
                        }

                        if (adView != null) {
                            // Each ad gets its own layout params, built from width and height.
                            ViewGroup.LayoutParams nativeLayout = createLayoutParams();
                            if (layout == null) {
                                container.addView(adView, nativeLayout);
                            } else {
                                layout.addView(adView, nativeLayout);
                            }
                            // The impression is reported only for ads that got a view, after the
                            // view is added. The whole view then forwards clicks to the SDK.
                            data.onExposured(adView);
                            adView.setOnClickListener(new AdClick(data));
                        } else {
                            NSLog.i(LOG_TAG, "不支持的原生广告模板类型：" + data.getAdPatternType());
                        }
                    }

                    // onSuccess fires after the loop even when every item had an unsupported type
                    // and nothing was added.
                    if (listener != null && nativeAd != null)
                        listener.onSuccess();
                } else {
                    if (listener != null && nativeAd != null) {
                        listener.onError(new AdError(-1, "广告容器为null"));
                    }
                    try {
                        destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                NSLog.e(LOG_TAG, "addAd", e);
            }
        }

        /**
         * MATCH_PARENT and WRAP_CONTENT pass through, positive values are converted from dp, and
         * zero or other negatives keep the defaults of full width and wrapped height. Example:
         * width 300 at density 2 gives 600 px, while width 0 stays MATCH_PARENT.
         */
        private ViewGroup.LayoutParams createLayoutParams() {
            ViewGroup.LayoutParams nativeLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                nativeLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                nativeLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (width > 0) {
                nativeLayout.width = dpToPx(activity, width);
            }

            if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                nativeLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                nativeLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (height > 0) {
                nativeLayout.height = dpToPx(activity, height);
            }
            return nativeLayout;
        }

        /**
         * Empties adList in place, so the next addAd starts from an empty list.
         */
        private synchronized void releaseData() {
            if (adList != null) {
                try {
                    for (NativeADDataRef data : adList) {
                        if (data == null)
                            continue;
                    }
                    adList.clear();
                } catch (Exception e) {
                    NSLog.e(LOG_TAG, "destroy", e);
                }
            }
        }

        /**
         * Follows the same rules as the banner check but against the native code: a missing
         * activity or container is reported and thrown, while an empty code is only reported.
         */
        private void checkPrecondition() {
            if (activity == null) {
                final String errMsg = "Activity不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adnativecustom.precondition", pce);
                throw sneakyThrow(pce);
            }
            if (container == null) {
                final String errMsg = "广告位置容器不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception("广告容器不能为null");
                NSLog.e(LOG_TAG, "adnativecustom.precondition", pce);
                throw sneakyThrow(pce);
            }
            String posId = getNativePosId(activity);
            if (posId == null || posId.length() == 0) {
                final String errMsg = "不支持的广告类型";
                NSLog.i(LOG_TAG, errMsg);
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
            }
        }

        /**
         * Removes all ad views and detaches an owned container, then clears the list in the
         * finally block even when removal fails. Rethrowing e needs no throws clause because the
         * try body throws no checked exceptions. The NativeAD is kept, so loadAd can still send a
         * request.
         */
        public void destroy() {
            try {
                if (container != null) {
                    container.removeAllViews();

                    if (ownsContainer) {
                        ViewGroup parent = (ViewGroup) container.getParent();
                        if (parent != null) {
                            parent.removeView(container);
                        }
                    }

                }
            } catch (Exception e) {
                throw e;
            } finally {
                releaseData();
            }

        }

        /**
         * Requests count ads, at least 1. Does nothing before loadInContainer has built the
         * NativeAD.
         */
        public void loadAd(int count) {
            if (nativeAd != null) {
                nativeAd.loadAD(count <= 0 ? 1 : count);
            }
        }

        public void setVisible(boolean visible) {
            if (container != null) {
                container.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * SDK callbacks for the native request; a loaded list replaces everything through addAd.
         */
        class NativeCustomListener implements NativeAD.NativeAdListener {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                addAd(list);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativecustom.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            /**
             * Status changes are logged, except for app ads that report status 4.
             */
            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                if (!nativeADDataRef.isAPP() || nativeADDataRef.getAPPStatus() != 4)
                    NSLog.d(LOG_TAG, TsUtil.getNativeADSts(nativeADDataRef));
            }

            /**
             * The listener is told only while a NativeAD exists. The log handles a null error.
             */
            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                if (listener != null && nativeAd != null) {
                    listener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativecustom.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }
        }

        /**
         * Close-button handler for one ad. The index passed to onClose is the position before
         * removal. Example: with adList [a, b, c], closing b calls onClose(1, view), leaves [a, c]
         * and removes b's view from its parent. Closing the last remaining ad destroys the
         * wrapper, and any exception also ends in destroy.
         */
        class ClosedClick implements View.OnClickListener {
            private ViewGroup closeView;
            private NativeADDataRef data;

            private ClosedClick(ViewGroup closeView, NativeADDataRef data) {
                this.closeView = closeView;
                this.data = data;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (closeView != null && adList != null && data != null) {
                        if (listener != null)
                            listener.onClose(adList.indexOf(data), closeView);

                        if (adList.remove(data)) {
                            if (adList.size() == 0)
                                destroy();
                            else {
                                ViewGroup parent = (ViewGroup) closeView.getParent();
                                if (parent.getChildCount() > 0)
                                    parent.removeView(closeView);
                                else
                                    destroy();
                            }
                        }
                    }
                } catch (Exception e) {
                    NSLog.e(LOG_TAG, "adnativecustom.closedClick", e);
                    try {
                        destroy();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        /**
         * Passes the clicked view to the SDK's onClicked for its item.
         */
        class AdClick implements View.OnClickListener {
            private NativeADDataRef data;

            private AdClick(NativeADDataRef data) {
                this.data = data;
            }

            @Override
            public void onClick(View v) {
                if (data != null)
                    data.onClicked(v);
            }
        }
    }

    /**
     * Loader that only fetches native items and hands them to the caller, who draws them and
     * reports their impressions. It never attaches views.
     */
    public class ADNativeCustomList {
        private Context context;
        private NativeAD nativeAd;
        private ADNativeCustomListListener listListener;

        private ADNativeCustomList() {
        }

        /**
         * Validates, then builds the NativeAD without requesting anything; loadAd(count) must
         * follow. A null context throws from checkPrecondition before the NativeAD is built.
         */
        public ADNativeCustomList loadAdList(Context context, ADNativeCustomListListener listener) {
            this.context = context;
            this.listListener = listener;
            checkPrecondition();
            String posId = getNativePosId(context);

            nativeAd = new NativeAD(context, getAppIdForPos(context, posId), posId, new NativeCustomListener());
            return this;
        }

        public void loadAd(int count) {
            if (nativeAd != null) {
                nativeAd.loadAD(count <= 0 ? 1 : count);
            }
        }

        private void checkPrecondition() {
            if (context == null) {
                final String errMsg = "Context不能为null";
                if (listListener != null) {
                    listListener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adnativecustomlist.precondition", pce);
                throw sneakyThrow(pce);
            }

            String posId = getNativePosId(context);
            if (posId == null || posId.length() == 0) {
                final String errMsg = "不支持的广告类型";
                NSLog.i(LOG_TAG, errMsg);
                if (listListener != null) {
                    listListener.onError(new AdError(-1, errMsg));
                }
            }
        }

        /**
         * Forwards results and errors to the list listener; nothing is cached here.
         */
        class NativeCustomListener implements NativeAD.NativeAdListener {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (listListener != null) {
                    listListener.onLoaded(list);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listListener != null) {
                    listListener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativecustomlist.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                if (!nativeADDataRef.isAPP() || nativeADDataRef.getAPPStatus() != 4)
                    NSLog.d(LOG_TAG, TsUtil.getNativeADSts(nativeADDataRef));
            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                if (listListener != null && nativeAd != null) {
                    listListener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativecustomlist.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }
        }
    }

    /**
     * Works like ADNativeCustom, but on the native video code with NativeMediaAD. Image parts are
     * drawn at load, while video items are preloaded and bound to their views once the SDK reports
     * the video ready. It also passes scroll, resume, stop and volume changes on to the video
     * items.
     */
    public class ADNativeMedia {
        private Activity activity;
        private ViewGroup container;
        private ADNativeMediaListener listener;
        private NativeMediaAD nativeMediaAD;
        private boolean multiple;
        private boolean visible;
        private boolean showClose = true;
        private boolean showDuration;
        private boolean ownsContainer;
        /**
         * Views keyed by each item's position in adDataList. bindData and ClosedClick rely on the
         * map and the list staying aligned.
         */
        private Map<Integer, IAdNativeCustom> adViews = new HashMap<>();
        private List<NativeMediaADData> adDataList = new ArrayList<>();
        /**
         * Volume choice, applied when a view is bound and to items already playing.
         */
        private boolean volumeOn = true;
        private int adCount = 1;
        /**
         * The one scroll listener registered by the current load, kept so that releaseData can
         * remove it from its ScrollView.
         */
        private ScrollChangedListener scrollListener;

        private ADNativeMedia() {
        }

        /**
         * Builds the same overlay as ADNativeCustom.initWithMargins. Close buttons and the
         * duration display follow the closed and showDuration arguments.
         */
        @Deprecated
        private ADNativeMedia initWithMargins(Activity activity, int leftMargin, int topMargin, boolean autoShow, boolean closed, boolean showDuration, int count, ADNativeMediaListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            showClose = closed;
            this.activity = activity;
            this.visible = autoShow;
            this.showDuration = showDuration;
            adCount = count <= 0 ? 1 : count;
            this.listener = listener;
            if (this.activity != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = dpToPx(activity, topMargin);
                layoutParams.leftMargin = dpToPx(activity, leftMargin);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                container = new FrameLayout(activity);
                this.activity.addContentView(container, layoutParams);
                ownsContainer = true;
            }
            loadInContainer(container);
            return this;
        }

        private ADNativeMedia init(Activity activity, ViewGroup containerView, boolean autoShow, boolean closed, boolean showDuration, int count, ADNativeMediaListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            showClose = closed;
            this.activity = activity;
            this.visible = autoShow;
            this.showDuration = showDuration;
            container = containerView;
            adCount = count <= 0 ? 1 : count;

            this.listener = listener;
            loadInContainer(container);
            return this;
        }

        /**
         * Builds the NativeMediaAD on the native video code with the default download-confirm
         * policy, then requests adCount items 100 ms later through the container's queue.
         */
        private void loadInContainer(ViewGroup container) {
            checkPrecondition();
            final String posId = getNativeVideoPosId(activity);
            nativeMediaAD = new NativeMediaAD(activity, getAppIdForPos(activity, posId), posId, new NativeMediaListener());
            nativeMediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            if (!visible)
                setVisible(false);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(adCount);
                }
            }, 100);
        }

        /**
         * Replaces every shown item; releaseData first destroys the old SDK items and removes the
         * scroll listener. Unlike ADNativeCustom, this makes the container visible regardless of
         * autoShow.
         */
        private synchronized void addAd(List<NativeMediaADData> list) {
            releaseData();
            try {
                checkPrecondition();

                if (container != null && container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }

                if (container != null && container.getChildCount() > 0)
                    container.removeAllViews();

                adViews.clear();
                if (adDataList == null)
                    adDataList = list;
                else {
                    adDataList.clear();
                    adDataList.addAll(list);
                }

                if (container != null) {
                    LinearLayout layout = null;
                    // With several items, a vertical LinearLayout holds them, and scrolling is
                    // hooked so video items learn of scroll changes.
                    if (adDataList.size() > 1) {
                        layout = new LinearLayout(activity);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (ownsContainer) {
                            ScrollView scrollView = new ScrollView(activity);
                            container.addView(scrollView);
                            scrollView.addView(layout, layoutParams);
                            // The scroll listener is attached to the ScrollView made just above.
                            setScrollListeners(layout);
                        } else {
                            // For a caller's container, the search starts at the container's
                            // parent and climbs to the nearest ScrollView ancestor. If none
                            // exists, nothing is registered.
                            setScrollListeners(container);
                            container.addView(layout, layoutParams);
                        }
                    }
                    for (int i = 0; i < adDataList.size(); i++) {
                        NativeMediaADData adData = adDataList.get(i);
                        ViewGroup adView = null;
                        // Uses the same view choice by pattern type as ADNativeCustom, except that
                        // types 1 and 2 fill the media image slot.
                        if (adData.getAdPatternType() == 3) {
                            AdNative3Image adNative3Image = new AdNative3Image(activity);
                            adView = adNative3Image;
                            adNative3Image.setText(adData.getDesc());
                            adNative3Image.setTitle(adData.getTitle());
                            adNative3Image.setImages(adData.getImgList());
                            adNative3Image.buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                            adNative3Image.buttonView.setOnClickListener(showClose ? new ClosedClick(adView, adData) : null);
                        } else if (adData.getAdPatternType() == 1 || adData.getAdPatternType() == 2) {
                            AdNative2Image2Text adNative2Image2Text = new AdNative2Image2Text(activity);
                            adView = adNative2Image2Text;
                            adNative2Image2Text.setTitle(adData.getTitle());
                            adNative2Image2Text.setText(adData.getDesc());
                            adNative2Image2Text.setMediaImage(adData.getImgUrl());
                            adNative2Image2Text.setLogoImage(adData.getIconUrl());
                            adNative2Image2Text.mediaView.setVisibility(View.GONE);
                            adNative2Image2Text.imageView.setVisibility(View.VISIBLE);
                            adNative2Image2Text.buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                            adNative2Image2Text.buttonView.setOnClickListener(showClose ? new ClosedClick(adView, adData) : null);
                        } else if (adData.getAdPatternType() == 4) {
                            AdNative1Image2Text adNative1Image2Text = new AdNative1Image2Text(activity);
                            adView = adNative1Image2Text;
                            adNative1Image2Text.setLogoImage(adData.getIconUrl());
                            adNative1Image2Text.setTitle(adData.getTitle());
                            adNative1Image2Text.setText(adData.getDesc());
                            adNative1Image2Text.buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                            adNative1Image2Text.buttonView.setOnClickListener(showClose ? new ClosedClick(adView, adData) : null);
                        }

                        if (adView != null) {
                            // adViews is keyed by position in adDataList, so bindData can
                            // find a view through indexOf on the data.
                            adViews.put(i, (IAdNativeCustom) adView);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (layout == null)
                                container.addView(adView, layoutParams);
                            else
                                layout.addView(adView, layoutParams);
                            adData.onExposured(adView);
                            adView.setOnClickListener(new AdClick(adData));
                        }

                        // Type 2 items start loading their video; onADVideoLoaded then calls
                        // bindData to attach it to the view stored above.
                        if (adData.getAdPatternType() == 2)
                            adData.preLoadVideo();
                    }
                    // Success is reported once the views are built, before any video has loaded.
                    if (listener != null && nativeMediaAD != null)
                        listener.onSuccess();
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
                NSLog.e(LOG_TAG, "addAd", e);
            }
        }

        /**
         * Finds the item's position and binds the video to the view stored under that position.
         * Items from an earlier load, already cleared by releaseData, are not in the list and are
         * ignored.
         */
        private void bindData(NativeMediaADData data) {
            if (adDataList != null && adViews != null) {
                int index = adDataList.indexOf(data);
                if (index == -1)
                    return;
                IAdNativeCustom view = adViews.get(index);
                if (view != null) {
                    view.bindMediaView(data, true, volumeOn, showDuration);
                }
            }
        }

        /**
         * Destroys each SDK item, then clears both collections and unregisters the scroll
         * listener. Any failure is logged, and the rest of the cleanup is skipped.
         */
        private synchronized void releaseData() {
            if (adDataList != null) {
                try {
                    for (NativeMediaADData data : adDataList) {
                        if (data == null)
                            continue;
                        data.destroy();
                    }
                    adDataList.clear();
                    adViews.clear();
                    if (scrollListener != null) {
                        scrollListener.scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                        scrollListener = null;
                    }
                } catch (Exception e) {
                    NSLog.e(LOG_TAG, "destroy", e);
                }
            }
        }

        /**
         * Checks the activity, the container and the native video code. The first two are reported
         * and thrown, while an empty code is only reported.
         */
        private void checkPrecondition() {
            if (activity == null) {
                final String errMsg = "Activity不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adnativeexpress.precondition", pce);
                throw sneakyThrow(pce);
            }
            if (container == null) {
                final String errMsg = "广告位置容器不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception("广告容器不能为null");
                NSLog.e(LOG_TAG, "adnativeexpress.precondition", pce);
                throw sneakyThrow(pce);
            }
            String posId = getNativeVideoPosId(activity);
            if (posId == null || posId.length() == 0) {
                final String errMsg = "不支持的广告类型";
                NSLog.i(LOG_TAG, errMsg);
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
            }
        }

        /**
         * Walks up from view to the first ScrollView ancestor and registers one listener on that
         * ScrollView's tree observer. The walk stops when a parent is not a ViewGroup, as at the
         * top of the view tree. Example: a container inside a FrameLayout inside a ScrollView
         * registers on that ScrollView.
         */
        private void setScrollListeners(ViewGroup view) {
            if (view == null || !(view.getParent() instanceof ViewGroup))
                return;
            if (view.getParent() instanceof ScrollView) {
                final ScrollView scrollView = (ScrollView) view.getParent();
                scrollListener = new ScrollChangedListener(scrollView);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            } else {
                setScrollListeners((ViewGroup) view.getParent());
            }
        }

        class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

            private ScrollView scrollView;

            private ScrollChangedListener(ScrollView scrollView) {
                this.scrollView = scrollView;
            }

            /**
             * On each scroll, every type-2 item gets its index in adDataList and the ScrollView.
             * Exceptions are printed, and scrolling continues.
             */
            @Override
            public void onScrollChanged() {
                if (adDataList != null) {
                    try {
                        for (int i = 0; i < adDataList.size(); i++) {
                            NativeMediaADData adData = adDataList.get(i);
                            if (adData == null)
                                continue;

                            if (adData.getAdPatternType() == 2)
                                adData.onScroll(i, scrollView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Releases the SDK items first, then removes the views and detaches an owned container.
         */
        public void destroy() {
            releaseData();

            if (container != null) {
                container.removeAllViews();

                if (ownsContainer) {
                    ViewGroup parent = (ViewGroup) container.getParent();
                    if (parent != null) {
                        parent.removeView(container);
                    }
                }
            }
        }

        public void loadAd(int count) {
            if (nativeMediaAD != null) {
                nativeMediaAD.loadAD(count <= 0 ? 1 : count);
            }
        }

        /**
         * Passes the host's lifecycle on to every shown view, so the host should call onResume and
         * onStop from its own callbacks.
         */
        public void onResume() {
            if (!adViews.isEmpty()) {
                for (IAdNativeCustom view : adViews.values()) {
                    view.playResume();
                }
            }
        }

        public void onStop() {
            if (!adViews.isEmpty()) {
                for (IAdNativeCustom view : adViews.values()) {
                    view.playStop();
                }
            }
        }

        public void setVisible(boolean visible) {
            if (container != null) {
                container.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Stores the choice for later bindData calls and applies it now to type-2 items that are
         * playing; items that are not playing get it when they are bound.
         */
        public void setVolumeOn(boolean on) {
            this.volumeOn = on;
            if (adDataList != null) {
                for (NativeMediaADData data : adDataList) {
                    if (data == null)
                        continue;

                    if (data.getAdPatternType() == 2 && data.isPlaying()) {
                        data.setVolumeOn(volumeOn);
                    }
                }
            }
        }

        /**
         * Routes SDK callbacks: loaded lists go to addAd, ready videos to bindData, and errors to
         * the listener.
         */
        class NativeMediaListener implements NativeMediaAD.NativeMediaADListener {

            @Override
            public void onADLoaded(List<NativeMediaADData> list) {
                addAd(list);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativemedia.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
                if (!nativeMediaADData.isAPP() || nativeMediaADData.getAPPStatus() != 4)
                    NSLog.d(LOG_TAG, TsUtil.getNativeADSts(nativeMediaADData));
            }

            @Override
            public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
                if (listener != null && nativeMediaAD != null) {
                    listener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativemedia.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADExposure(NativeMediaADData nativeMediaADData) {

            }

            @Override
            public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
                NSLog.i(LOG_TAG, "视频素材加载完成");
                bindData(nativeMediaADData);
            }

            @Override
            public void onADClicked(NativeMediaADData nativeMediaADData) {
                NSLog.i(LOG_TAG, "广告点击");
            }
        }

        /**
         * Reports the item's position to onClose, then removes the item and its view. Closing the
         * last item destroys the wrapper, and any exception also ends in destroy.
         */
        class ClosedClick implements View.OnClickListener {
            private ViewGroup closeView;
            private NativeMediaADData data;

            private ClosedClick(ViewGroup closeView, NativeMediaADData data) {
                this.closeView = closeView;
                this.data = data;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (closeView != null && adDataList != null && data != null) {

                        int index = adDataList.indexOf(data);
                        if (listener != null)
                            listener.onClose(index, closeView);

                        if (adDataList.remove(data)) {
                            // The ads after it move up one place, and their views with them.
                            adViews.remove(index);
                            // Example: adDataList [a, b, c] with views {0: A, 1: B, 2: C}. Closing
                            // b removes key 1 and then moves C from key 2 to key 1, giving [a, c]
                            // and {0: A, 1: C}.
                            for (int i = index; i < adDataList.size(); i++) {
                                IAdNativeCustom next = adViews.remove(i + 1);
                                if (next != null)
                                    adViews.put(i, next);
                            }
                            if (adDataList.size() == 0)
                                destroy();
                            else {
                                ViewGroup parent = (ViewGroup) closeView.getParent();
                                if (parent.getChildCount() > 0)
                                    parent.removeView(closeView);
                                else
                                    destroy();
                            }
                        }
                    }
                } catch (Exception e) {
                    NSLog.e(LOG_TAG, "adnativecustom.closedClick", e);
                    try {
                        destroy();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        class AdClick implements View.OnClickListener {
            private NativeMediaADData data;

            private AdClick(NativeMediaADData data) {
                this.data = data;
            }

            @Override
            public void onClick(View v) {
                if (data != null)
                    data.onClicked(v);
            }
        }
    }

    /**
     * Fetches native video items for the caller to draw. Video binding and lifecycle are left to
     * the caller, and only loading state is logged here.
     */
    public class ADNativeMediaList {
        private Activity activity;
        private NativeMediaAD nativeMediaAD;
        private ADNativeMediaListListener listListener;

        private ADNativeMediaList() {
        }

        private void checkPrecondition() {
            if (activity == null) {
                final String errMsg = "Activity不能为null";
                if (listListener != null) {
                    listListener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adnativecustom.precondition", pce);
                throw sneakyThrow(pce);
            }

            String posId = getNativeVideoPosId(activity);
            if (posId == null || posId.length() == 0) {
                final String errMsg = "不支持的广告类型";
                NSLog.i(LOG_TAG, errMsg);
                if (listListener != null) {
                    listListener.onError(new AdError(-1, errMsg));
                }
            }
        }

        public void loadAd(int count) {
            if (nativeMediaAD != null) {
                nativeMediaAD.loadAD(count <= 0 ? 1 : count);
            }
        }

        /**
         * Validates, then builds the NativeMediaAD; no request is sent until loadAd(count) is
         * called.
         */
        public ADNativeMediaList loadAdList(Activity activity, ADNativeMediaListListener listener) {
            this.activity = activity;
            this.listListener = listener;
            checkPrecondition();
            final String posId = getNativeVideoPosId(activity);
            nativeMediaAD = new NativeMediaAD(activity, getAppIdForPos(activity, posId), posId, new NativeMediaListener());
            return this;
        }

        class NativeMediaListener implements NativeMediaAD.NativeMediaADListener {
            @Override
            public void onADLoaded(List<NativeMediaADData> list) {
                if (listListener != null) {
                    listListener.onLoaded(list);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listListener != null) {
                    listListener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativemedialist.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
                if (!nativeMediaADData.isAPP() || nativeMediaADData.getAPPStatus() != 4)
                    NSLog.d(LOG_TAG, TsUtil.getNativeADSts(nativeMediaADData));
            }

            @Override
            public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
                if (listListener != null && nativeMediaAD != null) {
                    listListener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativemedialist.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADExposure(NativeMediaADData nativeMediaADData) {

            }

            @Override
            public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
                NSLog.i(LOG_TAG, "视频素材加载完成");
            }

            @Override
            public void onADClicked(NativeMediaADData nativeMediaADData) {
                NSLog.i(LOG_TAG, "广告点击");
            }
        }
    }

    /**
     * Shows a single pre-roll style native media ad picked from a batch: the first video item if
     * there is one, else the first item. Image ads get their close button after a delay, and video
     * ads are bound once their video is ready.
     */
    public class ADNativeMediaPaster {
        private Activity activity;
        private ViewGroup container;
        private ADNativeMediaPasterListener listener;
        private NativeMediaAD nativeMediaAD;
        private boolean visible;
        /**
         * Set from the played argument and passed to bindMediaView.
         */
        private boolean showProgress;
        private boolean ownsContainer;
        private NativeMediaADData mediaData;
        // 广告素材view
        private AdNativePasterView pasterView;
        /**
         * Each request asks for 10 items, and addAd picks one of them.
         */
        private int loadCount = 10;
        /**
         * Close-button delay handed to the paster view. -1 is replaced by 5 for image ads but is
         * passed unchanged to video ads in bindData.
         */
        private int delayShowClosed = 0;
        private boolean volumeOn = true;

        private ADNativeMediaPaster() {
        }

        @Deprecated
        private ADNativeMediaPaster initWithMargins(Activity activity, int leftMargin, int topMargin, boolean autoShow, boolean played, int delayClose, ADNativeMediaPasterListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            delayShowClosed = delayClose;
            this.activity = activity;
            visible = autoShow;
            showProgress = played;
            this.listener = listener;
            if (this.activity != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = dpToPx(activity, topMargin);
                layoutParams.leftMargin = dpToPx(activity, leftMargin);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                container = new FrameLayout(activity);
                this.activity.addContentView(container, layoutParams);
                ownsContainer = true;
            }
            loadInContainer(container);
            return this;
        }

        private ADNativeMediaPaster init(Activity activity, ViewGroup containerView, boolean autoShow, boolean played, int delayClose, ADNativeMediaPasterListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            delayShowClosed = delayClose;
            this.activity = activity;
            visible = autoShow;
            showProgress = played;
            container = containerView;
            this.listener = listener;
            loadInContainer(container);
            return this;
        }

        private void loadInContainer(ViewGroup container) {
            checkPrecondition();
            final String posId = getNativeVideoPosId(activity);
            nativeMediaAD = new NativeMediaAD(activity, getAppIdForPos(activity, posId), posId, new NativeMediaListener());
            nativeMediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            if (!visible)
                setVisible(false);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 100);
        }

        /**
         * Picks one item and shows it, after destroying the previously shown item. An empty list
         * makes list.get(0) throw; the catch at the end logs it, and no listener callback is made.
         */
        private synchronized void addAd(List<NativeMediaADData> list) {
            releaseData();
            try {
                checkPrecondition();

                if (container != null && container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                if (container != null && container.getChildCount() > 0) {
                    container.removeAllViews();
                }

                mediaData = null;
                // Prefers the first video item. Example: types [3, 2, 1] select index 1, and [3,
                // 1] fall back to index 0.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getAdPatternType() == 2) {
                        mediaData = list.get(i);
                        break;
                    }
                }
                if (mediaData == null)
                    mediaData = list.get(0);

                if (container != null) {
                    AdNativePasterView pasterView = null;
                    // Type 3 uses the three-image paster and types 1 and 2 the single-image
                    // paster. Type 4 gets no paster and takes the error branch below.
                    if (mediaData.getAdPatternType() == 3) {
                        AdNative3I adNative3I;
                        pasterView = adNative3I = new AdNative3I(activity);
                        adNative3I.setImages(mediaData.getImgList());
                        adNative3I.mediaView.setVisibility(View.GONE);
                        adNative3I.imgLayout.setVisibility(View.VISIBLE);

                        adNative3I.buttonView.setOnClickListener(new ClosedClick(pasterView, mediaData));
                    } else if (mediaData.getAdPatternType() == 1 || mediaData.getAdPatternType() == 2) {
                        AdNative2I2T adNative2I2T;
                        pasterView = adNative2I2T = new AdNative2I2T(activity);
                        adNative2I2T.setMediaImage(mediaData.getImgUrl());
                        adNative2I2T.mediaView.setVisibility(View.GONE);
                        adNative2I2T.imageView.setVisibility(View.VISIBLE);

                        adNative2I2T.buttonView.setOnClickListener(new ClosedClick(pasterView, mediaData));
                    }

                    if (pasterView != null) {
                        this.pasterView = pasterView;
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        container.addView(pasterView, layoutParams);
                        // Sizes the media view for the current orientation once the view is in the
                        // container; onConfigurationChanged repeats this on rotation.
                        this.pasterView.setMediaViewLayoutParams(activity.getResources().getConfiguration().orientation);
                        mediaData.onExposured(pasterView);

                        pasterView.setOnClickListener(new AdClick(mediaData));

                        // Video items wait for onADVideoLoaded, where bindData applies the close
                        // delay. Image items get the delay now, with -1 becoming 5.
                        if (mediaData.getAdPatternType() == 2) {
                            mediaData.preLoadVideo();
                        } else {
                            int closeDelay = delayShowClosed == -1 ? 5 : delayShowClosed;
                            this.pasterView.setDelayShowClosed(closeDelay);
                        }

                        if (listener != null && nativeMediaAD != null)
                            listener.onSuccess();
                    } else {
                        // 仅支持三图贴片和单图贴片
                        if (listener != null && nativeMediaAD != null) {
                            listener.onError(new AdError(-1, "不支持的广告展示类型"));
                        }
                        NSLog.e(LOG_TAG, "不支持的广告展示类型:" + mediaData.getAdPatternType(), new Exception("不支持的广告展示类型"));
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
                NSLog.e(LOG_TAG, "addAd", e);
            }
        }

        /**
         * Binds whichever item reported its video ready to the single paster view, together with
         * the volume, the progress display and the listener.
         */
        private void bindData(NativeMediaADData data) {
            if (mediaData != null && pasterView != null) {
                pasterView.setDelayShowClosed(delayShowClosed);
                pasterView.bindMediaView(data, true, volumeOn, showProgress, listener);
            }
        }

        /**
         * Destroys the shown SDK item; errors are only logged.
         */
        private synchronized void releaseData() {
            if (mediaData != null) {
                try {
                    mediaData.destroy();
                } catch (Exception e) {
                    NSLog.e(LOG_TAG, "destroy", e);
                }
            }
        }

        private void checkPrecondition() {
            if (activity == null) {
                final String errMsg = "Activity不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adnativeexpress.precondition", pce);
                throw sneakyThrow(pce);
            }
            if (container == null) {
                final String errMsg = "广告位置容器不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception("广告容器不能为null");
                NSLog.e(LOG_TAG, "adnativeexpress.precondition", pce);
                throw sneakyThrow(pce);
            }
            String posId = getNativeVideoPosId(activity);
            if (posId == null || posId.length() == 0) {
                final String errMsg = "不支持的广告类型";
                NSLog.i(LOG_TAG, errMsg);
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
            }
        }

        /**
         * Destroys the item, then removes the views and detaches an owned container.
         */
        public void destroy() {
            releaseData();

            if (container != null) {
                container.removeAllViews();

                if (ownsContainer) {
                    ViewGroup parent = (ViewGroup) container.getParent();
                    if (parent != null) {
                        parent.removeView(container);
                    }
                }
            }
        }

        /**
         * Each call asks the SDK for loadCount items, and the result replaces the shown ad.
         */
        public void loadAd() {
            if (nativeMediaAD != null) {
                nativeMediaAD.loadAD(loadCount);
            }
        }

        /**
         * The host must forward configuration changes so the media view follows rotation and the
         * SDK item is told of the change.
         */
        public void onConfigurationChanged(Configuration newConfig) {
            if (pasterView != null) {
                pasterView.setMediaViewLayoutParams(newConfig.orientation);
            }
            if (mediaData != null) {
                mediaData.onConfigurationChanged(newConfig);
            }
        }

        public void onResume() {
            if (pasterView != null) {
                pasterView.playResume();
            }
        }

        public void onStop() {
            if (pasterView != null) {
                pasterView.playStop();
            }
        }

        public void setVisible(boolean visible) {
            if (container != null) {
                container.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Stores the choice for the next bind and applies it now only to a video item that is
         * playing.
         */
        public void setVolumeOn(boolean on) {
            this.volumeOn = on;
            if (mediaData != null) {
                if (mediaData.getAdPatternType() == 2 && mediaData.isPlaying()) {
                    mediaData.setVolumeOn(volumeOn);
                }
            }
        }

        class NativeMediaListener implements NativeMediaAD.NativeMediaADListener {

            @Override
            public void onADLoaded(List<NativeMediaADData> list) {
                addAd(list);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativemediapaster.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
                if (!nativeMediaADData.isAPP() || nativeMediaADData.getAPPStatus() != 4)
                    NSLog.d(LOG_TAG, TsUtil.getNativeADSts(nativeMediaADData));
            }

            @Override
            public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
                if (listener != null && nativeMediaAD != null) {
                    listener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativemediapaster.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADExposure(NativeMediaADData nativeMediaADData) {
                NSLog.i(LOG_TAG, "广告曝光");
            }

            @Override
            public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
                NSLog.i(LOG_TAG, "视频素材加载完成");
                bindData(nativeMediaADData);
            }

            @Override
            public void onADClicked(NativeMediaADData nativeMediaADData) {
                NSLog.i(LOG_TAG, "广告点击");
            }
        }

        /**
         * Any close attempt destroys the paster. onClose is then called in every case, even when
         * fields were null and nothing was destroyed.
         */
        class ClosedClick implements View.OnClickListener {
            private ViewGroup closeView;
            private NativeMediaADData data;

            private ClosedClick(ViewGroup closeView, NativeMediaADData data) {
                this.closeView = closeView;
                this.data = data;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (closeView != null && mediaData != null && data != null) {
                        destroy();
                    }
                } catch (Exception e) {
                    NSLog.e(LOG_TAG, "adnativecustom.closedClick", e);
                    try {
                        destroy();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                if (listener != null)
                    listener.onClose();
            }
        }

        class AdClick implements View.OnClickListener {
            private NativeMediaADData data;

            private AdClick(NativeMediaADData data) {
                this.data = data;
            }

            @Override
            public void onClick(View v) {
                if (data != null)
                    data.onClicked(v);
            }
        }
    }

    /**
     * Splash wrapper that tries a native splash drawn in the caller's container. It falls back to
     * the SDK SplashAD when no native code exists or the native request yields nothing usable.
     */
    public class ADSplash {
        private Activity activity;
        private ViewGroup container;
        private View skipView;
        private ADSplashListener listener;
        private SplashAD splashAd;
        private NativeAD nativeAd;
        private NativeADDataRef adData = null;
        private int fetchDelay = 0;

        private ADSplash() {
        }

        /**
         * No earlier ad is released here. The values are stored before checkPrecondition runs, so
         * its error reports reach the listener.
         */
        private ADSplash init(Activity activity, ViewGroup containerView, View skipContainer, int fetchDelay, ADSplashListener listener) {

            this.activity = activity;
            container = containerView;
            skipView = skipContainer;
            this.fetchDelay = fetchDelay;
            this.listener = listener;

            checkPrecondition();

            loadSplash();
            return this;
        }

        private void loadSplash() {
            String posId = getSplashNativePosId(activity);
            if (posId != null && posId.length() > 0)
                loadNativeSplash(posId);
            else
                loadSplashAd();
        }

        /**
         * Asks for 3 native items. An empty list, a list with only type-2 items, onNoAD and
         * onADError all fall back to loadSplashAd.
         */
        private void loadNativeSplash(final String posId) {
            checkPrecondition();

            nativeAd = new NativeAD(activity, getAppIdForPos(activity, posId), posId, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    if (list == null || list.size() == 0) {
                        try {
                            loadSplashAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        for (int i = 0; i != list.size(); i++) {
                            if (list.get(i).getAdPatternType() != 2) {
                                adData = list.get(i);
                                break;
                            }
                        }
                        if (adData == null) {
                            try {
                                loadSplashAd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        if (container != null)
                            container.removeAllViews();

                        // The splash view fills the container and receives the skip view and the
                        // listener.
                        AdNativeSplash adNativeSplash = new AdNativeSplash(activity);
                        container.addView(adNativeSplash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        adNativeSplash.setSkipView(skipView);
                        adNativeSplash.setListener(listener);
                        adNativeSplash.setImage(adData.getImgUrl());
                        // The impression is reported with the container as the exposed view.
                        adData.onExposured(container);

                        if (listener != null && activity != null)
                            listener.onSuccess();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    NSLog.i(LOG_TAG, "没有原生自渲染，取splash");
                    try {
                        loadSplashAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    NSLog.i(LOG_TAG, "没有原生自渲染，取splash");
                    try {
                        loadSplashAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (nativeAd == null)
                loadSplashAd();
            else
                nativeAd.loadAD(3);
        }

        /**
         * Clears the container, then builds SplashAD with the container, skip view and fetchDelay;
         * no separate load call is made here.
         */
        private void loadSplashAd() {
            if (container != null)
                container.removeAllViews();
            String posId = getSplashPosId(activity);
            splashAd = new SplashAD(activity, container, skipView, getAppIdForPos(activity, posId), posId, new SplashListener(), fetchDelay);
        }

        /**
         * A missing activity and a missing container are both reported and thrown; the splash
         * codes are not checked here.
         */
        private void checkPrecondition() {
            if (activity == null) {
                final String errMsg = "Activity不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adsplash.precondition", pce);
                throw sneakyThrow(pce);
            }
            if (container == null) {
                final String errMsg = "广告容器不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adsplash.precondition", pce);
                throw sneakyThrow(pce);
            }
        }

        /**
         * Forwards SplashAD events only while splashAd is set; errors are forwarded regardless.
         */
        class SplashListener implements SplashADListener {
            @Override
            public void onADDismissed() {
                if (listener != null && splashAd != null) {
                    listener.onDismissed();
                }
            }

            @Override
            public void onADPresent() {
                if (listener != null && splashAd != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adsplash.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADClicked() {
                if (listener != null && splashAd != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onADTick(long remain) {
                if (listener != null && splashAd != null) {
                    listener.onTick(remain);
                }
            }

            @Override
            public void onADExposure() {

            }
        }
    }

    /**
     * Template native ads drawn by the SDK: NativeExpressAD returns ready views, which are added
     * to a container and rendered. The size is passed to the SDK, closed views are removed one at
     * a time, and the last close destroys the wrapper.
     */
    public class ADNativeExpress {
        private Activity activity;
        private ViewGroup container;
        private NativeExpressAD nativeExpressAD;
        private ADNativeExpressListener listener;
        private List<NativeExpressADView> expressViews = new ArrayList<>();
        private boolean removeOnClose = true;
        private boolean ownsContainer;
        private int adCount = 1;
        private boolean visible;
        private int width;
        private int height;
        private int leftMargin;
        private int topMargin;
        /**
         * Chooses between the video-capable and the plain template code in every code lookup.
         */
        private boolean supportVideo;

        private ADNativeExpress() {
        }

        @Deprecated
        private ADNativeExpress initWithMargins(Activity activity, int width, int height, int leftMargin, int topMargin, boolean autoShow, boolean supportVideo, int count, ADNativeExpressListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.width = width;
            this.height = height;
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;

            this.supportVideo = supportVideo;
            this.activity = activity;
            visible = autoShow;
            adCount = count <= 0 ? 1 : count;
            this.listener = listener;
            if (this.activity != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = dpToPx(activity, topMargin);
                layoutParams.leftMargin = dpToPx(activity, leftMargin);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                container = new FrameLayout(activity);
                this.activity.addContentView(container, layoutParams);
                ownsContainer = true;
            }
            loadInContainer(container);
            return this;
        }

        private ADNativeExpress init(Activity activity, int width, int height, ViewGroup containerView, boolean autoShow, boolean supportVideo, int count, ADNativeExpressListener listener) {
            try {
                destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.width = width;
            this.height = height;
            this.supportVideo = supportVideo;
            this.activity = activity;
            visible = autoShow;
            container = containerView;
            adCount = count <= 0 ? 1 : count;
            this.listener = listener;
            loadInContainer(container);
            return this;
        }

        /**
         * width and height go to ADSize as given, without dpToPx.
         */
        private ADSize createAdSize() {
            return new ADSize(width, height);
        }

        /**
         * The video options set autoplay policy 0 and leave sound on for video templates. The
         * request follows 100 ms later through the container's queue.
         */
        private void loadInContainer(ViewGroup container) {
            checkPrecondition();
            final String posId = supportVideo ? getNativeExpressSupportVideoPosId(activity) : getNativeExpressPosId(activity);
            nativeExpressAD = new NativeExpressAD(activity, createAdSize(), getAppIdForPos(activity, posId), posId, new NativeExpressListener());
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(false)
                    .build()); // 设置视频播放的相关参数
            nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            if (!visible)
                setVisible(false);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(adCount);
                }
            }, 100);
        }

        /**
         * Destroys the previous views, then shows the new list; the container is always made
         * visible here. Each view is added first and then rendered. onSuccess is called right
         * after render() is requested, so a later onRenderFail can still report an error.
         */
        private synchronized void addAd(List<NativeExpressADView> list) {
            releaseViews();
            try {
                checkPrecondition();

                if (container != null && container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }

                if (container != null && container.getChildCount() > 0)
                    container.removeAllViews();

                if (expressViews == null)
                    expressViews = list;
                else {
                    expressViews.clear();
                    expressViews.addAll(list);
                }

                if (container != null) {
                    LinearLayout layout = null;
                    if (expressViews.size() > 1) {
                        layout = new LinearLayout(activity);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (ownsContainer) {
                            ScrollView scrollView = new ScrollView(activity);
                            container.addView(scrollView);
                            scrollView.addView(layout, layoutParams);
                        } else {
                            container.addView(layout, layoutParams);
                        }
                    }
                    for (NativeExpressADView view : expressViews) {
                        // 视频广告监听播放事件
                        if (view.getBoundData().getAdPatternType() == 2) {
                            view.setMediaListener(mediaListener);
                        }
                        if (layout == null)
                            container.addView(view);
                        else
                            layout.addView(view);
                        view.render();
                    }

                    if (listener != null && nativeExpressAD != null)
                        listener.onSuccess();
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
                NSLog.e(LOG_TAG, "addAd", e);
            }
        }

        /**
         * Destroys each SDK view and empties the list. An exception stops the loop and is logged.
         */
        private synchronized void releaseViews() {
            if (expressViews != null) {
                try {
                    for (NativeExpressADView view : expressViews) {
                        if (view == null)
                            continue;
                        view.destroy();
                    }
                    expressViews.clear();
                } catch (Exception e) {
                    NSLog.e(LOG_TAG, "destroy", e);
                }
            }
        }

        private void checkPrecondition() {
            if (activity == null) {
                final String errMsg = "Activity不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adnativeexpress.precondition", pce);
                throw sneakyThrow(pce);
            }
            if (container == null) {
                final String errMsg = "广告位置容器不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception("广告容器不能为null");
                NSLog.e(LOG_TAG, "adnativeexpress.precondition", pce);
                throw sneakyThrow(pce);
            }
            String posId = supportVideo ? getNativeExpressSupportVideoPosId(activity) : getNativeExpressPosId(activity);
            if (posId == null || posId.length() == 0) {
                final String errMsg = "不支持的广告类型";
                NSLog.i(LOG_TAG, errMsg);
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
            }

        }

        public void destroy() {
            releaseViews();

            if (container != null) {
                container.removeAllViews();

                if (ownsContainer) {
                    ViewGroup parent = (ViewGroup) container.getParent();
                    if (parent != null) {
                        parent.removeView(container);
                    }
                }
            }
        }

        public void loadAd(int count) {
            if (nativeExpressAD != null) {
                nativeExpressAD.loadAD(count <= 0 ? 1 : count);
            }
        }

        /**
         * Updates the stored size and resizes the views already loaded. The NativeExpressAD keeps
         * the size it was built with.
         */
        public synchronized void setAdSize(int width, int height) {
            this.width = width;
            this.height = height;
            if (expressViews != null) {
                try {
                    for (NativeExpressADView view : expressViews) {
                        if (view == null)
                            continue;
                        view.setAdSize(createAdSize());
                    }
                } catch (Exception e) {
                    NSLog.e(LOG_TAG, "setAdSize", e);
                }
            }
        }

        public void setVisible(boolean visible) {
            if (container != null) {
                container.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        private void reload() {
            if (ownsContainer) {
                try {
                    initWithMargins(activity, width, height, leftMargin, topMargin, visible, supportVideo, adCount, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (container != null)
                try {
                    init(activity, width, height, container, visible, supportVideo, adCount, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            else {
                try {
                    destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class NativeExpressListener implements NativeExpressAD.NativeExpressADListener {

            @Override
            public void onADClicked(NativeExpressADView v) {
            }

            /**
             * Notifies the listener, then removes the closed view. A view that is not in the list,
             * or the last one, destroys the whole wrapper, and any exception also ends in destroy.
             */
            @Override
            public void onADClosed(NativeExpressADView v) {
                if (listener != null && activity != null) {
                    listener.onClose(v);
                }

                if (!removeOnClose && activity != null)
                    reload();
                else {
                    try {
                        if (expressViews != null) {
                            if (expressViews.remove(v)) {
                                if (expressViews.size() == 0)
                                    destroy();
                                else {
                                    ViewGroup parent = (ViewGroup) v.getParent();
                                    if (parent.getChildCount() > 0)
                                        parent.removeView(v);
                                    else
                                        destroy();
                                }
                            } else
                                destroy(); // 未找到该广告时直接销毁
                        }
                        else{
                            destroy();
                        }
                    } catch (Exception e) {
                        try {
                            destroy();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView v) {
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                addAd(list);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativeexpress.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADLeftApplication(NativeExpressADView v) {

            }

            @Override
            public void onRenderFail(NativeExpressADView v) {
                if (listener != null && nativeExpressAD != null) {
                    listener.onError(new AdError(-1, "渲染广告失败"));
                }
                NSLog.e(LOG_TAG, "adnativeexpress.onRenderFail", new Exception("渲染广告失败"));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView v) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView v) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView v) {
            }
        }

        /**
         * Attached only to type-2 views. It logs video errors and ignores the other events.
         */
        private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView v) {
            }

            @Override
            public void onVideoLoading(NativeExpressADView v) {
            }

            @Override
            public void onVideoReady(NativeExpressADView v, long l) {
            }

            @Override
            public void onVideoStart(NativeExpressADView v) {
            }

            @Override
            public void onVideoPause(NativeExpressADView v) {
            }

            @Override
            public void onVideoComplete(NativeExpressADView v) {
            }

            @Override
            public void onVideoError(NativeExpressADView v, AdError adError) {
                NSLog.e(LOG_TAG, "adnativeexpress.onVideoError", adError == null ? new Exception("视频播放失败") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView v) {

            }

            @Override
            public void onVideoPageClose(NativeExpressADView v) {

            }
        };
    }

    /**
     * Loader for template views that are handed to the caller. It keeps the latest list only so
     * that destory() can release it.
     */
    public class ADNativeExpressList {
        private Context context;
        private NativeExpressAD nativeExpressAD;
        private ADNativeExpressListListener listListener;
        private List<NativeExpressADView> expressViews;
        private boolean supportVideo;

        private ADNativeExpressList() {
        }

        /**
         * Builds the NativeExpressAD without sending a request; loadAd(count) starts it. The size
         * comes from createAdSize.
         */
        private ADNativeExpressList init(Context context, boolean supportVideo, ADNativeExpressListListener listener) {
            this.context = context;
            this.listListener = listener;
            this.supportVideo = supportVideo;
            checkPrecondition();
            String posId = supportVideo ? getNativeExpressSupportVideoPosId(context) : getNativeExpressPosId(context);
            nativeExpressAD = new NativeExpressAD(context, createAdSize(), getAppIdForPos(context, posId), posId, new NativeExpressListener());
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(false)
                    .build()); // 设置视频播放的相关参数
            nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            return this;
        }

        public void loadAd(int count) {
            if (nativeExpressAD != null) {
                nativeExpressAD.loadAD(count <= 0 ? 1 : count);
            }
        }

        private ADSize createAdSize() {
            // Passes width -1 and height WRAP_CONTENT to the SDK as they are.
            return new ADSize(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private void checkPrecondition() {
            if (context == null) {
                final String errMsg = "Context不能为null";
                if (listListener != null) {
                    listListener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adnativeexpresslist.precondition", pce);
                throw sneakyThrow(pce);
            }
            String posId = supportVideo ? getNativeExpressSupportVideoPosId(context) : getNativeExpressPosId(context);
            if (posId == null || posId.length() == 0) {
                final String errMsg = "不支持的广告类型";
                NSLog.i(LOG_TAG, errMsg);
                if (listListener != null) {
                    listListener.onError(new AdError(-1, errMsg));
                }
            }
        }

        /**
         * Destroys the views from the latest load; a later load replaces the list reference.
         */
        public synchronized void destory() {
            if (expressViews != null) {
                try {
                    for (NativeExpressADView view : expressViews) {
                        if (view == null)
                            continue;
                        view.destroy();
                    }
                    expressViews.clear();
                } catch (Exception e) {
                    NSLog.e(LOG_TAG, "destroy", e);
                }
            }
        }

        class NativeExpressListener implements NativeExpressAD.NativeExpressADListener {

            @Override
            public void onADClicked(NativeExpressADView v) {
            }

            @Override
            public void onADClosed(NativeExpressADView v) {
                if (listListener != null && context != null) {
                    listListener.onClosed(v);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView v) {
            }

            /**
             * Keeps the list, hooks the media listener on type-2 views and hands the views over as
             * plain Views. render() is not called here.
             */
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                expressViews = list;
                if (listListener != null) {
                    List<View> views = new ArrayList<>();
                    for (NativeExpressADView view : list) {
                        // 视频广告监听播放事件
                        if (view.getBoundData().getAdPatternType() == 2) {
                            view.setMediaListener(mediaListener);
                        }
                        views.add(view);
                    }
                    listListener.onLoaded(views);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listListener != null) {
                    listListener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adnativeexpresslist.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onADLeftApplication(NativeExpressADView v) {
            }

            @Override
            public void onRenderFail(NativeExpressADView v) {
                NSLog.e(LOG_TAG, "adnativeexpresslist.onRenderFail", new Exception("渲染广告失败"));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView v) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView v) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView v) {
            }
        }

        private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView v) {
            }

            @Override
            public void onVideoLoading(NativeExpressADView v) {
            }

            @Override
            public void onVideoReady(NativeExpressADView v, long l) {
            }

            @Override
            public void onVideoStart(NativeExpressADView v) {
            }

            @Override
            public void onVideoPause(NativeExpressADView v) {
            }

            @Override
            public void onVideoComplete(NativeExpressADView v) {
            }

            @Override
            public void onVideoError(NativeExpressADView v, AdError adError) {
                NSLog.e(LOG_TAG, "adnativeexpresslist.onVideoError", adError == null ? new Exception("视频播放失败") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView v) {

            }

            @Override
            public void onVideoPageClose(NativeExpressADView v) {

            }
        };
    }

    /**
     * Interstitial wrapper with two paths: a template ad shown in its own overlay container when a
     * template code exists, else the SDK InterstitialAD. Template failures fall back to
     * InterstitialAD, and closing either kind releases everything.
     */
    public class ADInterstitial {
        private Activity activity;
        private InterstitialAD interstitialAD;
        private NativeExpressAD nativeExpressAD;
        private NativeExpressADView expressView;
        private boolean autoShow;
        private ViewGroup container;
        private ADListener listener;

        private ADInterstitial() {
        }

        /**
         * Releases any previous ad, then picks the path. The choice uses the same template code as
         * ADNativeExpress.
         */
        private ADInterstitial init(Activity activity, boolean autoShow, ADListener listener) {
            try {
                releaseAd();
            } catch (Exception e) {
                NSLog.e(LOG_TAG, "initInterstitial.destory", e);
            }
            this.activity = activity;
            this.autoShow = autoShow;
            this.listener = listener;

            String posId = getNativeExpressPosId(activity);
            if (posId != null && posId.length() > 0)
                loadNativeExpressInterstitial();
            else
                loadInterstitial();
            return this;
        }

        /**
         * Releases the template path, validates and builds InterstitialAD on the
         * orientation-dependent code. The request runs 100 ms later through a new Handler on the
         * calling thread's Looper.
         */
        private void loadInterstitial() {
            releaseAd();
            nativeExpressAD = null;
            checkPrecondition();
            final String posId = getInterstitialPosId(activity);
            interstitialAD = new InterstitialAD(activity, getAppIdForPos(activity, posId), posId);
            interstitialAD.setADListener(new InterstitialListener());
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAD != null)
                        interstitialAD.loadAD();
                }

            }, 100);
        }

        /**
         * Always starts with a new overlay, because releaseAd nulls the container. createAdSize
         * sizes the template to the screen's short edge in dp, and the request follows 100 ms
         * later through the container's queue.
         */
        private void loadNativeExpressInterstitial() {
            releaseAd();
            interstitialAD = null;
            checkPrecondition();
            if (container == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                container = new FrameLayout(activity);
                this.activity.addContentView(container, layoutParams);
            }
            final String posId = getNativeExpressPosId(activity);
            nativeExpressAD = new NativeExpressAD(activity, createAdSize(), getAppIdForPos(activity, posId), posId, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    if (list == null || list.size() == 0) {
                        try {
                            loadInterstitial();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only the first returned view is used. It is rendered, added, and shown
                        // or hidden according to autoShow.
                        expressView = list.get(0);
                        expressView.render();
                        if (container != null) {
                            container.addView(expressView);
                            container.setVisibility(autoShow ? View.VISIBLE : View.GONE);
                        }
                        if (listener != null)
                            listener.onSuccess();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    NSLog.i(LOG_TAG, "没有原生模板，取原生interstitial");
                    try {
                        loadInterstitial();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    NSLog.i(LOG_TAG, "原生模板渲染失败，取原生interstitial");
                    try {
                        loadInterstitial();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {

                }

                // Closing the template notifies the listener and tears down the view, the
                // container and the SDK object.
                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    if (listener != null && activity != null) {
                        listener.onClose();
                    }
                    try {
                        releaseAd();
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
                    .build()); // 设置视频播放的相关参数
            nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nativeExpressAD.loadAD(1);
                }
            }, 100);
        }

        private ADSize createAdSize() {
            // Fallback width, used when there is no activity or the orientation is undefined.
            int screenWidth = 340;
            if (activity != null) {
                DisplayMetrics dm = new DisplayMetrics();
                // 获取屏幕信息
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int orientation = activity.getResources().getConfiguration().orientation;
                // 横竖屏幕的宽是不同的
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape heightPixels is the shorter side, so both branches give the
                    // short edge in dp. Example: a 1080x1920 px screen at density 3 yields 360 in
                    // either orientation.
                    screenWidth = (int) (dm.heightPixels / dm.density + 0.5f);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    screenWidth = (int) (dm.widthPixels / dm.density + 0.5f);
                }
            }
            return new ADSize(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * Tears down both paths: it closes and destroys InterstitialAD, destroys the template
         * view, detaches and nulls the container, and drops the NativeExpressAD, so the next load
         * starts clean.
         */
        private void releaseAd() {
            if (interstitialAD != null) {
                interstitialAD.closePopupWindow();
                interstitialAD.destroy();
                interstitialAD = null;
            }
            if (expressView != null) {
                expressView.destroy();
            }
            if (container != null) {
                container.removeAllViews();
                ViewGroup parent = (ViewGroup) container.getParent();
                if (parent != null) {
                    parent.removeView(container);
                }
                container = null;
            }
            nativeExpressAD = null;
        }

        /**
         * Only a missing activity is thrown. An empty interstitial code is only reported, and it
         * is checked on both paths.
         */
        private void checkPrecondition() {
            if (activity == null) {
                final String errMsg = "Activity不能为null";
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adinterstitial.precondition", pce);
                throw sneakyThrow(pce);
            }
            String posId = getInterstitialPosId(activity);
            if (posId == null || posId.length() == 0) {
                final String errMsg = "不支持的广告类型";
                NSLog.i(LOG_TAG, errMsg);
                if (listener != null) {
                    listener.onError(new AdError(-1, errMsg));
                }
            }
        }


        /**
         * Makes the same path choice as init, but any exception, including those thrown through
         * sneakyThrow, is logged instead of reaching the caller.
         */
        private void loadAdByActivityOwn(){
            try {
                checkPrecondition();
                String posId = getNativeExpressPosId(activity);
                if (posId != null && posId.length() > 0)
                    loadNativeExpressInterstitial();
                else
                    loadInterstitial();
            } catch (Exception e) {
                NSLog.e(LOG_TAG, "ADInterstitial.loadAd", e);
            }
        }

        public void closeAd() {
            releaseAd();
        }

        public void loadAd() {
            loadAdByActivityOwn();
        }

        /**
         * For InterstitialAD, the activity overload is used while the activity is still alive. On
         * the template path, show only reveals the overlay container.
         */
        public void show() {
            if (interstitialAD != null) {
                if (activity == null || activity.isFinishing())
                    interstitialAD.show();
                else
                    interstitialAD.show(activity);
            } else if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Same split as show, using the popup variants.
         */
        public void showAsPopupWindow() {
            if (interstitialAD != null) {
                if (activity == null || activity.isFinishing())
                    interstitialAD.showAsPopupWindow();
                else
                    interstitialAD.showAsPopupWindow(activity);
            } else if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        }

        class InterstitialListener extends AbstractInterstitialADListener {
            @Override
            public void onADClicked() {
                super.onADClicked();
            }

            /**
             * Releases everything after the close is reported, so show() does nothing afterwards
             * until a new load.
             */
            @Override
            public void onADClosed() {
                super.onADClosed();
                if (listener != null) {
                    listener.onClose();
                }
                try {
                    releaseAd();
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

            /**
             * With autoShow, the ad is shown as a popup as soon as it arrives. Success is reported
             * only while the InterstitialAD still exists.
             */
            @Override
            public void onADReceive() {
                if (autoShow && interstitialAD != null) {
                    if (activity == null || activity.isFinishing())
                        interstitialAD.showAsPopupWindow();
                    else
                        interstitialAD.showAsPopupWindow(activity);
                }

                if (listener != null && interstitialAD != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onError(adError);
                }
                NSLog.e(LOG_TAG, "adinterstitial.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            }
        }
    }

    /**
     * Rewarded video wrapper: it builds a RewardVideoAD and shows it when loaded. On each loadAd
     * it decides whether the cached ad can still be shown or must be fetched again.
     */
    public class ADReward {
        private Activity activity;
        private RewardVideoAD rewardVideoAD;
        private ADRewardListener rewardListener;
        private boolean adLoaded;// 广告是否加载成功
        private boolean videoCached;// 视频广告素材是否加载完成
        /**
         * Starts true and nothing here sets it to false, so a loaded ad is shown at once.
         */
        private boolean autoShow = true;// 是否自动显示广告

        private ADReward() {
        }

        /**
         * Validation runs before the SDK object is built, and a null activity throws. The flags
         * start false, and no request is made until loadAd is called.
         */
        private ADReward createReward(Activity activity, ADRewardListener rewardListener) {
            this.activity = activity;
            this.rewardListener = rewardListener;

            checkPrecondition();

            final String posId = getRewardPosId(activity);

            rewardVideoAD = new RewardVideoAD(activity, getAppIdForPos(activity, posId), posId, new RewardListener());
            adLoaded = false;
            videoCached = false;
            return this;
        }

        private void checkPrecondition() {
            if (activity == null) {
                final String errMsg = "Activity不能为null";
                if (rewardListener != null) {
                    rewardListener.onError(new AdError(-1, errMsg));
                }
                Exception pce = new Exception(errMsg);
                NSLog.e(LOG_TAG, "adreward.precondition", pce);
                throw sneakyThrow(pce);
            }
            String posId = getRewardPosId(activity);
            if (posId == null || posId.length() == 0) {
                final String errMsg = "不支持的广告类型";
                NSLog.i(LOG_TAG, errMsg);
                if (rewardListener != null) {
                    rewardListener.onError(new AdError(-1, errMsg));
                }
            }
        }

        /**
         * Shows the cached ad only when it has loaded, has not been shown and is more than 1
         * second from expiry; otherwise it requests a new one. Example: an expire timestamp of
         * 100000 gives a cutoff of 99000, so at 98500 the ad is shown and at 99200 a new load
         * starts.
         */
        public void loadAd() {
            if (rewardVideoAD != null) {
                if (adLoaded) {
                    if (!rewardVideoAD.hasShown()) {
                        // 广告未展示时才判断是否过期
                        long delta = 1000;
                        // 给过期时间留出缓冲，单位ms
                        long expireTime = rewardVideoAD.getExpireTimestamp() - delta;
                        long nowTime = SystemClock.elapsedRealtime();
                        if (nowTime < expireTime) {
                            //表示缓存的激励视频广告可用
                            if (autoShow)
                                rewardVideoAD.showAD();
                        } else {
                            //重新加载
                            rewardVideoAD.loadAD();
                        }
                    } else {
                        // 广告已展示，重新加载广告
                        rewardVideoAD.loadAD();
                    }
                } else {
                    //此处表示广告数据没有加载成功或者没有拉取，需要loadAD()加载广告。
                    rewardVideoAD.loadAD();
                }
            }
        }

        class RewardListener implements RewardVideoADListener {
            /**
             * Marks the ad loaded and, with autoShow, shows it right away before reporting
             * success.
             */
            @Override
            public void onADLoad() {
                adLoaded = true;
                if (autoShow && rewardVideoAD != null && activity != null) {
                    rewardVideoAD.showAD();
                }
                if (rewardListener != null) {
                    rewardListener.onSuccess();
                }
            }

            @Override
            public void onVideoCached() {
                videoCached = true;
                //广告视频素材加载完毕
            }

            @Override
            public void onVideoComplete() {
                //表示视频播放完成广播
                NSLog.d(LOG_TAG, "激励广告播放完成");
            }

            @Override
            public void onADShow() {
                //表示成功展示了激励视频广告广播
                NSLog.d(LOG_TAG, "激励广告显示");
            }

            @Override
            public void onADExpose() {
                //表示广告曝光广播
                NSLog.d(LOG_TAG, "激励广告曝光");
            }

            @Override
            public void onReward() {
                //表示广告可向用户发放奖励
                NSLog.i(LOG_TAG, "激励广告激励发放");
                // The reward is forwarded only while the SDK object, the activity and the listener
                // all exist.
                if (rewardVideoAD != null && activity != null && rewardListener != null) {
                    rewardListener.onReward();
                }
            }

            @Override
            public void onADClick() {
                //广告被点击的广播
            }

            @Override
            public void onADClose() {
                //广告关闭的广播
                if (rewardVideoAD != null && activity != null && rewardListener != null) {
                    rewardListener.onClose();
                }
            }

            @Override
            public void onError(AdError adError) {
                // 错误回调，入参可能为null
                NSLog.e(LOG_TAG, "adreward.onADError", adError == null ? new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
                // The error is forwarded as received, null included, when the SDK object, the
                // activity and the listener all exist.
                if (rewardVideoAD != null && activity != null && rewardListener != null) {
                    rewardListener.onError(adError);
                }
            }
        }
    }
}
