/*
 * Checks that the manifest's application class Init runs ADShow.init with the asset's medium while
 * it is being created. The server is started before the application exists, the stored ids are
 * read once the init threads are joined, and then the server's device list is polled for the
 * device description that this start posted.
 */
package com.velvolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import configserver.ConfigServer;
import configserver.TestServer;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The manifest's application (Init) runs ADShow.init when it is created.
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private static ConfigServer server;
    private static int devicesBefore;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
        // The application is created after this, for the test method.
        devicesBefore = server.devices().size();
    }

    @Test
    public void applicationStartStoresTheAssetMediumsPositionsAndPostsTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Init);
        // Joins the check and device-post threads that Init started.
        TestServer.awaitInit();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("okamaz-app", prefs.getString("APPID", null));
        assertEquals("okamaz-banner", prefs.getString("BannerPosID", null));
        assertEquals("okamaz-reward", prefs.getString("RewardPosID", null));
        // The position code for type 9 maps to its own Id, "okamaz-app-9".
        assertEquals("okamaz-app-9", prefs.getString("okamaz-splash-native", null));

        JSONObject device = null;
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds; each round advances the main looper 50 ms and sleeps 20 ms
        // before rereading the list, and the last matching body found is kept.
        while (device == null && System.currentTimeMillis() < deadline) {
            List<String> devices = server.devices();
            for (String body : devices.subList(devicesBefore, devices.size())) {
                JSONObject json = new JSONObject(body);
                if ("okamaz".equals(json.optString("MediumCode"))) {
                    device = json;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("no device description posted", device != null);
        // The posted description must carry this application's package name.
        assertEquals(app.getPackageName(), device.getString("Package"));
    }
}
