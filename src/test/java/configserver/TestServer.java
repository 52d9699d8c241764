package configserver;

import android.content.Context;

import com.ij.gdt.ADShow;

/** Starts the config server replacement once, on a free port, and points ij.gdt.api at it. */
public final class TestServer {
    private static ConfigServer server;

    private TestServer() {
    }

    public static synchronized ConfigServer start() throws Exception {
        if (server == null) {
            server = ConfigServer.start(0);
            System.setProperty("ij.gdt.api", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /** Runs ADShow.init for the medium after any earlier init's check, and waits for its own. */
    public static void initMedium(String mediumCode, Context context) {
        awaitInit();
        ADShow.init(mediumCode, context);
        awaitInit();
    }

    /** Waits for the threads that ADShow.init starts: the enable check and the device post. */
    public static void awaitInit() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && thread.getName().startsWith("Thread-")) {
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
