// Stand-in for the bank's server (not available): answers the app's paths on 127.0.0.1:8089 with
// state in memory, seeded from bank-seed.json on the class path. "SMS" is printed and kept for
// tests (lastSms). Start: BankServer.start() (idempotent), reset() reloads the seed, main runs it.
package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class BankServer {
    public static final int PORT = 8089;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    record Resp(int code, String type, byte[] body) {
    }

    /** A request: query, form or JSON params (headers as fallback), its device and the device's owner. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        HttpExchange ex;
        String device;
        JsonObject dev, cust, c; // c: owner of an active device

        String get(String... names) {
            for (String n : names) {
                String v = p.containsKey(n) ? p.get(n) : ex.getRequestHeaders().getFirst(n);
                if (v != null)
                    return v.trim();
            }
            return "";
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>(), PREFIX = new HashMap<>();
    private static final List<String[]> SMS = new ArrayList<>();
    private static final SecureRandom RND = new SecureRandom();
    private static HttpServer server;
    static JsonObject db;

    private BankServer() {
    }

    /**
     * Starts the server once per JVM; retries the bind for 10 s while the port is busy. Each
     * Robolectric sandbox loads its own copy of this class: the live server is kept in the system
     * properties, and a copy that starts stops the other copy's server first.
     */
    public static synchronized void start() throws IOException, InterruptedException {
        if (db == null)
            reset();
        Object live = System.getProperties().get("bankserver.live");
        if (live != server) {
            if (live != null)
                ((HttpServer) live).stop(0);
            server = null;
        }
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
                server.createContext("/", BankServer::serve);
                server.start();
                System.getProperties().put("bankserver.live", server);
            } catch (BindException e) {
                if (i == 50)
                    throw e;
                Thread.sleep(200);
            }
        }
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** Reloads the seed: registrations, sessions, requests, SMS and changes are gone. */
    public static synchronized void reset() throws IOException {
        try (InputStream in = BankServer.class.getResourceAsStream("/bankserver/bank-seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (String s : new String[]{"devices", "tokens", "pending"})
            db.add(s, new JsonObject());
        for (JsonObject c : each(arr("customers")))
            for (JsonObject a : each(c.getAsJsonArray("accounts"))) {
                merge(a, merge(db.getAsJsonObject("accountDefaults").deepCopy(), a.deepCopy()));
                // A transaction seeded with "daysAgo" is dated that many days before today, but within this month.
                for (JsonObject t : each(a.getAsJsonArray("transactions")))
                    if (t.has("daysAgo")) {
                        LocalDate d = LocalDate.now().minusDays(t.remove("daysAgo").getAsLong()), first = LocalDate.now().withDayOfMonth(1);
                        t.addProperty("trndate", (d.isBefore(first) ? first : d).toString());
                    }
            }
        SMS.clear();
    }

    /** The live state (seed plus changes), for a test that needs another flag or value. */
    public static synchronized JsonObject data() throws IOException {
        if (db == null)
            reset();
        return db;
    }

    /** The last text "sent" to a mobile number, or null. */
    public static synchronized String lastSms(String mobile) {
        String last = null;
        for (String[] s : SMS)
            last = s[0].equals(digits(mobile)) ? s[1] : last;
        return last;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Bank server stand-in on " + BASE);
    }

    private static void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = parse(ex);
            String path = ex.getRequestURI().getPath();
            Handler h = ROUTES.get(path.endsWith("/") ? path : path + "/");
            for (Map.Entry<String, Handler> e : PREFIX.entrySet())
                if (h == null && path.startsWith(e.getKey()))
                    h = e.getValue();
            Object out;
            synchronized (BankServer.class) {
                out = h == null ? new Resp(404, "text/plain", ("No path " + path).getBytes(StandardCharsets.UTF_8)) : run(h, r);
            }
            resp = out instanceof Resp ? (Resp) out : json(200, (JsonElement) out);
        } catch (Exception e) {
            e.printStackTrace();
            resp = json(500, fail(String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type());
        ex.sendResponseHeaders(resp.code(), resp.body().length == 0 ? -1 : resp.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(resp.body());
        }
    }

    /** Checks appKey and the bearer token, finds the device and its owner, then runs the handler. */
    private static Object run(Handler h, Req r) throws Exception {
        String key = r.get("appKey", "app_key"), auth = r.get("Authorization");
        JsonObject tokens = db.getAsJsonObject("tokens"), devs = db.getAsJsonObject("devices");
        if (!key.isEmpty() && !key.equals(str(db, "appKey")))
            return json(403, obj("status", "403", "message", "Invalid app key"));
        String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (!token.isEmpty() && !tokens.has(token))
            return json(401, obj("status", "401", "message", "Token authentication failed"));
        r.device = r.get("macID", "mac_id", "MacId", "UUID", "mUUID", "uuid");
        if (r.device.isEmpty())
            r.device = str(tokens, token);
        if (devs.has(r.device)) {
            r.dev = devs.getAsJsonObject(r.device);
            for (JsonObject c : each(arr("customers")))
                if (str(c, "id").equals(str(r.dev, "owner")))
                    r.cust = c;
            r.c = flag(r.dev, "active") ? r.cust : null;
        }
        return h.handle(r);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        form(r.p, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{"))
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        else
            form(r.p, body);
        return r;
    }

    private static void form(Map<String, String> p, String s) {
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static Resp json(int code, JsonElement body) {
        return new Resp(code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object from name, value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement)
                o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number)
                o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean)
                o.addProperty((String) kv[i], (Boolean) v);
            else
                o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("status", "true");
        return o;
    }

    /** Copies the members of from into o. */
    static JsonObject merge(JsonObject o, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet())
            o.add(e.getKey(), e.getValue());
        return o;
    }

    static JsonObject fail(String message) {
        return obj("status", "false", "message", message, "data", message);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean flag(JsonObject o, String name) {
        return isTrue(str(o, name));
    }

    static boolean isTrue(String s) {
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    static JsonObject without(JsonObject o, String name) {
        JsonObject x = o.deepCopy();
        x.remove(name);
        return x;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String f2(double d) {
        return String.format("%.2f", d);
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static List<JsonObject> each(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a == null ? new JsonArray() : a)
            l.add(e.getAsJsonObject());
        return l;
    }

    static JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    /** The array under name in o, made empty when missing. */
    static JsonArray list(JsonObject o, String name) {
        if (!o.has(name))
            o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    static JsonObject find(JsonArray a, String field, String value) {
        for (JsonObject o : each(a))
            if (str(o, field).equals(value.trim()))
                return o;
        return null;
    }

    static JsonObject account(JsonObject c, String acno) {
        return find(c.getAsJsonArray("accounts"), "acno", acno);
    }

    static JsonObject customerWith(String value, boolean mobile) {
        for (JsonObject c : each(arr("customers")))
            if (mobile ? sameMobile(c, value) : account(c, value) != null)
                return c;
        return null;
    }

    static boolean sameMobile(JsonObject c, String mobile) {
        String m = digits(mobile), own = digits(str(c, "mobile"));
        return !m.isEmpty() && (m.equals(own) || m.equals(digits(str(c, "countryCode")) + own));
    }

    static synchronized void sendSms(JsonObject c, String text) {
        SMS.add(new String[]{digits(str(c, "mobile")), text});
        System.out.println("SMS to " + str(c, "mobile") + ": " + text);
    }

    static String code(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++)
            b.append(RND.nextInt(10));
        return b.toString();
    }

    /** A number that is new for this state (ids of requests, complaints, accounts). */
    static int next() {
        db.addProperty("seq", db.has("seq") ? db.get("seq").getAsInt() + 1 : 1);
        return db.get("seq").getAsInt();
    }

    static JsonObject noDevice() {
        return fail("Device not registered");
    }

    static void route(String path, Handler h) {
        ROUTES.put(path, h);
    }

    /** A path for the owner of an active device only. */
    static void cust(String path, Handler h) {
        ROUTES.put(path, r -> r.c == null ? noDevice() : h.handle(r));
    }

    static void prefix(String path, Handler h) {
        PREFIX.put(path, h);
    }

    static {
        Registration.routes();
        Services.routes();
        Gold.routes();
        Complaints.routes();
        Transfer.routes();
        prefix("/Banner/", r -> new Resp(200, "image/png", banner(r.ex.getRequestURI().getPath())));
    }

    /** A banner-shaped (360x150) PNG of one colour, its hue taken from the path's hash. */
    static byte[] banner(String path) throws IOException {
        BufferedImage img = new BufferedImage(360, 150, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[360 * 150];
        Arrays.fill(px, Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.6f, 0.85f));
        img.setRGB(0, 0, 360, 150, px, 0, 360);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String newToken(String device) {
        String t = UUID.randomUUID().toString();
        db.getAsJsonObject("tokens").addProperty(t, device);
        return t;
    }
}
