/*
 * Shows a full-screen splash ad, then hands control back to the activity that started it. onCreate
 * builds the view tree in code. On Android 6.0 and up it first checks runtime permissions; below
 * that it fetches the ad at once. fetchSplashAD passes the container and skip label to ADShow,
 * which reports back through the ADSplashListener methods. onSuccess reveals the skip label and
 * onTick counts it down, while onDismissed and onError lead to gotoActivity, which sets result
 * code 2 and finishes. The canJump flag, shared by next, onPause and onResume, holds off leaving
 * while the activity is paused.
 */
package com.velvolor.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevia.ane.TestFunction;
import com.ij.gdt.ADShow;
import com.ij.gdt.ADSplashListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can change the background, logo and placeholder image by overriding the four
 * protected hooks at the end; by default they give a transparent background and no images.
 */
public class GDTSplashActivity extends Activity implements ADSplashListener {

    private String TAG = "**MyLog**";

    /**
     * True once the activity has been resumed and not paused since; next uses it so that a
     * dismissal arriving while paused only sets the flag, and the exit happens at the following
     * onResume.
     */
    public boolean canJump = false;
    private boolean isShowSplash = false;

    private TestFunction test;


    private ADShow.ADSplash splashAD;

    private ViewGroup container;
    private ImageView splashHolder;
    private TextView skipView;

    private ImageView logoView;

