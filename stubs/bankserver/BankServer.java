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

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BankServer {
    public static final int PORT = 8089;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** One answer: HTTP code, content type and body. */
    static final class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** A request: its form/query/JSON params, headers, and the device's owner when known. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        HttpExchange ex;
        String device;
        JsonObject dev;
        JsonObject cust;

        String get(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v == null)
                    v = ex.getRequestHeaders().getFirst(n);
                if (v != null)
                    return v.trim();
            }
            return "";
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    private static final Map<String, Handler> PREFIX = new LinkedHashMap<>();
    private static final List<String[]> SMS = new ArrayList<>();
    private static final SecureRandom RND = new SecureRandom();
    private static HttpServer server;
    static JsonObject db;

    private BankServer() {
    }

    public static synchronized void start() {
        if (server != null)
            return;
        if (db == null)
            reset();
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end)
                    throw new IllegalStateException("port " + PORT + " stays busy", e);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.createContext("/", BankServer::serve);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** Reloads the seed: registrations, sessions, SMS and changes are gone. */
    public static synchronized void reset() {
        try (InputStream in = BankServer.class.getResourceAsStream("/bankserver/bank-seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        db.add("devices", new JsonObject());
        db.add("tokens", new JsonObject());
        SMS.clear();
    }

    /** The live state (seed plus changes), for tests that need another flag or value. */
    public static synchronized JsonObject data() {
        if (db == null)
            reset();
        return db;
    }

    /** The texts "sent" to a mobile number, oldest first. */
    public static synchronized List<String> sms(String mobile) {
        List<String> out = new ArrayList<>();
        for (String[] s : SMS)
            if (s[0].equals(digits(mobile)))
                out.add(s[1]);
        return out;
    }

    public static synchronized String lastSms(String mobile) {
        List<String> l = sms(mobile);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    public static void main(String[] args) {
        start();
        System.out.println("Bank server stand-in on " + BASE);
    }

    // ---------------------------------------------------------------- dispatch

    private static void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = parse(ex);
            String path = ex.getRequestURI().getPath();
            Handler h = ROUTES.get(path.endsWith("/") ? path : path + "/");
            if (h == null)
                for (Map.Entry<String, Handler> e : PREFIX.entrySet())
                    if (path.startsWith(e.getKey()))
                        h = e.getValue();
            Object out;
            synchronized (BankServer.class) {
                out = h == null ? new Resp(404, "text/plain", ("No path " + path).getBytes(StandardCharsets.UTF_8)) : run(h, r);
            }
            resp = out instanceof Resp ? (Resp) out : json(200, (JsonElement) out);
        } catch (Exception e) {
            e.printStackTrace();
            resp = json(500, obj("status", "false", "message", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.code, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(resp.body);
        }
    }

    private static Object run(Handler h, Req r) throws Exception {
        String key = r.get("appKey", "app_key", "AppKey");
        if (!key.isEmpty() && !key.equals(str(db, "appKey")))
            return json(403, obj("status", "403", "message", "Invalid app key"));
        String auth = r.get("Authorization");
        if (auth.startsWith("Bearer ") && !db.getAsJsonObject("tokens").has(auth.substring(7).trim()))
            return json(401, obj("status", "401", "message", "Token authentication failed"));
        r.device = r.get("macID", "mac_id", "MacId", "macId", "UUID", "mUUID", "uuid");
        if (r.device.isEmpty() && auth.startsWith("Bearer "))
            r.device = str(db.getAsJsonObject("tokens"), auth.substring(7).trim());
        JsonObject devs = db.getAsJsonObject("devices");
        if (devs.has(r.device)) {
            r.dev = devs.getAsJsonObject(r.device);
            r.cust = customerById(str(r.dev, "owner"));
        }
        return h.handle(r);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        form(r.p, ex.getRequestURI().getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } else if (type.contains("multipart/")) {
            multipart(r.p, new String(raw, StandardCharsets.ISO_8859_1), type);
        } else {
            form(r.p, body);
        }
        return r;
    }

    private static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty())
            return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts become params; a file part is kept (ISO-8859-1 text of its bytes) under its name. */
    private static void multipart(Map<String, String> p, String body, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (head < 0 || n < 0)
                continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            int f = part.indexOf("filename=\"");
            if (f >= 0 && f < head)
                p.put(name + ".filename", part.substring(f + 10, part.indexOf('"', f + 10)));
            p.put(name, f >= 0 && f < head ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- helpers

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

    static JsonObject fail(String message) {
        return obj("status", "false", "message", message, "data", message);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean flag(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "1".equals(e.getAsString()) || "true".equalsIgnoreCase(e.getAsString()));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static Iterable<JsonObject> each(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null)
            for (JsonElement e : a)
                l.add(e.getAsJsonObject());
        return l;
    }

    static JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    static JsonObject customerById(String id) {
        for (JsonObject c : each(arr("customers")))
            if (str(c, "id").equals(id))
                return c;
        return null;
    }

    static JsonObject customerByAccount(String acno) {
        for (JsonObject c : each(arr("customers")))
            if (account(c, acno) != null)
                return c;
        return null;
    }

    static JsonObject account(JsonObject c, String acno) {
        for (JsonObject a : each(c.getAsJsonArray("accounts")))
            if (str(a, "acno").equals(acno.trim()))
                return a;
        return null;
    }

    static boolean sameMobile(JsonObject c, String mobile) {
        String m = digits(mobile), own = digits(str(c, "mobile"));
        return !m.isEmpty() && (m.equals(own) || m.equals(digits(str(c, "countryCode")) + own));
    }

    static synchronized void sendSms(JsonObject c, String text) {
        String to = digits(str(c, "mobile"));
        SMS.add(new String[]{to, text});
        System.out.println("SMS to " + to + ": " + text);
    }

    static String code(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++)
            b.append(RND.nextInt(10));
        return b.toString();
    }

    /** The customer of a registered, active device, or null. */
    static JsonObject active(Req r) {
        return r.cust != null && flag(r.dev, "active") ? r.cust : null;
    }

    static JsonObject noDevice() {
        return obj("status", "false", "message", "Device not registered", "data", "Device not registered");
    }

    // ---------------------------------------------------------------- paths

    static void route(String path, Handler h) {
        ROUTES.put(path, h);
    }

    static {
        Registration.routes();
        Home.routes();
        Transfer.routes();
        PREFIX.put("/Banner/", r -> new Resp(200, "image/png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC")));
    }

    static String newToken(String device) {
        String t = UUID.randomUUID().toString();
        db.getAsJsonObject("tokens").addProperty(t, device);
        return t;
    }
}
