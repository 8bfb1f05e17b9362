/*
 * Stand-in for the app's server (not the real one). One HTTPS server that answers the app's API
 * paths whatever the host name, doing the work on its own in-memory store (Store) seeded from
 * stubs/server/seed.json. The routes are in Api (REST paths) and Aspx (the *.aspx services);
 * Media draws the images, serves videos and the APK, and does the face stand-in.
 *
 * Start (compiled with the test classes):
 *   java -cp target/test-classes:<gson-2.10.1.jar> stubserver.StubServer target/stub.p12 [port] [seed]
 * The keystore is PKCS12, storepass "changeit", alias "stub"; port defaults to 443 (or
 * -Dstub.port=N), seed to stubs/server/seed.json (or -Dstub.seed=FILE). Every request is logged
 * as one line on stdout. In-process: StubServer.start(keystore, port, seed), then stop().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** A reply that is not JSON (an image, a video, a bare status). */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: its parameters from the query string, a form body or a JSON body, by name in any case. */
    static class Req {
        final String method;
        final String path;
        final HttpExchange ex;
        final Map<String, JsonElement> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Req(HttpExchange ex) throws Exception {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] b;
            try (InputStream in = ex.getRequestBody()) {
                b = in.readAllBytes();
            }
            String body = new String(b, StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue());
                }
            } else if (body.contains("=")) {
                form(body);
            }
        }

        private void form(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
                p.put(k, new JsonPrimitive(v));
            }
        }

        String s(String k) {
            JsonElement e = p.get(k);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k) {
            return (int) d(k);
        }

        /** A header, or the parameter of that name when the header is absent. */
        String h(String k) {
            String v = ex.getRequestHeaders().getFirst(k);
            return v != null ? v : s(k);
        }
    }

    final HttpsServer http;
    final Store store;
    final Media media;
    final Map<String, Handler> routes = new HashMap<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    StubServer(String keystore, int port, String seed) throws Exception {
        store = new Store(seed);
        media = new Media(store);
        new Api(store, media).register(routes);
        new Aspx(store).register(routes);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ctx));
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static StubServer start(String keystore, int port, String seed) throws Exception {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer(keystore, port, seed);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StubServer <keystore.p12> [port] [seed.json]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stub.port", 443);
        String seed = args.length > 2 ? args[2] : System.getProperty("stub.seed", "stubs/server/seed.json");
        start(args[0], port, seed);
        System.out.println("stub server on 127.0.0.1:" + port);
    }

    /** The route key: the lower-case path, and for an .aspx service "#" and its action. */
    static String key(String path, String action) {
        String k = path.toLowerCase(Locale.ROOT);
        return action == null ? k : k + "#" + action.toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange ex) {
        int status = 500;
        try {
            Req q = new Req(ex);
            String k = key(q.path, null);
            Handler h = k.endsWith(".aspx") ? routes.get(key(q.path, q.s("action"))) : routes.get(k);
            Object r;
            if (h != null) {
                synchronized (store) {
                    r = h.handle(q);
                }
            } else {
                r = media.file(q.path);
            }
            if (r == null) {
                JsonObject o = new JsonObject();
                o.addProperty("StatusCode", 404);
                o.addProperty("Info", "no such path: " + q.path);
                r = new Raw(404, "application/json;charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            }
            Raw raw = r instanceof Raw ? (Raw) r
                    : new Raw(200, "application/json;charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
            status = raw.status;
            send(ex, raw);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, new Raw(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Raw raw) throws Exception {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        raw.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        byte[] body = raw.body;
        int status = raw.status;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (status == 200 && range != null && range.startsWith("bytes=") && raw.headers.containsKey("Accept-Ranges")) {
            String[] se = range.substring(6).split("-", -1);
            int from = se[0].isEmpty() ? 0 : Integer.parseInt(se[0]);
            int to = se.length > 1 && !se[1].isEmpty() ? Math.min(Integer.parseInt(se[1]), body.length - 1) : body.length - 1;
            if (from < body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                byte[] part = new byte[to - from + 1];
                System.arraycopy(body, from, part, 0, part.length);
                body = part;
                status = 206;
            }
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
