/*
 * Stand-in for the app's exam server (WebServiceConstants.BASE_URL_ONLINETEST), which can't be had.
 * A small HTTP server on a loopback port: it reads the form (or multipart) parameters the app's
 * PostParameters sends, answers each endpoint path with the JSON shape the app parses (or a page of
 * HTML), serves the files its replies link to (PDFs, images: made from its state when asked), keeps
 * its state (accounts, OTPs, tokens, attempts, lists, cart, orders ...) in memory, and seeds its
 * content from the JSON files in stubs/server/seed/. Started in-process by the tests and the start
 * command; start() points the app at it through the system property onlinetest.base_url.
 */
package examserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ExamServer {
    public static final String BASE_URL_PROPERTY = "onlinetest.base_url";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One endpoint: gets the request, returns the JSON reply (a JsonPrimitive: a page of HTML). */
    public interface Endpoint {
        JsonElement handle(Req req) throws Exception;
    }

    /** A reply of bytes with its content type: a file (PDF, image) beside the JSON and HTML replies. */
    public static final class Bytes {
        public final String type;
        public final byte[] data;

        public Bytes(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** One address that answers with a file: gets the request, returns the file, or null if there is none there. */
    public interface FileEndpoint {
        Bytes handle(Req req) throws Exception;
    }

    /** A parsed request: path, form fields, uploaded files and the logged-in user, if any. */
    public static class Req {
        public final String path;
        public final String method;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public JsonObject user;

        Req(String path, String method, Map<String, String> params, Map<String, byte[]> files) {
            this.path = path;
            this.method = method;
            this.params = params;
            this.files = files;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public boolean has(String key) {
            return params.containsKey(key) && !params.get(key).isEmpty();
        }

        public String userId() {
            return user == null ? "" : user.get("user_id").getAsString();
        }
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Boolean> needsLogin = new HashMap<>();
    /** Files by path, or by folder (a path ending in "/") for every file beneath it. */
    private final Map<String, FileEndpoint> fileEndpoints = new HashMap<>();
    /** Seed content, one entry per file in the seed folder, keyed by its name without ".json". */
    public final Map<String, JsonElement> seed = new HashMap<>();
    /** Accounts by user id. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Login tokens: token to user id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** OTPs sent, by the mobile number or e-mail they were sent to. */
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    /** Per-user state of each area, by area name, then user id. */
    public final Map<String, Map<String, JsonObject>> state = new ConcurrentHashMap<>();
    /** Requests as received, oldest first (path and parameters), for tests to look back on. */
    public final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
    private final Random random = new Random();

    public ExamServer(File seedDir) throws IOException {
        File[] files = seedDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".json")) {
                    seed.put(f.getName().replace(".json", ""),
                            JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
                }
            }
        }
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        LoginEndpoints.register(this);
        DashboardEndpoints.register(this);
        TestEndpoints.register(this);
        AnalysisEndpoints.register(this);
        ListsEndpoints.register(this);
        StoreEndpoints.register(this);
        ProfileEndpoints.register(this);
        BackgroundEndpoints.register(this);
    }

    /** Forgets every change since the seed: accounts, tokens, OTPs, per-user state and requests. */
    public void reset() {
        users.clear();
        tokens.clear();
        otps.clear();
        state.clear();
        requests.clear();
        if (seed.containsKey("users")) {
            for (JsonElement u : seed.get("users").getAsJsonArray()) {
                users.put(u.getAsJsonObject().get("user_id").getAsString(), u.getAsJsonObject().deepCopy());
            }
        }
    }

    /** Starts a server seeded from stubs/server/seed and points the app at it. */
    public static ExamServer start() throws IOException {
        ExamServer server = new ExamServer(new File(System.getProperty("examserver.seed", "stubs/server/seed")));
        server.http.start();
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers an endpoint by its path (as in WebServiceConstants, without the base URL). */
    public void on(String path, boolean loginRequired, Endpoint endpoint) {
        endpoints.put(normalise(path), endpoint);
        needsLogin.put(normalise(path), loginRequired);
    }

    /**
     * Registers an address that answers with a file, without login (the download manager and the
     * image loader fetch without the app's session); a path ending in "/" takes every file beneath.
     */
    public void onFile(String path, FileEndpoint endpoint) {
        fileEndpoints.put(path.endsWith("/") ? path : normalise(path), endpoint);
    }

    /** The file endpoint of a path: its own, else that of the deepest folder holding it, or null. */
    private FileEndpoint fileEndpoint(String path) {
        FileEndpoint endpoint = fileEndpoints.get(path);
        for (int slash = path.lastIndexOf('/'); endpoint == null && slash >= 0; slash = slash == 0 ? -1 : path.lastIndexOf('/', slash - 1)) {
            endpoint = fileEndpoints.get(path.substring(0, slash + 1));
        }
        return endpoint;
    }

    static String normalise(String path) {
        String p = path;
        while (p.endsWith("/") || p.endsWith("?")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    // ---- helpers for the endpoints ----

    public static JsonObject json(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    public static JsonArray array(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(GSON.toJsonTree(item));
        }
        return a;
    }

    /** A new six-digit OTP, kept for the number or address it is sent to. */
    public String newOtp(String sentTo) {
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(sentTo, otp);
        return otp;
    }

    /** Checks an OTP sent to sentTo; a right one is used up. */
    public boolean checkOtp(String sentTo, String otp) {
        if (otp != null && otp.equals(otps.get(sentTo))) {
            otps.remove(sentTo);
            return true;
        }
        return false;
    }

    public String login(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** The user with this user id, mobile number or e-mail, or null. */
    public JsonObject findUser(String idMobileOrEmail) {
        if (idMobileOrEmail == null || idMobileOrEmail.isEmpty()) {
            return null;
        }
        for (JsonObject u : users.values()) {
            for (String key : new String[]{"user_id", "mobile_number", "email"}) {
                if (u.has(key) && idMobileOrEmail.equalsIgnoreCase(u.get(key).getAsString())) {
                    return u;
                }
            }
        }
        return null;
    }

    /** The per-user state object of an area, created empty on first use. */
    public JsonObject stateOf(String area, String userId) {
        return state.computeIfAbsent(area, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(userId, k -> new JsonObject());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int code = 200;
        try {
            String path = normalise(ex.getRequestURI().getPath());
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Req req = new Req(path, ex.getRequestMethod(), params, files);
            requests.add(req);
            Endpoint endpoint = endpoints.get(path);
            FileEndpoint file = endpoint == null ? fileEndpoint(path) : null;
            if (file != null) {
                reply = file.handle(req);
                if (reply == null) {
                    code = 404;
                    reply = json("status", "error", "msg", "No such file: " + path);
                }
            } else if (endpoint == null) {
                code = 404;
                reply = json("status", "error", "msg", "No such endpoint: " + path);
            } else {
                String token = params.containsKey("authToken") ? params.get("authToken") : params.get("authtoken");
                if (token != null && tokens.containsKey(token)) {
                    req.user = users.get(tokens.get(token));
                }
                if (needsLogin.get(path) && req.user == null) {
                    // The app logs the user out on this answer (ValidationUtils.validateVolleyResponse).
                    reply = json("status", "failure", "msg", "Session expired");
                } else {
                    reply = endpoint.handle(req);
                }
            }
        } catch (Exception e) {
            code = 500;
            reply = json("status", "error", "msg", String.valueOf(e));
        }
        byte[] out;
        String contentType;
        if (reply instanceof Bytes) {
            out = ((Bytes) reply).data;
            contentType = ((Bytes) reply).type;
        } else if (((JsonElement) reply).isJsonPrimitive()) {
            out = ((JsonElement) reply).getAsString().getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else {
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            int n = headers.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            if (headers.contains("filename=\"")) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
