/*
 * Stand-in for the IoT cloud platform (a server that commands other machines, so it is not
 * rebuilt): a small HTTP server on the JDK's com.sun.net.httpserver that answers the paths the
 * app's APIAction calls under /api, with JSON of the shape the app's models parse, computed from
 * state held in memory and seeded from seed.json beside this file. Writes change that state.
 * Under /api/downloads and /api/platform (where OkHttpHelper's setting points the other hosts the
 * app names) it serves the adverts' pictures and the old platform's web pages (see content).
 * Start: java server.CloudServer [port], or CloudServer.start(0) in-process (tests).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

public class CloudServer {

    /** The message the app answers with a new sign-in. */
    public static final String BAD_TOKEN = "access_token不正确";

    /** One request as it arrived: method, path below /api, query and body. */
    public static class Call {
        public final String method, path, query, body;

        Call(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    public final JsonObject state;
    public final Map<String, String> phoneCodes = new HashMap<>();
    /** WeChat's side of its sign-in: the codes it gave the app, each with its user's unionid. */
    public final Map<String, String> wechatCodes = new HashMap<>();
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    /** The paths of each area of the platform beside the accounts. */
    private final List<Routes> areas = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final HttpServer http;
    private final Random random = new Random();

    private CloudServer(HttpServer http, JsonObject state) {
        this.http = http;
        this.state = state;
        areas.add(new RecorderRoutes());
        areas.add(new PaymentRoutes());
        areas.add(new OldDeviceRoutes());
        areas.add(new OldPaymentRoutes());
        areas.add(new DataRoutes());
        areas.add(new DeviceSettingRoutes());
        areas.add(new OldAccountRoutes());
        areas.add(new NewsRoutes());
        areas.add(new LotteryRoutes());
        areas.add(new DeviceRoutes());
        areas.add(new PushRoutes());
    }

    public static CloudServer start(int port) throws IOException {
        File seed = new File(new File("stubs", "server"), "seed.json");
        JsonObject state = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final CloudServer server = new CloudServer(http, state);
        http.createContext("/api/", exchange -> server.handle(exchange));
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    /** Signs an account in as login does, for tests that start behind the sign-in. */
    public synchronized String tokenFor(String userName) {
        JsonObject account = account(userName);
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    /** Ends the session of this token: later calls with it are refused as signed out. */
    public synchronized void signOut(String token) {
        tokens.remove(token);
    }

    /** The answer to a sign-in of the account: a new token for it. */
    public JsonObject signInReply(JsonObject account) {
        JsonObject data = new JsonObject();
        data.addProperty("token", tokenFor(str(account, "userName")));
        return reply(0, "OK", data);
    }

    /** The account a token (a session of either platform) was given to, or null. */
    public synchronized JsonObject session(String token) {
        return tokens.get(token);
    }

    public synchronized JsonObject account(String name) {
        for (JsonElement e : state.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (name.equals(str(a, "userName")) || name.equals(str(a, "phone")) || name.equals(str(a, "email"))) {
                return a;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api".length());
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        calls.add(new Call(exchange.getRequestMethod(), path, query, body));
        Map<String, String> params = form(query);
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (body.startsWith("[")) {
            params.put("body", body);
        } else if (!body.isEmpty()) {
            params.putAll(form(body));
        }
        if ((path.equals("/device/app/FileDownload/downLoadSysFile") && signedIn(exchange))
                || path.startsWith("/downloads/") || path.startsWith("/platform/")) {
            byte[] content = content(path, params);
            if (path.startsWith("/platform/")) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            }
            exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (content != null) {
                    out.write(content);
                }
            }
            return;
        }
        int status = 200;
        JsonObject answer;
        synchronized (this) {
            JsonObject me = tokens.get(exchange.getRequestHeaders().getFirst("access_token"));
            if (me == null && needsToken(path)) {
                status = 401;
                answer = reply(401, BAD_TOKEN, null);
            } else {
                answer = route(path, params, me);
                if (answer == null) {
                    status = 404;
                    answer = reply(404, "no such path: " + path, null);
                }
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized boolean signedIn(HttpExchange exchange) {
        return tokens.containsKey(exchange.getRequestHeaders().getFirst("access_token"));
    }

    private static boolean needsToken(String path) {
        return !(path.startsWith("/base/BaseAccount/login") || path.startsWith("/base/BaseAccount/forgot")
                || path.startsWith("/base/BaseAccount/register") || path.startsWith("/base/BaseAccount/code/phone")
                || path.startsWith("/base/BaseAccount/binding") || path.startsWith("/old/user/")
                || path.startsWith("/old/app/advertise/"));
    }

    private JsonObject route(String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "/base/BaseAccount/login": {
                JsonObject account = account(p.getOrDefault("userName", ""));
                if ("3".equals(p.get("loginType"))) {
                    if (account == null || !codeMatches(p.get("userName"), p.get("verCode"))) {
                        return reply(2, "Wrong verification code", null);
                    }
                } else if (!passwordMatches(account, p.get("accountPassword"))) {
                    return reply(1, "Wrong user name or password", null);
                }
                return signInReply(account);
            }
            case "/base/BaseAccount/login/wechat/app":
            case "/base/BaseAccount/login/qq/app": {
                // WeChat gives the app a code that the platform swaps for the unionid; QQ gives the unionid
                boolean qq = path.contains("/qq/");
                String unionid = qq ? p.getOrDefault("qqUnionid", "") : wechatCodes.getOrDefault(p.getOrDefault("code", ""), "");
                if (unionid.isEmpty()) {
                    return reply(1, "Sign-in refused", null);
                }
                JsonObject account = find("accounts", qq ? "qqUnionid" : "wechatUnionid", unionid);
                return account == null ? reply(2050, "No phone is bound yet", new JsonPrimitive(unionid)) : signInReply(account);
            }
            case "/base/BaseAccount/code/phone": {
                String code = String.format("%06d", random.nextInt(1000000));
                phoneCodes.put(p.get("phone"), code);
                return reply(0, "The code has been sent", null);
            }
            case "/base/BaseAccount/forgot": {
                JsonObject account = account(p.getOrDefault("userName", ""));
                if (account == null) {
                    return reply(1, "No such account", null);
                }
                if (!codeMatches(p.get("userName"), p.get("verCode"))) {
                    return reply(2, "Wrong verification code", null);
                }
                account.addProperty("accountPassword", p.get("accountPassword"));
                return reply(0, "OK", null);
            }
            case "/base/BaseAccount/register": {
                String name = p.get("phoneOrEmail");
                if (account(name) != null) {
                    return reply(1, "The account exists already", null);
                }
                if (!codeMatches(name, p.get("verCode"))) {
                    return reply(2, "Wrong verification code", null);
                }
                JsonObject account = new JsonObject();
                account.addProperty("id", state.getAsJsonArray("accounts").size() + 1);
                account.addProperty("userName", name);
                account.addProperty(name.contains("@") ? "email" : "phone", name);
                account.addProperty("accountPassword", p.get("accountPassword"));
                account.add("userProfile", new JsonObject());
                state.getAsJsonArray("accounts").add(account);
                return reply(0, "OK", null);
            }
            case "/base/BaseAccount/binding": {
                JsonObject account = account(p.getOrDefault("phone", ""));
                if (account == null || !codeMatches(p.get("phone"), p.get("verCode"))) {
                    return reply(2, "Wrong verification code", null);
                }
                account.addProperty("2".equals(p.get("type")) ? "qqUnionid" : "wechatUnionid", p.get("unionid"));
                return signInReply(account);
            }
            case "/base/BaseAccount/accountInfo": {
                JsonObject data = new JsonObject();
                JsonObject base = me.deepCopy();
                base.remove("accountPassword");
                base.remove("userProfile");
                data.add("baseAccount", base);
                data.add("userProfile", me.get("userProfile"));
                return reply(0, "OK", data);
            }
            case "/base/BaseAccount/getAccountInfoByPhone": {
                JsonObject account = account(p.getOrDefault("phone", ""));
                if (account == null) {
                    return reply(1, "No account has this phone number", null);
                }
                JsonObject data = account.deepCopy();
                data.remove("accountPassword");
                data.remove("userProfile");
                return reply(0, "OK", data);
            }
            case "/base/BaseAccount/modifyAccountInfo": {
                if (!str(me, "accountPassword").equals(p.get("accountPassword"))) {
                    return reply(1, "The old password is wrong", null);
                }
                if (!codeMatches(p.get("phone"), p.get("phoneCode"))) {
                    return reply(2, "Wrong verification code", null);
                }
                me.addProperty("accountPassword", p.get("newAccountPassword"));
                return reply(0, "OK", null);
            }
            case "/base/BaseDict/queryDictByType":
                return reply(0, "OK", list(state.getAsJsonObject("dicts"), p.get("dataType")));
            case "/base/BaseUnit/queryUnitByDataCode":
                return reply(0, "OK", list(state.getAsJsonObject("units"), p.get("dataCode")));
            case "/base/BaseUserProfile/update": {
                JsonObject profile = me.getAsJsonObject("userProfile");
                for (Map.Entry<String, String> e : p.entrySet()) {
                    profile.addProperty(e.getKey(), e.getValue());
                }
                return reply(0, "OK", profile);
            }
            default:
                for (Routes area : areas) {
                    JsonObject answer = area.route(this, path, p, me);
                    if (answer != null) {
                        return answer;
                    }
                }
                return null;
        }
    }

    /**
     * What is sent as it is, not as JSON: an advert's picture (below /downloads), a web page of the
     * old platform (below /platform) or else a file of the download centre; null when there is none.
     */
    private synchronized byte[] content(String path, Map<String, String> p) throws IOException {
        if (path.startsWith("/downloads/dl/advertise/")) {
            return OldAccountRoutes.picture(this, path.substring("/downloads/dl/advertise/".length()));
        }
        if (path.startsWith("/platform/")) {
            String page = OldDeviceRoutes.page(this, path.substring("/platform".length()), p);
            return page == null ? null : page.getBytes(StandardCharsets.UTF_8);
        }
        return file(p.get("fileId"));
    }

    /** A file of the download centre: its bytes, or null for an unknown id. */
    private synchronized byte[] file(String id) {
        JsonObject file = find("files", "id", id);
        return file == null ? null : str(file, "content").getBytes(StandardCharsets.UTF_8);
    }

    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public int nextId(String list, String key) {
        int max = 0;
        for (JsonElement e : state.getAsJsonArray(list)) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    public boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(phoneCodes.get(phone));
    }

    private static JsonArray list(JsonObject lists, String key) {
        return key != null && lists.has(key) ? lists.getAsJsonArray(key) : new JsonArray();
    }

    public static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** The old platform's answer: {"success": ..., "result": ...}, without a result when it is null. */
    public static JsonObject old(boolean success, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }

    /** Whether the entry (a device, order, bill, ...) is the account's: its accountId is the account's id. */
    public static boolean owns(JsonObject o, JsonObject me) {
        return o != null && str(o, "accountId").equals(str(me, "id"));
    }

    /** Whether the account exists and its password is this one. */
    public static boolean passwordMatches(JsonObject account, String password) {
        return account != null && str(account, "accountPassword").equals(password);
    }

    /**
     * The device's entries of a list (dataPoints, positions, alarms) with time (epoch seconds) in
     * [from, to], oldest first.
     */
    public List<JsonObject> points(String list, JsonObject device, long from, long to) {
        List<JsonObject> points = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(list)) {
            JsonObject point = e.getAsJsonObject();
            long time = point.get("time").getAsLong();
            if (str(point, "deviceId").equals(str(device, "id")) && time >= from && time <= to) {
                points.add(point);
            }
        }
        points.sort(Comparator.comparingLong(o -> o.get("time").getAsLong()));
        return points;
    }

    /** The probe's reading in a data point as it came ("" when it has none; "probe.fault" when it failed). */
    public static String raw(JsonObject point, int probe) {
        JsonArray values = point.getAsJsonArray("values");
        return probe < values.size() ? values.get(probe).getAsString() : "";
    }

    /** Epoch seconds written with the pattern in the time zone (a device's or an account's) given. */
    public static String format(long seconds, String zone, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone(zone));
        return format.format(new Date(seconds * 1000));
    }

    /** The time zone of this name, China's (GMT+08:00) when none is given. */
    public static TimeZone zone(String zone) {
        return TimeZone.getTimeZone(zone.isEmpty() ? "GMT+08:00" : zone);
    }

    /** The text as a whole number, or otherwise when it is not one. */
    public static int number(String text, int otherwise) {
        return (int) number(text, (long) otherwise);
    }

    public static long number(String text, long otherwise) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
