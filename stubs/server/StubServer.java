// Stand-in for the app's backend server (hosts www.freight.example:8080 and www.freight-app.example:8080).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import server.Model.Car;
import server.Model.Cargo;
import server.Model.Invitation;
import server.Model.Order;
import server.Model.Payment;
import server.Model.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's requests. They come through the http.proxyHost setting, so the request line
 * holds an absolute URL or a path plus Host header; routing is by path only.
 * Start with {@code new StubServer(data).start(0)} (returns the port), end with {@link #stop()}.
 */
public class StubServer {
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

    private final Api api;
    private HttpServer http;
    private ExecutorService pool;

    public StubServer(Path data) throws IOException {
        api = new Api(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("stub server on port " + new StubServer(data).start(port));
    }

    /** Listens on 127.0.0.1; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    // ---- state for tests (copies taken under the server's lock) ----

    public Model.Data data() {
        return api.d;
    }

    /** by phone number or userId */
    public User user(String phoneOrId) {
        synchronized (api) {
            User u = api.user(phoneOrId);
            return u != null ? u : api.byPhone(phoneOrId);
        }
    }

    public List<Cargo> cargos() {
        synchronized (api) { return new ArrayList<>(api.d.cargos); }
    }

    public boolean isCargoDeleted(int id) {
        synchronized (api) { return api.deleted.contains(id); }
    }

    public List<Car> cars() {
        synchronized (api) { return new ArrayList<>(api.d.cars); }
    }

    public List<Order> orders() {
        synchronized (api) { return new ArrayList<>(api.d.orders); }
    }

    public Order order(String orderId) {
        synchronized (api) { return api.order(orderId); }
    }

    public List<Model.Message> messages() {
        synchronized (api) { return new ArrayList<>(api.d.messages); }
    }

    public List<Model.Comment> comments() {
        synchronized (api) { return new ArrayList<>(api.d.comments); }
    }

    public List<Invitation> invitations() {
        synchronized (api) { return new ArrayList<>(api.d.invitations); }
    }

    public List<Payment> payments() {
        synchronized (api) { return new ArrayList<>(api.d.payments); }
    }

    public List<JsonObject> suggestions() {
        synchronized (api) { return new ArrayList<>(api.d.suggestions); }
    }

    /** coin balance in cents */
    public int coins(String userId) {
        synchronized (api) { return api.balance(userId); }
    }

    public String lastSmsCode(String phone) {
        synchronized (api) { return api.lastSms.get(phone); }
    }

    /** the token issued at the user's last login, or null */
    public String token(String userId) {
        synchronized (api) {
            for (java.util.Map.Entry<String, String> e : api.tokens.entrySet())
                if (e.getValue().equals(userId)) return e.getKey();
            return null;
        }
    }

    public byte[] file(String resId) {
        synchronized (api) { return api.files.get(resId); }
    }

    public int addMessage(String userId, int type, String title, String content, String msgId, String busId) {
        synchronized (api) { return api.addMessage(userId, type, title, content, msgId, busId); }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Api.Res res;
        Api.Req r = new Api.Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.key = ex.getRequestHeaders().getFirst("KEY1");
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null)
                for (String c : cookie.split(";"))
                    if (c.trim().startsWith("JSESSIONID=")) r.session = c.trim().substring(11);
            form(ex.getRequestURI().getRawQuery(), r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher m = type == null ? null : BOUNDARY.matcher(type);
            if (m != null && type.startsWith("multipart/") && m.find()) multipart(body, m.group(1), r);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r);
            synchronized (api) {
                res = api.route(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = Api.st(500);
        }
        byte[] out;
        if (res.raw != null) {
            out = res.raw;
        } else {
            JsonObject env = new JsonObject();
            env.addProperty("status", res.status);
            if (res.data != null) env.add("data", res.data);
            if (res.maxTime != null) env.addProperty("maxTime", res.maxTime);
            out = api.gson.toJson(env).getBytes(StandardCharsets.UTF_8);
            res.type = "application/json; charset=UTF-8";
        }
        System.out.println(r.method + " " + r.path + " -> " + (res.raw != null ? res.type : res.status));
        ex.getResponseHeaders().set("Content-Type", res.type);
        if (res.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", res.setCookie);
        ex.sendResponseHeaders(res.http, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** name=value pairs; a name without '=' means null (how httpclient sends null values). */
    private static void form(String s, Api.Req r) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            r.p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? null : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, Api.Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, gap, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher m = NAME.matcher(headers);
            if (m.find()) {
                if (headers.contains("filename=")) r.files.put(m.group(1), content);
                else r.p.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
