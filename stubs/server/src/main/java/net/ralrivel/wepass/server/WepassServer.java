// Stand-in for the app's backend: a small HTTP server (JDK HttpServer + gson) that answers the
// "education.*" methods the app calls through WepassHttpUtil, from data kept in memory and loaded
// from seed.json; the app's writes change that data so that later reads show them.
package net.ralrivel.wepass.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Request: form fields (POST body or GET query) "method" = the backend method name, plus the
 * method's own parameters. Reply: {"code":0,"message":"...","data":...}; code 0 is success,
 * anything else an error with its message.
 * Start: {@code java net.ralrivel.wepass.server.WepassServer [port]} (default 8090), or
 * {@link #start(int)} from a test (port 0 picks a free port).
 */
public class WepassServer implements HttpHandler {

    static final int USER_NOTEXIST = 9001;
    static final int MOBILE_PASSWORD_ERROR = 9002;
    static final int ACCOUNT_DISABLED = 9925;
    static final int SESSION_INVALID = 9926;
    static final int AUTHORITY_LIMITED = 9927;

    /** An error reply: its code and message go into the envelope. */
    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Files uploaded, by their name under /files/. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** In-memory data, from seed.json and the areas' seed files. */
    final JsonObject db;

    /**
     * This server's root URL as the last request reached it, for the seeds' "{root}" and relative
     * addresses.
     */
    volatile String root = "";

    /** The methods of each area of the app, asked in turn for a method that is not a core one. */
    private final List<Area> areas;

    WepassServer(JsonObject db) {
        this.db = db;
        areas = Arrays.asList(new MainArea(this), new AccountArea(this), new StudyArea(this), new MineArea(this),
                new MallArea(this), new LiveArea(this), new CommunityArea(this), new WorkArea(this));
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Wepass backend stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 = any free port). */
    public static HttpServer start(int port) throws IOException {
        InputStream in = WepassServer.class.getResourceAsStream("/seed.json");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        in.close();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new WepassServer(seed));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        root = "http://" + exchange.getLocalAddress().getAddress().getHostAddress() + ":"
                + exchange.getLocalAddress().getPort() + "/";
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        for (Area area : areas) {
            if (area.serve(exchange, path, body.toByteArray())) {
                return;
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        JsonObject reply = new JsonObject();
        try {
            JsonElement data;
            if (path.equals("/upload")) {
                data = upload(exchange, body.toByteArray());
            } else {
                readForm(body.toString("UTF-8"), params);
                synchronized (db) {
                    data = call(params.get("method"), params);
                }
            }
            reply.addProperty("code", 0);
            reply.addProperty("message", "成功");
            reply.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("code", 500);
            reply.addProperty("message", "参数错误：" + e);
        }
        send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
    }

    /** Sends a whole reply. */
    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * A multipart upload (UploadUtil): the file part is kept under /files/ and its address
     * answered as {"url": ...}.
     */
    private JsonElement upload(HttpExchange exchange, byte[] body) throws ApiError, IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new ApiError(400, "不是文件上传");
        }
        byte[] boundary = ("--" + type.substring(b + "boundary=".length())).getBytes("UTF-8");
        String text = new String(body, "ISO-8859-1");
        String delimiter = new String(boundary, "ISO-8859-1");
        for (String part : text.split(delimiter)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("filename=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String fileName = part.substring(name + 10, part.indexOf('"', name + 10));
            String content = part.substring(head + 4, part.length() - 2);
            String key = UUID.randomUUID() + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            synchronized (files) {
                files.put(key, content.getBytes("ISO-8859-1"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("url", root + "files/" + key);
            return reply;
        }
        throw new ApiError(400, "没有文件");
    }

    /** A file uploaded before, or one that the seed ships (resources/files/). */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        synchronized (files) {
            bytes = files.get(name);
        }
        InputStream in = bytes != null || name.contains("..") ? null : WepassServer.class.getResourceAsStream("/files/" + name);
        if (in != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            bytes = out.toByteArray();
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        } else {
            send(exchange, 200, "application/octet-stream", bytes);
        }
    }

    private static void readForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Dispatches on the method name. */
    JsonElement call(String method, Map<String, String> p) throws ApiError {
        if (method == null) {
            throw new ApiError(404, "缺少接口名");
        }
        if (!method.equals("education.student.login") && !method.equals("education.student.phonelogin")) {
            checkSession(p.get("userId"));
            checkSession(p.get("studentId"));
        }
        if (method.equals("education.OpenScreenAdvertisementList")) {
            return db.get("advertisements");
        } else if (method.equals("education.system.time")) {
            JsonObject time = new JsonObject();
            time.addProperty("current", System.currentTimeMillis());
            return time;
        } else if (method.equals("education.system.settingInfo")) {
            return db.get("settings");
        } else if (method.equals("education.student.login")) {
            JsonObject account = accountByPhone(p.get("phone"));
            if (!account.get("password").getAsString().equals(p.get("password"))) {
                throw new ApiError(MOBILE_PASSWORD_ERROR, "密码错误");
            }
            return login(account, p.get("deviceNum"));
        } else if (method.equals("education.student.phonelogin")) {
            return login(accountByPhone(p.get("phone")), null);
        } else if (method.equals("education.student.loginOut")) {
            JsonObject account = accountById(p.get("userId"));
            if (account != null) {
                account.addProperty("online", false);
            }
            return new JsonPrimitive(true);
        } else if (method.equals("education.sendNote")) {
            JsonObject note = new JsonObject();
            note.addProperty("phone", p.get("phone"));
            note.addProperty("content", p.get("content"));
            note.addProperty("time", System.currentTimeMillis());
            db.getAsJsonArray("notes").add(note);
            return success();
        } else if (method.equals("education.interest.list")) {
            JsonArray all = interests(p.get("userId"));
            if (p.get("type") == null) {
                return all;
            }
            JsonArray ofType = new JsonArray();
            for (JsonElement e : all) {
                if (e.getAsJsonObject().get("type").getAsString().equals(p.get("type"))) {
                    ofType.add(e);
                }
            }
            return ofType;
        } else if (method.equals("education.interest.save")) {
            JsonObject request = JsonParser.parseString(p.get("data")).getAsJsonObject();
            String userId = request.get("userId").getAsString();
            checkSession(userId);
            JsonArray saved = interests(userId);
            for (JsonElement e : request.getAsJsonArray("data")) {
                JsonElement type = e.getAsJsonObject().get("type");
                for (Iterator<JsonElement> it = saved.iterator(); it.hasNext(); ) {
                    if (it.next().getAsJsonObject().get("type").equals(type)) {
                        it.remove();
                    }
                }
                saved.add(e);
            }
            JsonObject account = accountById(userId);
            if (account != null) {
                account.getAsJsonObject("user").addProperty("isTarget", true);
            }
            return success();
        }
        for (Area area : areas) {
            JsonElement data = area.call(method, p);
            if (data != Area.UNKNOWN) {
                return data;
            }
        }
        throw new ApiError(404, "未知接口：" + method);
    }

    JsonObject accountByPhone(String phone) throws ApiError {
        for (JsonElement e : db.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.getAsJsonObject("user").get("phonenum").getAsString().equals(phone)) {
                return account;
            }
        }
        throw new ApiError(USER_NOTEXIST, "该手机号尚未注册");
    }

    JsonObject accountById(String userId) {
        for (JsonElement e : db.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.getAsJsonObject("user").get("id").getAsString().equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /** Account status: 1 normal, 2 disabled, 3 limited. */
    private static void checkStatus(JsonObject account) throws ApiError {
        int status = account.get("status").getAsInt();
        if (status == 2) {
            throw new ApiError(ACCOUNT_DISABLED, "您的账号已被禁用");
        } else if (status == 3) {
            throw new ApiError(AUTHORITY_LIMITED, "您的账号权限受限");
        }
    }

    /** A request made as a known user needs that user's session (ended by logout). */
    void checkSession(String userId) throws ApiError {
        JsonObject account = accountById(userId);
        if (account == null) {
            return;
        }
        checkStatus(account);
        if (!account.get("online").getAsBoolean()) {
            throw new ApiError(SESSION_INVALID, "您的登录已失效，请重新登录");
        }
    }

    static JsonElement login(JsonObject account, String deviceNum) throws ApiError {
        checkStatus(account);
        account.addProperty("online", true);
        if (deviceNum != null) {
            account.addProperty("deviceNum", deviceNum);
        }
        return account.get("user");
    }

    /** The learning objectives saved for a user or visitor id (created empty). */
    JsonArray interests(String id) {
        JsonObject all = db.getAsJsonObject("interests");
        if (!all.has(String.valueOf(id))) {
            all.add(String.valueOf(id), new JsonArray());
        }
        return all.getAsJsonArray(String.valueOf(id));
    }

    static JsonObject success() {
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return ok;
    }
}
