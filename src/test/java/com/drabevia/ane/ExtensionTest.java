/*
 * Robolectric tests of the extension's context: its function map, and the splash, banner and video
 * functions called against a plain host activity. Each context is attached to the host with a
 * callback that records every event as code/level. The main looper is advanced in virtual seconds,
 * so countdowns, refreshes and closes run without real waiting. Started activities are only
 * recorded, so the splash test builds the started activity itself from the recorded intent.
 */
package com.drabevia.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.ij.gdt.view.AdNativeBanner;
import com.velvolor.android.GDTVideoActivity;
import com.velvolor.android.GDTSplashActivity;

import configserver.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
    /**
     * Events sent through the attached context, in order, as code/level strings. JUnit makes a new
     * instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * The test server starts once for the class, before any test builds a context.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Creates a context and attaches it to host. The events list is the callback's only target, so
     * tests can assert exactly what the extension sent.
     */
    private FREContext context(Activity host) {
        FREContext context = new TestExtension().createContext("");
        context.attach(host, (code, level) -> events.add(code + "/" + level));
        return context;
    }

    /**
     * Moves the main looper's clock forward by seconds and runs every message due by then, such as
     * posted delays and ticks.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void contextMapsTheThreeFunctions() {
        Map<String, FREFunction> functions = new TestExtension().createContext("").getFunctions();
        assertTrue(functions.get("splash") instanceof TestFunction);
        assertTrue(functions.get("banner") instanceof TestFunction1);
        assertTrue(functions.get("video") instanceof TestFunction2);
    }

    @Test
    public void splashReturnsSplashFinishAndSendsTheStatusEvent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FREContext context = context(host);
        // Each function is called only after TestServer.awaitInit returns.
        TestServer.awaitInit();
        assertEquals("Ane测试", context.getFunctions().get("splash").call(context, null).getAsString());
        // The splash function starts an activity for result on the host. Its request code is
        // checked, and its intent is used to build that activity by hand.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7658900, started.requestCode);
        // The permissions are granted before the splash activity is built, so its setup runs with
        // them already held.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<GDTSplashActivity> splash = Robolectric.buildActivity(GDTSplashActivity.class, started.intent).setup();
        // Eight seconds of looper time let the splash end. By then the activity must be finishing
        // with result code 2 and a result extra of splashFinish.
        idle(8);
        assertTrue(splash.get().isFinishing());
        assertEquals(2, shadowOf(splash.get()).getResultCode());
        Intent result = shadowOf(splash.get()).getResultIntent();
        assertEquals("splashFinish", result.getStringExtra("result"));
        // Exactly one event reached the callback: code calljavatest with level status.
        assertEquals(List.of("calljavatest/status"), events);
    }

    @Test
    public void bannerSitsAtTheBottomWithoutCloseButtonAndRefreshes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FREContext context = context(host);
        TestServer.awaitInit();
        context.getFunctions().get("banner").call(context, null);
        idle(1);
        ViewGroup content = host.findViewById(android.R.id.content);
        // The banner's container is the last child added to the content frame, and it is placed
        // bottom-center.
        FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        AdNativeBanner banner = (AdNativeBanner) container.getChildAt(0);
        // A banner added through the extension has its close button hidden.
        assertEquals(View.GONE, banner.buttonView.getVisibility());
        // After 31 more seconds the container holds a different AdNativeBanner instance, so the
        // banner was reloaded.
        idle(31);
        assertTrue(container.getChildAt(0) instanceof AdNativeBanner);
        assertTrue(container.getChildAt(0) != banner);
    }

    @Test
    public void videoIsShownAndClosed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FREContext context = context(host);
        TestServer.awaitInit();
        context.getFunctions().get("video").call(context, null);
        // Within five seconds the video is shown and closed. The close is seen only as a log line
        // under the **MyLog** tag that ends in Close, and no activity is started for result.
        idle(5);
        assertTrue(ShadowLog.getLogsForTag("**MyLog**").stream().anyMatch(l -> l.msg.endsWith("Close")));
        assertEquals(null, shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void videoErrorFallsBackToTheVideoActivity() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FREContext context = context(host);
        // This test initialises the okamaz-fallback medium instead of awaiting init, so the video
        // call goes the fallback way.
        TestServer.initMedium("okamaz-fallback", host);
        context.getFunctions().get("video").call(context, null);
        idle(1);
        // The fallback starts GDTVideoActivity for result with request code 7658903.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7658903, started.requestCode);
        assertEquals(GDTVideoActivity.class.getName(), started.intent.getComponent().getClassName());
    }
}
