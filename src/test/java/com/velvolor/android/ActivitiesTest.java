/*
 * Drives GDTVideoActivity and GDTSplashActivity under Robolectric against the stub ad SDK, with
 * ids stored for a chosen medium from the test server. The main looper is advanced by whole
 * seconds so that the stubs' posted and delayed callbacks fire, and the outcome is read from the
 * finishing activity's result code 2 and its "result" extra. The splash also runs its own
 * ADShow.init, which is held back and then awaited so its thread doesn't reach into the next test.
 */
package com.velvolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.ij.gdt.ADShow;

import configserver.TestServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static void idle(int seconds) {
        // idleFor moves the paused looper's clock forward and runs every post that falls due, the
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void useMedium(String code) {
        // Waits for earlier init threads first and for this init's own afterwards, so the
        // preferences hold only this medium when the activity reads them.
        TestServer.initMedium(code, RuntimeEnvironment.getApplication());
    }

    // The splash's own ADShow.init (the asset's medium) is held back until onCreate has read the ids.
    private static ActivityController<GDTSplashActivity> splash() {
        ActivityController<GDTSplashActivity> controller;
        synchronized (ADShow.class) {
            // setup() runs onCreate while the monitor holds the splash's init back; awaitInit
            // after release lets that init finish before the test goes on.
            controller = Robolectric.buildActivity(GDTSplashActivity.class).setup();
        }
        TestServer.awaitInit();
        return controller;
    }

    private static void grantSplashPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the splash goes on to show ads instead of taking the
        // denied-permission path tested last.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static String result(Activity activity) {
        assertTrue(activity.isFinishing());
        // Each outcome is expected with result code 2 and the outcome string in the "result"
        // extra.
        assertEquals(2, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("result");
    }

    @Test
    public void videoActivityPlaysThePasterToMovieFinish() {
        useMedium("okamaz");
        GDTVideoActivity activity = Robolectric.buildActivity(GDTVideoActivity.class).setup().get();
        idle(1);
        // One second in, the video is still playing; four more seconds bring the finish.
        assertFalse(activity.isFinishing());
        idle(4);
        assertEquals("MovieFinish", result(activity));
    }

    @Test
    public void videoActivityEndsWithMovieErrorWhenNoAdLoads() {
        // okamaz-off wipes the stored ids, so the video activity has no position to load.
        useMedium("okamaz-off");
        GDTVideoActivity activity = Robolectric.buildActivity(GDTVideoActivity.class).setup().get();
        idle(2);
        assertEquals("MovieError", result(activity));
    }

    @Test
    public void splashFallsBackFromAllVideoNativeAdsToTheSdkSplash() {
        useMedium("okamaz-fallback");
        grantSplashPermissions();
        GDTSplashActivity activity = splash().get();
        idle(2);
        // Two seconds in, the fallback splash is still showing; five more end it.
        assertFalse(activity.isFinishing());
        idle(5);
        assertEquals("splashFinish", result(activity));
    }

    @Test
    public void splashDismissedWhilePausedLeavesOnlyOnResume() {
        useMedium("okamaz");
        grantSplashPermissions();
        ActivityController<GDTSplashActivity> controller = splash();
        idle(1);
        controller.pause();
        idle(6);
        // The dismissal falls due while paused, yet the activity must not finish until it resumes.
        assertFalse(controller.get().isFinishing());
        controller.resume();
        assertEquals("splashFinish", result(controller.get()));
    }

    @Test
    public void deniedPermissionsOpenTheSettingsWithoutResult() {
        // No permissions are granted here, so the denied result must send the user to the app's
        // settings page and cancel.
        GDTSplashActivity activity = Robolectric.buildActivity(GDTSplashActivity.class).setup().get();
        activity.onRequestPermissionsResult(1024, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
