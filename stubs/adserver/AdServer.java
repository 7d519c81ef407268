// Stand-in for the ad network's server (a server that can't be had here): a small HTTP server on
// 127.0.0.1 with the routes the SDK calls. Settings come from settings.json beside this file; every
// request is recorded. start() points the SDK's endpoint setting at it.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    public static final File DIR = new File("stubs/adserver");

    private final HttpServer server;
    private final JSONObject settings;
    private final String base;
    /** Every request received, as its path and query. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private AdServer() throws Exception {
        settings = new JSONObject(new String(Files.readAllBytes(new File(DIR, "settings.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free port and points the endpoint setting "bellevio.endpoint" at it. */
    public static AdServer start() throws Exception {
        AdServer adServer = new AdServer();
        System.setProperty("bellevio.endpoint", adServer.base);
        System.out.println("ad server stand-in on " + adServer.base);
        return adServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The recorded requests whose path starts with the prefix. */
    public List<String> requests(String prefix) {
        List<String> found = new ArrayList<String>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.startsWith(prefix)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    public static Map<String, String> query(String request) {
        Map<String, String> map = new HashMap<String, String>();
        int q = request.indexOf('?');
        if (q >= 0) {
            for (String pair : request.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        Map<String, String> query = query(request);
        String path = exchange.getRequestURI().getPath();
        JSONObject media = settings.optJSONObject(String.valueOf(query.get("media")));
        try {
            if (path.equals("/video/settings")) {
                // the mediation settings of the asked-for spots of a media
                JSONArray spots = new JSONArray();
                List<String> asked = query.containsKey("spots") ? List.of(query.get("spots").split(",")) : List.of();
                JSONArray all = media == null ? new JSONArray() : media.getJSONArray("spots");
                for (int i = 0; i < all.length(); i++) {
                    if (asked.contains(String.valueOf(all.getJSONObject(i).getInt("spot")))) {
                        spots.put(all.getJSONObject(i));
                    }
                }
                send(exchange, 200, "application/json", new JSONObject().put("spots", spots).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/native/ad")) {
                // one native ad of the spot, the icon and image it names served here; 204 when it has none
                JSONObject ad = media == null ? null : media.optJSONObject("native") == null ? null
                        : media.getJSONObject("native").optJSONObject(String.valueOf(query.get("spot")));
                if (ad == null) {
                    send(exchange, 204, "application/json", null);
                } else {
                    ad = new JSONObject(ad.toString());
                    for (String asset : new String[] {"icon", "image"}) {
                        if (ad.has(asset)) {
                            ad.put(asset, base + "/img/" + ad.getString(asset));
                        }
                    }
                    send(exchange, 200, "application/json", ad.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/img/") && new File(DIR, path.substring(5)).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(DIR, path.substring(5)).toPath()));
            } else if (path.equals("/user_event/track")) {
                send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        // recorded once answered, so that a caller waiting for it finds the exchange complete
        requests.add(request);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
