// Stand-in for the maker's ad-config server: a small local HTTP server over media.json.
// GET /Medium?MediumCode=X -> {"Enabled", "AppID"}; GET /Medium?PositionType=-1&MediumCode=X -> the
// medium's positions; POST /Device stores the device description; GET /img/<file> serves a placeholder.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigServer {
    // Data folder, relative to the working directory (the project root under Maven).
    private static final File DIR = new File("stubs/configserver");

    private final HttpServer server;
    private final JSONObject media = new JSONObject();
    private final List<String> devices = Collections.synchronizedList(new ArrayList<String>());

    private ConfigServer(int port) throws Exception {
        JSONArray list = new JSONObject(new String(Files.readAllBytes(new File(DIR, "media.json").toPath()), "UTF-8"))
                .getJSONArray("Media");
        for (int i = 0; i < list.length(); i++) {
            media.put(list.getJSONObject(i).getString("MediumCode"), list.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
        server.start();
    }

    public static ConfigServer start(int port) throws Exception {
        return new ConfigServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // The device descriptions received so far, in order.
    public List<String> devices() {
        return new ArrayList<String>(devices);
    }

    private void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.equals("/Medium") && method.equals("GET")) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JSONObject m = media.optJSONObject(String.valueOf(q.get("MediumCode")));
            String body;
            if (q.containsKey("PositionType")) {
                body = m == null ? "[]" : m.getJSONArray("Positions").toString();
            } else if (m == null) {
                body = new JSONObject().put("Enabled", false).toString();
            } else {
                body = new JSONObject().put("Enabled", m.getBoolean("Enabled")).put("AppID", m.getString("AppID")).toString();
            }
            send(ex, 200, "application/json; charset=UTF-8", body.getBytes("UTF-8"));
        } else if (path.equals("/Device") && method.equals("POST")) {
            devices.add(new String(readAll(ex.getRequestBody()), "UTF-8"));
            send(ex, 200, "application/json; charset=UTF-8", "{\"Result\":\"ok\"}".getBytes("UTF-8"));
        } else if (path.startsWith("/img/") && new File(DIR, "img/" + new File(path).getName()).isFile()) {
            send(ex, 200, "image/png", Files.readAllBytes(new File(DIR, "img/" + new File(path).getName()).toPath()));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8700"));
        ConfigServer s = start(port);
        System.out.println("Config server: http://" + s.server.getAddress().getAddress().getHostAddress() + ":" + s.port() + "/");
    }
}
