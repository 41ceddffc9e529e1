/*
 * ApiServer: a REPLACEMENT of the app's backend (the HTTP JSON API behind com.ixrorel.wishare),
 * written for the tests and for a local start. It is NOT the real server and knows nothing of it
 * beyond what the app's request classes and beans show. It runs in-process on 127.0.0.1 with
 * com.sun.net.httpserver and keeps all state in memory (see Backend; the catalogue is in Seed).
 *
 * URL = scheme() + host() + path. Params come from the query string and from a POST body that is
 * x-www-form-urlencoded, JSON or multipart. The access token is read from the device-info JSON
 * header ("ak"; plain, URL-encoded or Base64), from a header named ak/accessToken/token/
 * Authorization: Bearer, or from a param ak/accessToken. Missing token where a login is needed:
 * result 1001; unknown or logged-out token: 1002.
 * Envelope: {"result":1,"msg":"ok","err_msg":"","expireTime":0,"data":...}; errors: result != 1.
 * Paged data: {"list":[..],"limit":n,"count":n,"total":n,"cursor":page,"hasMore":b}, page is 1-based.
 *
 * Paths chosen here for request classes the app lacks (constants below, point requests at them):
 *   SMS_LOGIN         /user/login/smsLogin          mobile|phone, code|smsCode -> MemberBean
 *   VERIFY_NEW_USER   /user/login/verifyNewUser     mobile|phone, code|smsCode -> MemberBean
 *   VERIFY_OLD_PHONE  /user/secure/verifyOldPhone   smsCode|code (login)       -> null
 *   BIND_NEW_PHONE    /user/secure/bindNewPhone     mobile, smsCode|code (login, after old-phone check) -> MemberBean
 *   THIRD_PARTY_LOGIN /user/login/thirdPartyLogin   uid, mobile, openId, nick, type, token, gender, headface -> MemberBean
 *   WX_ACCESS_TOKEN   /wx/oauth2/accessToken        code -> {access_token, openid, unionid} (+ camelCase copies)
 *   WX_MEMBER         /wx/oauth2/userInfo           accessToken|token, openId -> MemberBean (WeChat profile, no login)
 *   USER_INFO         /user/info/get                (login) -> MemberBean
 *   USER_UPDATE       /user/info/update             nickName, birthday, sex, avatar, signature (login) -> MemberBean
 *   UPDATE_NICKNAME   /user/info/updateNickName     nickName (login) -> MemberBean
 *   INVITE_FETCH      /user/invite/fetch            (login) -> {invitationCode}
 *   INVITE_LOAD       /user/invite/load             (login) -> {invitationCode, inviter} or result 404 if none bound
 *   INVITE_SUBMIT     /user/invite/submit           code (login) -> {invitationCode, inviter}
 *   MESSAGE_GROUPS    /message/group/list           (login) -> RDB<MessageGroup>
 *   MESSAGE_LIST      /message/list                 msgType, page, limit (login) -> RDB<MessageList>
 *   LOGOUT            /user/login/logout            -> true
 *   PUSH_TOKEN        /push/token/update            deviceToken, tokenType -> true
 *   SYNC              /app/sync/sync                -> {syncTime, member, unread}
 * Server-only paths: OSS_UPLOAD /oss/upload (multipart PostObject), FILES /files/<key> (GET, with
 * Content-MD5), PAGES /h/... (HTML stand-in pages), REPORT /data/report/report (JSON body),
 * REPORTS /data/report/reports (octet-stream body).
 * The app's own paths (/interaction/..., /upload/..., /app/..., /user/..., /wr/...) are listed with
 * their params and data in Backend.register.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    // Paths for the request classes the app is missing (see the table above).
    public static final String SMS_LOGIN = "/user/login/smsLogin";
    public static final String VERIFY_NEW_USER = "/user/login/verifyNewUser";
    public static final String VERIFY_OLD_PHONE = "/user/secure/verifyOldPhone";
    public static final String BIND_NEW_PHONE = "/user/secure/bindNewPhone";
    public static final String THIRD_PARTY_LOGIN = "/user/login/thirdPartyLogin";
    public static final String WX_ACCESS_TOKEN = "/wx/oauth2/accessToken";
    public static final String WX_MEMBER = "/wx/oauth2/userInfo";
    public static final String USER_INFO = "/user/info/get";
    public static final String USER_UPDATE = "/user/info/update";
    public static final String UPDATE_NICKNAME = "/user/info/updateNickName";
    public static final String INVITE_FETCH = "/user/invite/fetch";
    public static final String INVITE_LOAD = "/user/invite/load";
    public static final String INVITE_SUBMIT = "/user/invite/submit";
    public static final String MESSAGE_GROUPS = "/message/group/list";
    public static final String MESSAGE_LIST = "/message/list";
    public static final String LOGOUT = "/user/login/logout";
    public static final String PUSH_TOKEN = "/push/token/update";
    public static final String SYNC = "/app/sync/sync";
    // Paths only this server has.
    public static final String OSS_UPLOAD = "/oss/upload";
    public static final String FILES = "/files/";
    public static final String PAGES = "/h/";
    public static final String REPORT = "/data/report/report";
    public static final String REPORTS = "/data/report/reports";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One endpoint: returns the envelope's data, a {@link Raw} reply, or throws {@link Fail}. */
    interface Route {
        Object handle(Call c) throws Exception;
    }

    /** An error reply: the envelope's result code and msg. */
    static final class Fail extends RuntimeException {
        final int result;

        Fail(int result, String msg) {
            super(msg, null, false, false);
            this.result = result;
        }
    }

    /** A reply sent as is, outside the envelope (files, pages, OSS). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body == null ? new byte[0] : body;
        }

        static Raw html(String title, String text) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
            return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file part of a multipart body. */
    static final class Part {
        final String fileName;
        final String type;
        final byte[] data;

        Part(String fileName, String type, byte[] data) {
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }
    }

    /** One parsed request. */
    static final class Call {
        final String method;
        final String path;
        final Headers headers;
        final byte[] body;
        final String contentType;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, Part> files = new LinkedHashMap<String, Part>();
        String token;

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getRawPath();
            headers = ex.getRequestHeaders();
            body = readAll(ex.getRequestBody());
            String ct = headers.getFirst("Content-Type");
            contentType = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (contentType.startsWith("multipart/form-data")) {
                multipart(body, ct, params, files);
            } else if (contentType.contains("json") || (contentType.isEmpty() && text.startsWith("{"))) {
                if (text.startsWith("{")) {
                    try {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                            JsonElement v = e.getValue();
                            if (!v.isJsonNull()) {
                                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                            }
                        }
                    } catch (RuntimeException ignored) {
                        // not JSON after all: left to the route (reports keep the raw body)
                    }
                }
            } else if (contentType.startsWith("application/x-www-form-urlencoded")
                    || (contentType.isEmpty() && !text.isEmpty())) {
                parseForm(text, params);
            }
            token = findToken(headers, params);
        }

        /** A value of the JSON device-info header the app sends ("av" its version), else null. */
        String device(String key) {
            String v = headers.getFirst("device-info");
            JsonObject o = v == null ? null : headerJson(v.trim());
            JsonElement e = o == null ? null : o.get(key);
            return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
        }

        /** The first of the named params that is present and not empty, else null. */
        String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.trim().isEmpty() && !"null".equals(v)) return v.trim();
            }
            return null;
        }

        String need(String... names) {
            String v = p(names);
            if (v == null) throw new Fail(0, "缺少参数 " + names[0]);
            return v;
        }

        int i(String name, int def) {
            String v = p(name);
            if (v == null) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail(0, "参数格式错误 " + name);
            }
        }

        long l(String name, long def) {
            String v = p(name);
            if (v == null) return def;
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new Fail(0, "参数格式错误 " + name);
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<String, Route>();
    private final Map<String, List<Map<String, String>>> calls = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Fail> failNext = new HashMap<String, Fail>();
    final Backend backend;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        backend = new Backend(this);
        backend.register(routes, prefixRoutes);
        http.createContext("/", this::serve);
        // The JDK's dispatcher thread inherits daemon status from the thread that starts it.
        Thread starter = new Thread(http::start, "stub-api-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static ApiServer start() { return start(0); }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server", e);
        }
    }

    /** Local start: java stubs.server.ApiServer [port]; runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub API server (not the real backend) at " + s.baseUrl());
        Thread.currentThread().join();
    }

    public String scheme() { return "http://"; }

    public String host() { return "127.0.0.1:" + port(); }

    public int port() { return http.getAddress().getPort(); }

    /** scheme() + host(), e.g. http://127.0.0.1:41234 */
    public String baseUrl() { return scheme() + host(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The state and the test accessors (lastSmsCode, markOrderPaid, putFile, ...). */
    public Backend backend() { return backend; }

    /** The params of every request so far to {@code path}, oldest first. */
    public List<Map<String, String>> calls(String path) {
        synchronized (backend) {
            List<Map<String, String>> l = calls.get(path);
            return l == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<Map<String, String>>(l);
        }
    }

    /** The params of the last request to {@code path}, or null. */
    public Map<String, String> lastCall(String path) {
        List<Map<String, String>> l = calls(path);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Makes the next request to {@code path} fail with this result code and msg. */
    public void failNext(String path, int result, String msg) {
        synchronized (backend) { failNext.put(path, new Fail(result, msg)); }
    }

    // Shortcuts to the most used accessors.
    public String lastSmsCode(String mobile) { return backend.lastSmsCode(mobile); }

    public String fileUrl(String key) { return baseUrl() + FILES + key; }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(ex);
            Object out;
            synchronized (backend) {
                List<Map<String, String>> l = calls.get(c.path);
                if (l == null) calls.put(c.path, l = new ArrayList<Map<String, String>>());
                l.add(new LinkedHashMap<String, String>(c.params));
                Fail f = failNext.remove(c.path);
                if (f != null) throw f;
                Route r = routes.get(c.path);
                for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                    if (r == null && c.path.startsWith(e.getKey())) r = e.getValue();
                }
                if (r == null) {
                    send(ex, json(404, envelope(404, "接口不存在: " + c.path, null)));
                    return;
                }
                out = r.handle(c);
            }
            send(ex, out instanceof Raw ? (Raw) out : json(200, envelope(1, "ok", out)));
        } catch (Fail f) {
            send(ex, json(200, envelope(f.result, f.getMessage(), null)));
        } catch (Exception e) {
            send(ex, json(500, envelope(500, "服务器错误: " + e, null)));
        } finally {
            ex.close();
        }
    }

    static Map<String, Object> envelope(int result, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("result", result);
        m.put("msg", msg);
        m.put("err_msg", result == 1 ? "" : msg);
        m.put("expireTime", 0L);
        m.put("data", data);
        return m;
    }

    static Raw json(int status, Object body) {
        return new Raw(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        Headers h = ex.getResponseHeaders();
        if (raw.type != null) h.set("Content-Type", raw.type);
        for (Map.Entry<String, String> e : raw.headers.entrySet()) h.set(e.getKey(), e.getValue());
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod()) || raw.body.length == 0) {
            if (raw.body.length > 0) h.set("Content-Length", String.valueOf(raw.body.length));
            ex.sendResponseHeaders(raw.status, -1);
            return;
        }
        ex.sendResponseHeaders(raw.status, raw.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(raw.body);
        os.flush();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** The access token: device-info JSON header "ak", a token header, or an ak/accessToken param. */
    static String findToken(Headers headers, Map<String, String> params) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            String k = e.getKey() == null ? "" : e.getKey().toLowerCase(Locale.ROOT);
            for (String v : e.getValue()) {
                if (v == null || v.trim().isEmpty()) continue;
                v = v.trim();
                if (Arrays.asList("ak", "accesstoken", "access-token", "x-access-token", "token").contains(k)) return v;
                if (k.equals("authorization") && v.startsWith("Bearer ")) return v.substring(7).trim();
                String ak = tokenInJson(v);
                if (ak != null) return ak;
            }
        }
        String p = params.get("ak");
        if (p == null || p.isEmpty()) p = params.get("accessToken");
        return p == null || p.isEmpty() ? null : p;
    }

    private static String tokenInJson(String v) {
        JsonObject o = headerJson(v);
        if (o == null) return null;
        for (String key : new String[]{"ak", "accessToken"}) {
            JsonElement t = o.get(key);
            if (t != null && t.isJsonPrimitive() && !t.getAsString().isEmpty()) return t.getAsString();
        }
        return null;
    }

    /** A header holding a JSON object (plain, URL-encoded or Base64), or null. */
    static JsonObject headerJson(String v) {
        String s = v;
        if (s.startsWith("%7B") || s.startsWith("%7b")) {
            s = decode(s);
        } else if (!s.startsWith("{")) {
            try {
                s = new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8).trim();
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        if (!s.startsWith("{")) return null;
        try {
            return JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException ignored) {
            // a header that only looks like JSON
        }
        return null;
    }

    /** Splits a multipart/form-data body: text fields go to params, file fields to files. */
    static void multipart(byte[] body, String contentType, Map<String, String> params, Map<String, Part> files) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headEnd = indexOf(body, blank, start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            String type = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = line.substring(13).trim();
            }
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Part(fileName, type, data));
                } else params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String headerParam(String head, String key) {
        String lower = head.toLowerCase(Locale.ROOT);
        int i = -1;
        for (int from = 0; (i = lower.indexOf(key + "=\"", from)) > 0; from = i + 1) {
            char before = lower.charAt(i - 1);
            if (before == ' ' || before == ';') break;
        }
        if (i < 0) return null;
        int s = i + key.length() + 2;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
