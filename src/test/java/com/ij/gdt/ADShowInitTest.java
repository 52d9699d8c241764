/*
 * Tests ADShow.init (the asset form and the medium-code form) and setMultiProcess against the
 * shared local config server that TestServer starts. Each init test waits for the check already
 * started at application start, clears the default preferences, runs init, then waits with
 * TestServer.awaitInit for the background threads before reading the stored keys. Holding the
 * ADShow or ADShow2 class monitor while idling the main looper is how the tests hold the check
 * back, which shows that nothing is stored by main-looper work alone. The shared server's device
 * list records each posted device description.
 */
package com.ij.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;

import configserver.ConfigServer;
import configserver.TestServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// ADShow.init (both forms) and setMultiProcess.
@RunWith(RobolectricTestRunner.class)
public class ADShowInitTest {
    // Preference key per PositionType 0..12, and what media.json's okamaz gives each (IsLoad 0 → "").
    private static final String[][] OKAMAZ = {
            {"BannerPosID", "okamaz-banner"},
            {"InterteristalPosID", "okamaz-interstitial"},
            {"SplashPosID", "okamaz-splash"},
            {"NativeExpressPosID", "okamaz-native-express"},
            {"NativeVideoPosID", "okamaz-native-video"},
            {"NativePosID", "okamaz-native"},
            {"NativeExpressSupportVideoPosID", ""},
            {"InterPortraitPosID", "okamaz-inter-portrait"},
            {"RewardPosID", "okamaz-reward"},
            {"SplashNativePosID", "okamaz-splash-native"},
            {"BannerNativePosID", "okamaz-banner-native"},
            {"InterteristalNativeExpressPosID", ""},
            {"InterteristalNativePosID", "okamaz-inter-native"}};

    /**
     * Shared by every test; its devices() list only grows, so a test that checks for a device post
     * records the size first and looks only at later entries.
     */
    private static ConfigServer server;
    private Application app;
    private SharedPreferences prefs;

    @BeforeClass
    public static void server() throws Exception {
        // TestServer.start builds the server once and points the ij.gdt.api system property at it,
        // so the application's own init and every test reach the same server.
        server = TestServer.start();
    }

    private static void idle() {
        // Runs only what is queued on the main looper; it does not wait for the background check
        // threads, which awaitInit joins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits for the enable check that Init started at application start, then starts from empty
    // preferences, so only the init under test can fill them.
    private void fresh() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        TestServer.awaitInit();
        // commit rather than apply, so the wipe is finished before the init under test starts
        // writing.
        prefs.edit().clear().commit();
    }

    private void assertOkamazStored() {
        for (String[] entry : OKAMAZ) {
            // Expected "" entries must be present as empty strings, not missing; the key is passed
            // as the message so a failure names the position.
            assertEquals(entry[0], entry[1], prefs.getString(entry[0], null));
        }
        assertEquals("okamaz-app", prefs.getString("APPID", null));
    }

    @Test
    public void initFromTheAssetStoresEveryPositionUnderItsKey() {
        fresh();
        // Cleared first, so the "okamaz" seen next can only have come from the gdtucfg asset read
        // by init(app).
        ADShow.MediumCode = "";
        synchronized (ADShow.class) {
            // The check runs on a thread of its own, never on the main looper.
            ADShow.init(app);
            assertEquals("okamaz", ADShow.MediumCode);
            idle();
            // With the monitor held and the main looper drained, APPID is still absent, so the
            // storing is not queued on the main looper.
            assertFalse(prefs.contains("APPID"));
        }
        // Releasing the monitor lets the held check go on; awaitInit then joins its thread.
        TestServer.awaitInit();
        assertOkamazStored();
        // Each position code maps to its own Id; types 4 and 6 keep no Id.
        assertEquals("okamaz-app-0", prefs.getString("okamaz-banner", null));
        assertEquals("okamaz-app-8", prefs.getString("okamaz-reward", null));
        assertEquals("okamaz-app-12", prefs.getString("okamaz-inter-native", null));
        // Position type 4 keeps no Id, so its position code gets no key of its own.
        assertFalse(prefs.contains("okamaz-native-video"));
    }

