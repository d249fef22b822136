// Stand-in for the app's own API server (the base that ServerUrls points at): a small HTTP server on the
// JDK's com.sun.net.httpserver, bound to 127.0.0.1, state in memory, its data in files of one folder
// (init_data.json, server_list.json, blocked.txt); JSON through org.json (android-all's copy, on the test class
// path). Runs alone: java -cp <android-all jar> stubs/server/apiserver/ApiServer.java [port [dataDir]]
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File dataDir;
    private final AtomicInteger nextUid = new AtomicInteger(100001);
    // android_id -> account (uid, password, sub_status)
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    private final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    private final List<JSONObject> clicks = new CopyOnWriteArrayList<>();
    private final List<JSONObject> speeds = new CopyOnWriteArrayList<>();

    private ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on the port (0 = a free one) with its data files in dataDir. */
    public static ApiServer start(int port, File dataDir) throws IOException {
        return new ApiServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        ApiServer server = start(port, data);
        System.out.println("ApiServer on " + server.baseUrl() + ", data in " + data.getAbsolutePath());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Map<String, JSONObject> accounts() {
        return Collections.unmodifiableMap(accounts);
    }

    public List<JSONObject> events() {
        return Collections.unmodifiableList(events);
    }

    public List<JSONObject> feedback() {
        return Collections.unmodifiableList(feedback);
    }

    public List<JSONObject> orders() {
        return Collections.unmodifiableList(orders);
    }

    public List<JSONObject> clicks() {
        return Collections.unmodifiableList(clicks);
    }

    public List<JSONObject> speeds() {
        return Collections.unmodifiableList(speeds);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String reply;
        try {
            JSONObject req = body.isBlank() ? new JSONObject() : new JSONObject(body);
            String androidId = req.optString("android_id");
            switch (path) {
                case "/Api/index":
                    reply = index(androidId).toString();
                    break;
                case "/V1/server_new":
                    // the app runs this reply through PayloadDecoder
                    reply = encode(serverList(androidId));
                    break;
                case "/V1/checkIp":
                    // AsyncRequester.checkAccountStatus also decodes this reply
                    reply = encode("{\"status\":" + (blocked(androidId) ? 10001 : 1) + "}");
                    break;
                case "/V1/reportOrder":
                    reply = status(req.length() > 0 && orders.add(req));
                    break;
                case "/Api/event":
                    // data: [{"event": name, "time": millis}, ...]
                    JSONArray data = req.optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        events.add(data.getJSONObject(i));
                    }
                    reply = status(data != null && data.length() > 0);
                    break;
                case "/Api/feedBack":
                    boolean hasContent = !req.optString("content").isEmpty();
                    reply = status(hasContent && feedback.add(req));
                    break;
                case "/V1/clickRouter":
                    reply = status(req.has("ip") && clicks.add(req));
                    break;
                case "/V1/speed":
                    // data: the ping results as JSON array text
                    JSONArray pings = new JSONArray(req.getString("data"));
                    for (int i = 0; i < pings.length(); i++) {
                        speeds.add(pings.getJSONObject(i));
                    }
                    reply = status(pings.length() > 0);
                    break;
                default:
                    code = 404;
                    reply = status(false);
            }
        } catch (RuntimeException | IOException | JSONException e) {
            code = 400;
            reply = status(false);
        }
        String summary = body.length() > 200 ? body.substring(0, 200) + "..." : body;
        System.out.println("[ApiServer] " + ex.getRequestMethod() + " " + path + " " + summary + " -> " + code);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Api/index: the account of this android_id (made on first sight) and the settings. */
    private JSONObject index(String androidId) throws IOException, JSONException {
        JSONObject account = accounts.computeIfAbsent(androidId, k -> new JSONObject(Map.of(
                "uid", String.valueOf(nextUid.getAndIncrement()),
                "password", UUID.randomUUID().toString().substring(0, 8),
                "sub_status", 0)));
        return new JSONObject().put("status", 1).put("uid_data", account)
                .put("init_data", new JSONObject(read("init_data.json")));
    }

    /** V1/server_new: status 1 with the server list file, 10001 for a blocked android_id. */
    private String serverList(String androidId) throws IOException, JSONException {
        if (blocked(androidId)) {
            return "{\"status\":10001}";
        }
        return new JSONObject(read("server_list.json")).put("status", 1).toString();
    }

    private boolean blocked(String androidId) throws IOException {
        File file = new File(dataDir, "blocked.txt");
        if (androidId.isEmpty() || !file.exists()) {
            return false;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().equals(androidId)) {
                return true;
            }
        }
        return false;
    }

    private String read(String name) throws IOException {
        return Files.readString(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
    }

    private static String status(boolean ok) {
        return "{\"status\":" + (ok ? 1 : 0) + "}";
    }

    /** PayloadDecoder's encoding: standard Base64 of the UTF-8 JSON text. */
    private static String encode(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
