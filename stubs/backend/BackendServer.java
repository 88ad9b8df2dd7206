// Stand-in for the app's backend server (the API of com.belvetec.ang.api.*): ads, view/click counts, login, connection log;
// it also serves the default routing rule lists that the routing editor downloads.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Endpoints: GET ads; POST ads/{id}/view; POST ads/{id}/click; POST login (header "key", body {"targetToken"});
 * POST log/connected (body: a LogModel); GET routing/{direct|proxy|block} (a rule list from stubs/backend/routing/, as
 * text). Every answer carries a Date header.
 */
public final class BackendServer {
    /** The ad list shipped with the stand-in, relative to the project root (the working folder of mvn and the README). */
    public static final Path DEFAULT_ADS = Paths.get("stubs", "backend", "ads.json");
    private static final Pattern AD_REPORT = Pattern.compile("/ads/(-?\\d+)/(view|click)");
    /** The routing rule lists, one text file a kind, relative to the project root. */
    public static final Path ROUTING_RULES = Paths.get("stubs", "backend", "routing");
    private static final Pattern RULES = Pattern.compile("/routing/(direct|proxy|block)");

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final JsonArray ads;
    private final Map<Integer, AtomicInteger> views = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicInteger> clicks = new ConcurrentHashMap<>();
    private final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    private volatile String lastLoginToken;
    private volatile String lastLoginKey;
    private volatile String lastAccessToken;
    private volatile Headers lastRequestHeaders = new Headers();

    private BackendServer(HttpServer server, JsonArray ads) {
        this.server = server;
        this.ads = ads;
        for (JsonElement ad : ads) {
            int id = ad.getAsJsonObject().get("id").getAsInt();
            views.put(id, new AtomicInteger());
            clicks.put(id, new AtomicInteger());
        }
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the shipped ad list. */
    public static BackendServer start(int port) throws IOException {
        return start(port, DEFAULT_ADS);
    }

    public static BackendServer start(int port, Path adsFile) throws IOException {
        JsonArray ads;
        try (Reader in = Files.newBufferedReader(adsFile, StandardCharsets.UTF_8)) {
            ads = new JsonParser().parse(in).getAsJsonArray();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer backend = new BackendServer(http, ads);
        http.createContext("/", backend::handle);
        http.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Views reported for the ad (0 for an unknown id). */
    public int viewCount(int adId) {
        AtomicInteger n = views.get(adId);
        return n == null ? 0 : n.get();
    }

    /** Clicks reported for the ad (0 for an unknown id). */
    public int clickCount(int adId) {
        AtomicInteger n = clicks.get(adId);
        return n == null ? 0 : n.get();
    }

    /** The connection reports received, in order, as sent (LogModel JSON). */
    public List<JsonObject> logs() {
        return new ArrayList<>(logs);
    }

    /** The integrity token of the last accepted login, or null. */
    public String lastLoginToken() {
        return lastLoginToken;
    }

    /** The "key" header of the last accepted login, or null. */
    public String lastLoginKey() {
        return lastLoginKey;
    }

    /** The access token issued by the last accepted login, or null. */
    public String lastAccessToken() {
        return lastAccessToken;
    }

    /** The headers of the last request to any endpoint (names are matched case-insensitively). */
    public Headers lastRequestHeaders() {
        return lastRequestHeaders;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Headers seen = new Headers();
            seen.putAll(ex.getRequestHeaders());
            lastRequestHeaders = seen;
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Matcher report = AD_REPORT.matcher(path);
            Matcher rules = RULES.matcher(path);
            if (path.equals("/ads")) {
                if (method.equals("GET")) {
                    send(ex, 200, ads);
                } else {
                    send(ex, 405, error("method not allowed"));
                }
            } else if (report.matches()) {
                if (!method.equals("POST")) {
                    send(ex, 405, error("method not allowed"));
                    return;
                }
                int id;
                try {
                    id = Integer.parseInt(report.group(1));
                } catch (NumberFormatException e) {
                    send(ex, 404, error("unknown ad"));
                    return;
                }
                boolean view = report.group(2).equals("view");
                AtomicInteger counter = (view ? views : clicks).get(id);
                if (counter == null) {
                    send(ex, 404, error("unknown ad"));
                    return;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("id", id);
                answer.addProperty(view ? "views" : "clicks", counter.incrementAndGet());
                send(ex, 200, answer);
            } else if (path.equals("/login")) {
                if (!method.equals("POST")) {
                    send(ex, 405, error("method not allowed"));
                    return;
                }
                JsonObject body = readObject(ex);
                String key = ex.getRequestHeaders().getFirst("key");
                JsonElement token = body == null ? null : body.get("targetToken");
                if (token == null || !token.isJsonPrimitive() || token.getAsString().isEmpty()
                        || key == null || key.isEmpty()) {
                    send(ex, 400, error("integrity token and key required"));
                    return;
                }
                String accessToken = UUID.randomUUID().toString();
                lastLoginToken = token.getAsString();
                lastLoginKey = key;
                lastAccessToken = accessToken;
                JsonObject user = new JsonObject();
                user.addProperty("type", 2);
                JsonObject answer = new JsonObject();
                answer.add("user", user);
                answer.addProperty("accessToken", accessToken);
                send(ex, 200, answer);
            } else if (path.equals("/log/connected")) {
                if (!method.equals("POST")) {
                    send(ex, 405, error("method not allowed"));
                    return;
                }
                JsonObject body = readObject(ex);
                if (body == null) {
                    send(ex, 400, error("a JSON object is required"));
                    return;
                }
                logs.add(body);
                JsonObject answer = new JsonObject();
                answer.addProperty("recorded", logs.size());
                send(ex, 200, answer);
            } else if (rules.matches() && method.equals("GET")) {
                send(ex, 200, Files.readAllBytes(ROUTING_RULES.resolve(rules.group(1) + ".txt")), "text/plain; charset=utf-8");
            } else {
                send(ex, 404, error("not found"));
            }
        } finally {
            ex.close();
        }
    }

    /** The request body as a JSON object, or null when it is not one. */
    private static JsonObject readObject(HttpExchange ex) {
        try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(in);
            return body.isJsonObject() ? body.getAsJsonObject() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String contentType) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        h.set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** java backend.BackendServer PORT [ADS_JSON]: serves until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path adsFile = args.length > 1 ? Paths.get(args[1]) : DEFAULT_ADS;
        BackendServer backend = start(port, adsFile);
        System.out.println(backend.url());
        Thread.currentThread().join();
    }
}
