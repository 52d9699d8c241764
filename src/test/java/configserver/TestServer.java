package configserver;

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
}
