/*
 * A replacement of the school's backend for local runs and tests. The real school server cannot be had, so this
 * small HTTPS server answers the app's endpoints (https://<any host>/myclass/api/<file>.php) from an in-memory store
 * seeded from data/seed.json, and serves the school's files (PDFs, images, video placeholders) under /myclass/<path>
 * from data/files/<path>. What the app posts (registration, profile updates, payments, questions, answers, chat,
 * feedback) changes the store for as long as the server runs; nothing is written back to disk.
 *
 * System properties (defaults in brackets):
 *   backend.port      [443]                     port on 127.0.0.1 (0 picks a free one)
 *   backend.keystore  [target/certs/backend.p12] PKCS12 key store, password "changeit", key alias "backend"
 *   backend.data      [stubs/backend/data]      folder with seed.json and files/
 */
package schoolbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SchoolBackend {

    private static final String API_PREFIX = "/myclass/api/";
    private static final String FILE_PREFIX = "/myclass/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Path filesDir;

    private SchoolBackend(int port, Path keystore, Path dataDir) throws Exception {
        this.store = Store.load(dataDir.resolve("seed.json"));
        this.filesDir = dataDir.resolve("files").toAbsolutePath().normalize();
        this.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        this.server.createContext("/", this::handle);
        this.executor = Executors.newFixedThreadPool(8);
        this.server.setExecutor(executor);
    }

    public static void main(String[] args) throws Exception {
        SchoolBackend backend = start(
                Integer.parseInt(System.getProperty("backend.port", "443")),
                Paths.get(System.getProperty("backend.keystore", "target/certs/backend.p12")),
                Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
        System.out.println("School backend listening on https://127.0.0.1:" + backend.port());
        System.out.flush();
    }

    /** Starts a server (for tests that run it in their own JVM); stop it with {@link #stop()}. */
    public static SchoolBackend start(int port, Path keystore, Path dataDir) throws Exception {
        SchoolBackend backend = new SchoolBackend(port, keystore, dataDir);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API_PREFIX)) {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String endpoint = path.substring(API_PREFIX.length());
                JsonElement reply = store.handle(endpoint, params);
                if (reply == null) {
                    sendJson(ex, 404, error("Unknown endpoint: " + endpoint));
                } else {
                    sendJson(ex, 200, reply);
                }
            } else if (path.startsWith(FILE_PREFIX)) {
                serveFile(ex, path.substring(FILE_PREFIX.length()));
            } else {
                sendJson(ex, 404, error("Not found: " + path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, error("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** Parses application/x-www-form-urlencoded text (UTF-8); a repeated key keeps its last value. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private void serveFile(HttpExchange ex, String relative) throws IOException {
        byte[] body = store.upload(relative);
        if (body == null) {
            Path file = filesDir.resolve(relative).normalize();
            if (!file.startsWith(filesDir) || !Files.isRegularFile(file)) {
                sendJson(ex, 404, error("No such file: " + relative));
                return;
            }
            body = Files.readAllBytes(file);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(relative));
        send(ex, 200, body);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", "Failure");
        o.addProperty("message", message);
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
