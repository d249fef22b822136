// Stand-in for the app's own API server (the base that ServerUrls points at): a small HTTP server on the
// JDK's com.sun.net.httpserver, bound to 127.0.0.1, state in memory, its data in files of one folder
// (init_data.json, server_list.json, blocked.txt). Runs alone: java stubs/server/apiserver/ApiServer.java [port [dataDir]]
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File dataDir;
    private final AtomicInteger nextUid = new AtomicInteger(100001);
    // android_id -> account (uid, password, sub_status)
    private final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> clicks = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> speeds = new CopyOnWriteArrayList<>();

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

    public Map<String, Map<String, Object>> accounts() {
        return Collections.unmodifiableMap(accounts);
    }

    public List<Map<String, Object>> events() {
        return Collections.unmodifiableList(events);
    }

    public List<Map<String, Object>> feedback() {
        return Collections.unmodifiableList(feedback);
    }

    public List<Map<String, Object>> orders() {
        return Collections.unmodifiableList(orders);
    }

    public List<Map<String, Object>> clicks() {
        return Collections.unmodifiableList(clicks);
    }

    public List<Map<String, Object>> speeds() {
        return Collections.unmodifiableList(speeds);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String reply;
        try {
            Map<String, Object> req = body.isBlank() ? new LinkedHashMap<>() : asMap(new Json(body).value());
            String androidId = req.get("android_id") == null ? "" : String.valueOf(req.get("android_id"));
            switch (path) {
                case "/Api/index":
                    reply = toJson(index(androidId));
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
                    reply = status(!req.isEmpty() && orders.add(req));
                    break;
                case "/Api/event":
                    // data: [{"event": name, "time": millis}, ...]
                    List<Object> data = req.get("data") instanceof List ? asList(req.get("data")) : List.of();
                    for (Object e : data) {
                        events.add(asMap(e));
                    }
                    reply = status(!data.isEmpty());
                    break;
                case "/Api/feedBack":
                    boolean hasContent = !String.valueOf(req.getOrDefault("content", "")).isEmpty();
                    reply = status(hasContent && feedback.add(req));
                    break;
                case "/V1/clickRouter":
                    reply = status(req.containsKey("ip") && clicks.add(req));
                    break;
                case "/V1/speed":
                    // data: the ping results as JSON array text
                    List<Object> pings = asList(new Json(String.valueOf(req.get("data"))).value());
                    for (Object p : pings) {
                        speeds.add(asMap(p));
                    }
                    reply = status(!pings.isEmpty());
                    break;
                default:
                    code = 404;
                    reply = status(false);
            }
        } catch (RuntimeException | IOException e) {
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
    private Map<String, Object> index(String androidId) throws IOException {
        Map<String, Object> account = accounts.computeIfAbsent(androidId, k -> {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("uid", String.valueOf(nextUid.getAndIncrement()));
            a.put("password", UUID.randomUUID().toString().substring(0, 8));
            a.put("sub_status", 0);
            return a;
        });
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 1);
        reply.put("uid_data", account);
        reply.put("init_data", new Json(read("init_data.json")).value());
        return reply;
    }

    /** V1/server_new: status 1 with the server list file, 10001 for a blocked android_id. */
    private String serverList(String androidId) throws IOException {
        if (blocked(androidId)) {
            return "{\"status\":10001}";
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 1);
        reply.putAll(asMap(new Json(read("server_list.json")).value()));
        return toJson(reply);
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

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        if (!(o instanceof Map)) {
            throw new IllegalArgumentException("not a JSON object");
        }
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object o) {
        if (!(o instanceof List)) {
            throw new IllegalArgumentException("not a JSON array");
        }
        return (List<Object>) o;
    }

    static String toJson(Object o) {
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object v : (List<?>) o) {
                sb.append(sb.length() > 1 ? "," : "").append(toJson(v));
            }
            return sb.append(']').toString();
        }
        if (o instanceof String) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.append('"').toString();
        }
        return String.valueOf(o);
    }

    /** A small JSON reader: objects to LinkedHashMap, arrays to ArrayList, numbers to Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return end('}', map);
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return end(']', list);
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else {
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
            }
        }

        private Object end(char c, Object value) {
            if (s.charAt(i - 1) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
            }
            return value;
        }
    }
}
