/*
 * Plays a pre-roll native video ad over a layout and reports the outcome to the caller. onCreate
 * sets the layout by resource name, adds a full-width FrameLayout on top of it and asks ADShow for
 * a media paster that draws into that frame. The listener turns a completed or closed ad into
 * result MovieFinish and a load or playback error into MovieError, each with result code 2, then
 * finishes. The lifecycle overrides forward resume, configuration changes and destruction to the
 * paster, and Back is swallowed so only the ad can end the screen.
 */
package com.velvolor.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.ij.gdt.ADNativeMediaPasterListener;
import com.ij.gdt.ADShow;
import com.qq.e.comm.util.AdError;

public class GDTVideoActivity extends Activity {

    private ADShow.ADNativeMediaPaster mADManager2_ADNativeMediaPaster;
    private FrameLayout mVideoVG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up by name at run time rather than through R, so the layout must exist in the
        // app's resources under this name; getIdentifier returns 0 when it does not.
        int layoutId = getResources().getIdentifier("activity_native_video_pre_movie", "layout", getPackageName());
        setContentView(layoutId);
        Log.d("**MyLog**", "进入原贴片视频界面");
        mVideoVG = null;
        FrameLayout.LayoutParams VideoParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mVideoVG = new FrameLayout(this);
        // addContentView places the container over the existing layout instead of replacing it.
        addContentView(mVideoVG, VideoParams);
        if (mVideoVG != null) {
            // The returned paster is kept in a field so the lifecycle methods below can forward to
            // it.
            mADManager2_ADNativeMediaPaster = ADShow.getInstance().addNativeMediaPaster(this, mVideoVG, true, false,
                    15, new ADNativeMediaPasterListener() {

                        @Override
                        public void onSuccess() {
                            Log.i("videoooooooooooooooooooooooo2", "onSuccess");
                        }

                        @Override
                        public void onPlayStop() {
                            Log.i("videoooooooooooooooooooooooo2", "onPlayStop");
                        }

                        @Override
                        public void onPlayStart() {
                            Log.i("videoooooooooooooooooooooooo2", "onPlayStart");
                        }

                        @Override
                        public void onPlayError(AdError arg0) {
                            Log.i("videoooooooooooooooooooooooo2", "onPlayError");
                            // Each ending callback reuses the launching Intent, so the caller gets
                            // back its original extras plus result.
                            Intent intent = GDTVideoActivity.this.getIntent();
                            intent.putExtra("result", "MovieError");
                            setResult(2, intent);
                            finish();
                        }

                        @Override
                        public void onPlayComplete() {
                            Log.i("videoooooooooooooooooooooooo2", "onPlayComplete");
                            Intent intent = GDTVideoActivity.this.getIntent();
                            intent.putExtra("result", "MovieFinish");
                            setResult(2, intent);
                            finish();
                        }

                        @Override
                        public void onError(AdError arg0) {
                            Log.i("videoooooooooooooooooooooooo2", "onError");
                            Intent intent = GDTVideoActivity.this.getIntent();
                            intent.putExtra("result", "MovieError");
                            setResult(2, intent);
                            finish();
                        }

                        @Override
                        public void onClose() {
                            Log.i("videoooooooooooooooooooooooo2", "onClose");
                            Intent intent = GDTVideoActivity.this.getIntent();
                            intent.putExtra("result", "MovieFinish");
                            setResult(2, intent);
                            finish();
                        }
                    });
            mADManager2_ADNativeMediaPaster.setVisible(true);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The null check covers the case where addNativeMediaPaster gave no paster.
        if (mADManager2_ADNativeMediaPaster != null) {
            mADManager2_ADNativeMediaPaster.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mADManager2_ADNativeMediaPaster != null) {
            // Releases the paster before the activity is torn down.
            mADManager2_ADNativeMediaPaster.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mADManager2_ADNativeMediaPaster != null) {
            // Lets the paster adjust to rotation or other configuration changes handled by this
            // activity.
            mADManager2_ADNativeMediaPaster.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes these keys so Back cannot leave before a listener callback finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