    @Test
    public void disabledMediumWipesTheIdsAndAFailedCheckKeepsThem() throws Exception {
        fresh();
        ADShow.init("okamaz", app);
        TestServer.awaitInit();
        assertOkamazStored();

        // Size before the okamaz-off init, so devicePosted only accepts a body posted by that
        // init.
        int devicesBefore = server.devices().size();
        ADShow.init("okamaz-off", app);
        TestServer.awaitInit();
        for (String[] entry : OKAMAZ) {
            assertFalse(entry[0], prefs.contains(entry[0]));
        }
        assertFalse(prefs.contains("APPID"));
        // devicePosted polls for up to 5 seconds, because the device post runs on its own thread.
        assertTrue("device description of okamaz-off not posted", devicePosted("okamaz-off", devicesBefore));

        ADShow.init("okamaz", app);
        TestServer.awaitInit();
        assertOkamazStored();
        String base = System.getProperty("ij.gdt.api");
        // Under this base path the check fails; finally restores the base so later inits in this
        // and other tests reach the server again.
        System.setProperty("ij.gdt.api", base + "none/");
        try {
            ADShow.init("okamaz-off", app);
            TestServer.awaitInit();
        } finally {
            System.setProperty("ij.gdt.api", base);
        }
        // The failed check must leave the okamaz values from the earlier init in place, unlike the
        // successful okamaz-off check above, which wiped them.
        assertOkamazStored();
    }

    @Test
    public void numericAndNullIdsDoNotStopThePositionList() {
        fresh();
        ADShow.init("okamaz-number-ids", app);
        TestServer.awaitInit();
        assertEquals("number-banner", prefs.getString("BannerPosID", null));
        // A numeric Id is stored as its decimal text, "100".
        assertEquals("100", prefs.getString("number-banner", null));
        assertEquals("number-splash", prefs.getString("SplashPosID", null));
        // A null Id stores no key for its position, yet the later reward position still gets its
        // Id, so one bad entry does not end the list.
        assertFalse(prefs.contains("number-splash"));
        assertEquals("number-app-8", prefs.getString("number-reward", null));
    }

    @Test
    public void olderWrapperChecksOffTheMainLooperAndWipesThePortraitIdWhenDisabled() {
        fresh();
        // Same hold-back as in the first test, here with the monitor of ADShow2.
        synchronized (ADShow2.class) {
            ADShow2.init("okamaz", app);
            idle();
            assertFalse(prefs.contains("APPID"));
        }
        TestServer.awaitInit();
        assertEquals("okamaz-inter-portrait", prefs.getString("InterPortraitPosID", null));
        ADShow2.init("okamaz-off", app);
        TestServer.awaitInit();
        assertFalse(prefs.contains("InterPortraitPosID"));
    }

    /**
     * Polls every 20 ms for up to 5 seconds, reading only bodies at index from or later; a body
     * counts only if both MediumCode and Package match, and optString gives "" for an absent
     * field, so such a body never matches.
     */
    private boolean devicePosted(String mediumCode, int from) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            List<String> devices = server.devices();
            for (String body : devices.subList(from, devices.size())) {
                JSONObject json = new JSONObject(body);
                if (mediumCode.equals(json.optString("MediumCode"))
                        && app.getPackageName().equals(json.optString("Package"))) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void missingConfigAssetLeavesNoMediumAndSkipsTheServer() {
        fresh();
        ContextWrapper noConfig = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                // Framework assets hold no gdtucfg, so init finds no config.
                return Resources.getSystem().getAssets(); // the framework's assets: no gdtucfg
            }
        };
        // Preset so the empty result below shows that init cleared it.
        ADShow.MediumCode = "okamaz";
        ADShow.init(noConfig);
        assertEquals("", ADShow.MediumCode);
        // Waits in case a thread was started, then checks that nothing was stored.
        TestServer.awaitInit();
        assertFalse(prefs.contains("APPID"));
        assertFalse(prefs.contains("BannerPosID"));
    }

    @Test
    public void setMultiProcessFollowsItsArgument() {
        // Checks both values in turn, so each call must set the flag rather than only ever turning
        // it on.
        ADShow.setMultiProcess(true);
        assertTrue(ADShow.isMultiProcess());
        ADShow.setMultiProcess(false);
        assertFalse(ADShow.isMultiProcess());
    }
}