    /**
     * The %d receives the rounded number of seconds left, computed in onTick.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "进入广点通开屏界面========");
        ADShow.init(this);
        RelativeLayout root = new RelativeLayout(this);
        int color = getBackgroundColor();
        // The fallback is the same transparent value getBackgroundColor returns by default.
        try {
            root.setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            root.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        root.addView(linearLayout, lp);
        // Takes all height left over (weight 1) above the optional logo; ADShow draws the ad into
        // this container.
        FrameLayout splashContainer = new FrameLayout(this);
        this.container = splashContainer;
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, 1.0f);
        linearLayout.addView(splashContainer, slp);
        logoView = new ImageView(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(logoView, llp);
        Drawable drawable = getLogoDrawable();
        // The logo shows only if showLogo returns true and a drawable exists; a null drawable
        // forces GONE whatever showLogo says.
        logoView.setVisibility(showLogo() ? View.VISIBLE : View.GONE);
        if (drawable == null) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setImageDrawable(drawable);
        }
        skipView = new TextView(this);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        skipView.setGravity(Gravity.CENTER);
        // setBackground exists from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            skipView.setBackground(getDrawable());
        } else {
            skipView.setBackgroundDrawable(getDrawable());
        }
        skipView.setPadding(dp2px(8), dp2px(3), dp2px(8), dp2px(3));
        skipView.setClickable(true);
        skipView.setText("点击跳过");
        skipView.setTextColor(Color.WHITE);

        // Hidden until onSuccess, so no countdown label appears before an ad has loaded.
        skipView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams skipLp = new RelativeLayout.LayoutParams(dp2px(96),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int margin = dp2px(16);
        skipLp.setMargins(margin, margin, margin, margin);
        skipLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(skipView, skipLp);
        // Added after skipView and matching the whole root, so when it has a drawable it covers
        // everything until onSuccess hides it; with the default null drawable it is GONE from the
        // start.
        splashHolder = new ImageView(this);
        splashHolder.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams hlp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        root.addView(splashHolder, hlp);
        drawable = getSplashDrawable();

        if (drawable == null) {
            splashHolder.setVisibility(View.GONE);
        } else {
            splashHolder.setImageDrawable(drawable);
        }

        setContentView(root, rootLp);
        // Runtime permission checks exist only from Android 6.0 (API 23); below that permissions
        // are granted at install, so the ad is fetched directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            fetchSplashAD(this, container, skipView, this, 5000);
        }

    }


    /**
     * Collects whichever of the three permissions are not yet granted and requests them with code
     * 1024, the same code onRequestPermissionsResult checks for.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        Log.w(TAG, "checkAndRequestPermission==========");
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, container, skipView, this, 5000);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns true when no entry is denied, so an empty array, as a cancelled request delivers,
     * also counts as granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.w(TAG, "onRequestPermissionsResult==========");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code, or even one denial, takes the settings path below.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(this, container, skipView, this, 5000);
        } else {
            // 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            // Opens this app's page in system settings and finishes without calling gotoActivity,
            // so on this path no result is set and TestFunction.callBack is not invoked.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }


    /**
     * If both SharedPreferences keys are missing or empty, the ad request is posted on the
     * container 1000 ms later. Otherwise it runs at once. A request that throws leaves the splash
     * as a load error does.
     */
    private void fetchSplashAD(final Activity activity, final ViewGroup adContainer, final View skipContainer,
                               final ADSplashListener adListener, final int fetchDelay) {
        Log.w(TAG, "fetchSplashAD==========");
        SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(activity);
        String SplashPosID = mSP.getString("SplashPosID", "");
        String SplashNativePosID = mSP.getString("SplashNativePosID", "");
        if (TextUtils.isEmpty(SplashPosID) && TextUtils.isEmpty(SplashNativePosID)) {
            // postDelayed runs the Runnable on the main thread after 1000 ms, so addSplash is
            // still called on the UI thread.
            container.postDelayed(new Runnable() {
                public void run() {
                    try {
                        splashAD = ADShow.getInstance().addSplash(activity, adContainer, skipContainer,
                                fetchDelay, adListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        gotoActivity(true);
                    }
                }
            }, 1000);
        } else {
            try {
                splashAD = ADShow.getInstance().addSplash(activity, adContainer, skipContainer,
                        fetchDelay, adListener);
            } catch (Exception e) {
                e.printStackTrace();
                gotoActivity(true);
            }
        }
    }


    //广告加载成功
    @Override
    public void onSuccess() {
        Log.w(TAG, "onSuccess==========");
        // Shows the countdown label and hides the placeholder; INVISIBLE keeps splashHolder in the
        // layout without drawing it.
        skipView.setVisibility(View.VISIBLE);
        splashHolder.setVisibility(View.INVISIBLE);
        isShowSplash = true;
    }

    //广告点击
    @Override
    public void onClicked() {
        Log.w(TAG, "onClicked==========");
    }

    //倒计时更新跳过按钮文字
    @Override
    public void onTick(long millisUntilFinished) {
        Log.w(TAG, "onTick==========");
        // Rounds to the nearest second: 4600 ms gives 5, 1400 gives 1, and anything under 500 ms
        // gives 0, which leaves the previous text in place.
        int second = Math.round(millisUntilFinished / 1000.0f);
        if (second > 0) {
            skipView.setText(String.format(SKIP_TEXT, second));
        }
    }

    //广告被关闭
    @Override
    public void onDismissed() {
        Log.w(TAG, "onDismissed==========");
        // Goes through next rather than straight to gotoActivity, so a dismissal while paused
        // waits for onResume.
        next();
    }

    //广告加载失败
    @Override
    public void onError(AdError error) {
        Log.w(TAG, "onError==========");
        // A load failure leaves at once, without the canJump check.
        gotoActivity(true);
    }


    /**
     * Trace: resumed (canJump true) then dismissed leads straight to gotoActivity; paused (false)
     * then dismissed only sets the flag to true, and the next onResume sees it and calls next
     * again, which now leaves.
     */
    private void next() {
        if (canJump) {
            gotoActivity(false);
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        Log.w(TAG, "onPause==========");
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        Log.w(TAG, "onResume==========");
        super.onResume();
        // On the first resume canJump is still false, so nothing happens here; setting it
        // afterwards marks the activity as visible for later calls to next.
        if (canJump) {
            next();
        }
        canJump = true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.w(TAG, "onKeyDown==========");
        // Returning true consumes these keys, so Back does nothing while the splash is up.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Converts dp to pixels and rounds half up: at density 1.5, 3 dp is 4.5 and becomes 5.
     */
    private int dp2px(float dpValue) {
        float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Half-transparent black with a 45 dp corner radius, larger than half the label's height,
     * which gives the skip label rounded ends.
     */
    private GradientDrawable getDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor("#80000000"));
        drawable.setCornerRadius(dp2px(45));
        return drawable;
    }

    protected boolean showLogo() {
        return false;
    }

    protected Drawable getLogoDrawable() {
        return null;
    }

    protected Drawable getSplashDrawable() {
        Log.w(TAG, "getSplashDrawable==========");
        return null;
    }

    /**
     * Writes result=splashFinish onto the launching Intent, returns it with result code 2, calls
     * TestFunction.callBack and finishes; onError, onDismissed through next, and a throwing
     * addSplash all end here.
     */
    public void gotoActivity(boolean isAdError) {
        Log.w(TAG, "离开广点通开屏界面========");
        Intent intent = this.getIntent();
        intent.putExtra("result", "splashFinish");
        setResult(2, intent);
        TestFunction.callBack();
        finish();
    }

    /**
     * Default background is fully transparent; subclasses may override it.
     */
    protected int getBackgroundColor() {
        return Color.parseColor("#00ffffff");
    }

}
