/*
 * Runs the extension end to end as a single Robolectric JUnit test, with a plain Activity as the
 * host. Before the test, a local config server is started and its URL goes into the system
 * property ij.gdt.api, where ApiService reads its base URL. The main looper's clock is paused, so
 * idle must be called to run posted work and timed delays. Activities started for result are only
 * recorded, so runForResult takes each recorded intent and builds that activity by hand.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.drabevia.ane.TestExtension;
import com.velvolor.android.GDTSplashActivity;
import com.velvolor.android.GDTVideoActivity;

import configserver.ConfigServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The example host: plays the AIR runtime's part under Robolectric. It loads the extension, calls
 * "splash", "banner" and "video" in turn, runs the activities they start and prints what happens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Runs once before the test. The URL must end in "/" because ApiService appends paths such as
     * "Device" straight to it.
     */
    @BeforeClass
    public static void startConfigServer() throws Exception {
        ConfigServer server = ConfigServer.start(0);
        System.setProperty("ij.gdt.api", "http://127.0.0.1:" + server.port() + "/");
        System.out.println("config server: " + System.getProperty("ij.gdt.api"));
    }

    @Test
    public void run() {
        // setup() takes the host activity through create, start and resume, so the extension gets
        // a live window to attach views to.
        Activity air = Robolectric.buildActivity(Activity.class).setup().get();
        TestExtension extension = new TestExtension();
        extension.initialize();
        FREContext context = extension.createContext("");
        // Every status event is printed with its code and level.
        context.attach(air, (code, level) -> System.out.println("status event: " + code + " (" + level + ")"));
        idle(1);

        call(context, "splash");
        // Takes the next intent started for result, or null if there is none, and removes it from
        // the shadow's queue.
        ShadowActivity.IntentForResult splash = shadowOf(air).getNextStartedActivityForResult();
        // The permissions are granted before the splash activity is built, so they hold while it
        // is created.
        shadowOf(air.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        runForResult(splash, GDTSplashActivity.class, 8);

        call(context, "banner");
        idle(2);
        print("on screen:", air.findViewById(android.R.id.content), "  ");

        // The current log count is saved so that only the entries added by the video call are
        // printed.
        int logged = ShadowLog.getLogsForTag("**MyLog**").size();
        call(context, "video");
        idle(5);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("**MyLog**").subList(logged, ShadowLog.getLogsForTag("**MyLog**").size())) {
            System.out.println("video log: " + item.msg);
        }
        ShadowActivity.IntentForResult video = shadowOf(air).getNextStartedActivityForResult();
        // Null means the video call started no activity for result.
        if (video == null) {
            System.out.println("reward video shown and closed, no fallback activity");
        } else {
            runForResult(video, GDTVideoActivity.class, 5);
        }
        context.dispose();
        extension.dispose();
    }

    private static void call(FREContext context, String name) {
        // Every function is called with a null argument array, and a null result prints as "null".
        FREObject result = context.getFunctions().get(name).call(context, null);
        System.out.println(name + "() returned: " + (result == null ? null : result.getAsString()));
    }

    private static void runForResult(ShadowActivity.IntentForResult started, Class<? extends Activity> type, int seconds) {
        System.out.println("started " + started.intent.getComponent().getShortClassName() + " for result " + started.requestCode);
        // The recorded intent is only logged, so the activity is built and set up here from that
        // same intent.
        Activity activity = Robolectric.buildActivity(type, started.intent).setup().get();
        idle(1);
        print("on screen:", activity.getWindow().getDecorView(), "  ");
        idle(seconds);
        // The result intent may be null. In that case the "result" extra prints as "null".
        Intent data = shadowOf(activity).getResultIntent();
        System.out.println("activity result: " + shadowOf(activity).getResultCode() + " "
                + (data == null ? null : data.getStringExtra("result")));
        // Runs any work the activity posted after its result was set.
        idle(1);
    }

    private static void print(String label, View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // For an ImageView, the drawable's intrinsic size replaces the text. For example, a 40x40
        // bitmap prints as " 40x40 image".
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            text = " " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight() + " image";
        }
        // Only the root gets a label. Each child is indented two spaces more than its parent.
        System.out.println(indent + (label == null ? "" : label + " ") + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(null, ((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void idle(int seconds) {
        // Moves the paused main looper ahead by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
