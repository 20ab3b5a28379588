// Stand-in for the app's HTTP backend (the hosts in ApiUrls can't be reached here): a small server on
// 127.0.0.1 that serves the endpoints ApiUrls, UserUrls, FirmwareApi and the screens call, with the
// request and response shapes the callers build and parse. It keeps its data in memory while it
// runs, starting from stubs/backend/seed.json.
package com.zenvonix.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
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
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String SEED_PROPERTY = "zenvonix.backend.seed";
    private static final String SEED_FILE = "stubs/backend/seed.json";
    private static final String DOWNLOAD = "commons/attachment/download/";

    private final HttpServer server;
    private final JsonObject data;
    private final Map<Integer, byte[]> files = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, String> weChatTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId;

    private BackendServer(HttpServer server, JsonObject seed) {
        this.server = server;
        this.data = seed;
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            if (table.getValue().isJsonArray()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    nextId = Math.max(nextId, integer(row.getAsJsonObject(), "id"));
                }
            }
        }
        for (JsonElement e : table("attachments")) {
            JsonObject a = e.getAsJsonObject();
            files.put(integer(a, "id"), a.has("png") ? png(a.get("png").getAsString()) : a.get("text").getAsString().getBytes(UTF8));
            a.addProperty("size", files.get(integer(a, "id")).length);
        }
        for (JsonElement e : table("users")) {
            for (String list : new String[]{"accounts", "devices", "favourites", "collects", "reads"}) {
                if (!e.getAsJsonObject().has(list)) {
                    e.getAsJsonObject().add(list, new JsonArray());
                }
            }
        }
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final BackendServer backend = new BackendServer(http, loadSeed());
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.serve(exchange);
            }
        });
        http.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code the stand-in "sent" to this phone number, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** A copy of one table of the state (users, posts, products, plans, records, feedback, ...). */
    public synchronized JsonArray rows(String name) {
        return table(name).deepCopy();
    }

    /** Stores a push message as the push service would send it and returns its payload. */
    public synchronized JsonObject addPushMessage(String title, String description, int pushContentTypeId) {
        JsonObject m = new JsonObject();
        m.addProperty("id", ++nextId);
        m.addProperty("pushContentTypeId", pushContentTypeId);
        m.addProperty("title", title);
        m.addProperty("pushTitle", title);
        m.addProperty("pushDescription", description);
        m.addProperty("pushTime", now());
        table("pushMessages").add(m);
        return m.deepCopy();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + backend.getBaseUrl());
    }

    private static JsonObject loadSeed() throws IOException {
        String path = System.getProperty(SEED_PROPERTY, SEED_FILE);
        if (new File(path).isFile()) {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()), UTF8)).getAsJsonObject();
        }
        InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IOException("seed data not found: " + path + " or seed.json on the class path");
        }
        return JsonParser.parseString(new String(readAll(in), UTF8)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- request handling

    /** One request: its path, its parameters (query, form, multipart or JSON body) and files. */
    private static class Req {
        String path;
        String base;
        String session;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Part> files = new LinkedHashMap<>();

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    private static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    /** The answer: a JSON document, or bytes of a file or page. */
    private static class Res {
        int code = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
        String cookie;
        String fileName;

        Res(JsonElement json) {
            body = new GsonBuilder().disableHtmlEscaping().create().toJson(json).getBytes(UTF8);
        }

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Req req = parse(exchange);
            synchronized (this) {
                res = route(req);
            }
        } catch (Exception e) {
            res = new Res(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF8));
        }
        if (res == null) {
            res = new Res(404, "text/plain;charset=UTF-8", ("no such endpoint: " + exchange.getRequestURI().getRawPath()).getBytes(UTF8));
        }
        exchange.getResponseHeaders().set("Content-Type", res.type);
        if (res.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + res.cookie + "; Path=/");
        }
        if (res.fileName != null) {
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + res.fileName + "\"");
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(res.code, head || res.body.length == 0 ? -1 : res.body.length);
        OutputStream out = exchange.getResponseBody();
        if (!head) {
            out.write(res.body);
        }
        out.close();
    }

    private Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.path = exchange.getRequestURI().getRawPath().substring(1);
        String host = exchange.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                    req.session = kv[1];
                }
            }
        }
        decodeForm(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return req;
        }
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (type.contains("json")) {
            JsonElement json = JsonParser.parseString(new String(body, UTF8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else {
            decodeForm(new String(body, UTF8), req.params);
        }
        return req;
    }

    private static void decodeForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            for (String line : new String(body, start, headersEnd - start, UTF8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int contentStart = headersEnd + 4;
            int contentEnd = next - 2;
            part.bytes = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, part.bytes, 0, part.bytes.length);
            if (part.fileName != null) {
                req.files.put(part.name, part);
            } else if (part.name != null) {
                req.params.put(part.name, new String(part.bytes, UTF8));
            }
            pos = next;
        }
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String[] kv = piece.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1].replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private Res route(Req r) throws IOException {
        if (r.path.startsWith(DOWNLOAD)) {
            return download(r);
        }
        if (r.path.startsWith("detail/")) {
            return productPage(r);
        }
        switch (r.path) {
            case "regist/getMessageCode": return getMessageCode(r);
            case "regist/loginByMessageCode": return loginByMessageCode(r);
            case "regist/createUser": return createUser(r);
            case "regist/setmUser": return updateUser(r);
            case "login/bind": return bindLogin(r);
            case "api/login/isExistBinduser": return isExistBindUser(r);
            case "api/user/update": return updateUser(r);
            case "api/user/japan/base/update": return japanBaseUpdate(r);
            case "api/user/profile/avatar/update": return updateAvatar(r);
            case "api/user/mobile/bind/messageCode": return bindMessageCode(r);
            case "api/user/mobile/bind": return bindMobile(r);
            case "api/user/device/bind": return bindDevice(r);
            case "api/user/login/thirdParty": return thirdPartyLogin(r);
            case "commons/attachment/upload": return upload(r);
            case "api/cos/skinProduct/banner": return productBanners(r);
            case "api/cos/skinProduct/list": return productList(r);
            case "api/cos/skinProduct/recommend": return recommend(r);
            case "api/cos/myfavorites/like": return favourite(r, true);
            case "api/cos/myfavorites/dislike": return favourite(r, false);
            case "api/cos/myfavorites/myfavorites": return myFavourites(r);
            case "api/post/banner/list": return postBanners(r);
            case "api/post/index/list": return postList(r);
            case "api/post/detail": return postDetail(r);
            case "api/post/collecting": return collect(r, true);
            case "api/post/collecting/cancel": return collect(r, false);
            case "api/post/collected/list": return collectedPosts(r);
            case "api/cos/skinplan/getSkinPlans": return skinPlans(r);
            case "api/cos/skinplan/join": return joinPlans(r);
            case "api/cos/skinplan/finish": return finishPlan(r);
            case "api/cos/skinplan/clock": return clockPlan(r);
            case "api/cos/testrecords/save/multi": return saveRecords(r);
            case "api/cos/testrecords/multi/delete": return deleteRecords(r);
            case "api/record/getTestRecord": return testRecords(r);
            case "api/xiaomojing/upload": return uploadPictures(r);
            case "api/feedback/save": return saveFeedback(r);
            case "api/push/bind": return bindPush(r);
            case "api/push/message/list": return pushMessages(r);
            case "api/firmware/getLastFirmware": return lastFirmware(r);
            case "api/version/apk/lastest": return lastApk(r);
            case "api/cos/activity/trial/temp/isEffective": return trialEffective(r);
            case "sns/oauth2/access_token": return weChatAccessToken(r);
            case "sns/userinfo": return weChatUserInfo(r);
            case "v3.2/me": case "v3.2//me": return facebookMe(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users, codes, logins

    private Res getMessageCode(Req r) {
        String phone = r.p("telephone");
        if (phone.isEmpty()) {
            return status(false, 1040, "parameter error");
        }
        String code = sendSms(areaCode(r), phone);
        JsonObject o = status(true);
        o.addProperty("messageCode", code);
        return new Res(o);
    }

    private Res loginByMessageCode(Req r) {
        String area = areaCode(r);
        String phone = r.p("telephone");
        if (!checkSms(area, phone, r.p("messageCode"))) {
            return status(false, 1302, "messageCode error");
        }
        JsonObject user = find("users", "phone", phone);
        if (user == null) {
            user = newUser(phone);
            user.addProperty("phone", phone);
            user.addProperty("areaCode", area);
        }
        return login(user, r);
    }

    private Res createUser(Req r) {
        String loginName = r.params.containsKey("loginName") ? r.p("loginName") : r.p("telephone");
        if (loginName.isEmpty()) {
            return status(false, 1040, "parameter error");
        }
        if (find("users", "loginName", loginName) != null) {
            return status(false, 1303, "user exists");
        }
        if (r.params.containsKey("messageCode") && !checkSms(areaCode(r), r.p("telephone"), r.p("messageCode"))) {
            return status(false, 1302, "messageCode error");
        }
        JsonObject user = newUser(loginName);
        if (!r.p("telephone").isEmpty()) {
            user.addProperty("phone", r.p("telephone"));
            user.addProperty("areaCode", areaCode(r));
        }
        copyFields(r, "", user);
        return login(user, r);
    }

    private Res bindLogin(Req r) {
        String token = r.p("token");
        String type = r.p("bindType");
        if (token.isEmpty() || token.equals("null") || type.isEmpty()) {
            return status(false, 1001, "token not found");
        }
        JsonObject user = userByAccount(type, token);
        if (user == null) {
            user = newUser("");
            addAccount(user, type, token);
            copyFields(r, "user.", user);
        }
        user.addProperty("clientVersion", r.p("user.clientVersion"));
        return login(user, r);
    }

    private Res isExistBindUser(Req r) {
        JsonObject user = userByAccount(r.p("bindType"), r.p("token"));
        JsonObject body = new JsonObject();
        body.addProperty("isExist", user != null);
        if (user != null) {
            body.addProperty("userId", integer(user, "id"));
        }
        return ok(body);
    }

    private Res updateUser(Req r) {
        JsonObject user = requestUser(r, "id");
        if (user == null) {
            return status(false, 1010, "user not found");
        }
        copyFields(r, "", user);
        JsonObject o = status(true);
        o.add("user", userJson(user, r));
        return new Res(o);
    }

    private Res japanBaseUpdate(Req r) {
        JsonObject user = requestUser(r, "id");
        if (user == null) {
            return code(1010, "user not found");
        }
        copyFields(r, "", user);
        Part icon = r.files.get("mFile");
        if (icon != null && icon.bytes.length > 0) {
            user.addProperty("avatar", integer(store(icon, integer(user, "id")), "id"));
        }
        return ok(userJson(user, r));
    }

    private Res updateAvatar(Req r) {
        JsonObject user = requestUser(r, "id");
        JsonObject attachment = byId("attachments", r.p("avatar"));
        if (user == null || attachment == null) {
            return status(false, user == null ? 1010 : 202, user == null ? "user not found" : "data not exsit");
        }
        user.addProperty("avatar", integer(attachment, "id"));
        JsonObject o = status(true);
        o.addProperty("url", r.base + DOWNLOAD + integer(attachment, "id"));
        return new Res(o);
    }

    private Res bindMessageCode(Req r) {
        String phone = r.p("telephone");
        if (phone.isEmpty()) {
            return code(1040, "parameter error");
        }
        JsonObject user = find("users", "phone", phone);
        if (user != null && user.getAsJsonArray("accounts").size() > 0) {
            return code(1303, "this mobile phone has bound");
        }
        sendSms(areaCode(r), phone);
        return ok(new JsonObject());
    }

    private Res bindMobile(Req r) {
        String phone = r.p("telephone");
        String type = r.p("type");
        String token = r.p("token");
        if (phone.isEmpty() || token.isEmpty()) {
            return code(1040, "parameter error");
        }
        if (!checkSms(areaCode(r), phone, r.p("messageCode"))) {
            return code(1302, "messageCode error");
        }
        JsonObject byPhone = find("users", "phone", phone);
        JsonObject byAccount = userByAccount(type, token);
        if (byPhone != null && byAccount != null && byPhone != byAccount) {
            return code(1303, "this mobile phone has bound");
        }
        if (byPhone != null && byAccount == null) {
            for (JsonElement a : byPhone.getAsJsonArray("accounts")) {
                if (a.getAsJsonObject().get("type").getAsString().equals(type)) {
                    return code(1303, "this mobile phone has bound");
                }
            }
        }
        JsonObject user = byPhone != null ? byPhone : byAccount != null ? byAccount : newUser(phone);
        if (byAccount == null) {
            addAccount(user, type, token);
        }
        user.addProperty("phone", phone);
        user.addProperty("areaCode", areaCode(r));
        if (string(user, "loginName").isEmpty()) {
            user.addProperty("loginName", phone);
        }
        for (String field : new String[]{"name", "gender", "age", "avatarUrl"}) {
            String v = r.p(field);
            if (!v.isEmpty() && !v.equals("null") && (string(user, field).isEmpty() || string(user, field).equals("0"))) {
                user.add(field, typed(v));
            }
        }
        return ok(userJson(user, r));
    }

    private Res bindDevice(Req r) {
        JsonObject user = requestUser(r, "userId");
        if (user == null) {
            return code(1010, "user not found");
        }
        JsonArray devices = user.getAsJsonArray("devices");
        for (String device : r.p("deviceId").split(",")) {
            if (device.trim().isEmpty()) {
                continue;
            }
            for (JsonElement other : table("users")) {
                if (other != user && other.getAsJsonObject().getAsJsonArray("devices").contains(new JsonPrimitive(device.trim()))) {
                    return code(1013, "user has bound this device");
                }
            }
            if (!devices.contains(new JsonPrimitive(device.trim()))) {
                devices.add(device.trim());
            }
        }
        JsonObject body = new JsonObject();
        body.add("devices", devices.deepCopy());
        return ok(body);
    }

    private Res thirdPartyLogin(Req r) {
        if (r.p("token").isEmpty()) {
            return code(1001, "token not found");
        }
        JsonObject user = userByAccount(r.p("type"), r.p("token"));
        JsonObject body = new JsonObject();
        boolean hasMobile = user != null && !string(user, "phone").isEmpty();
        body.addProperty("userHasBindMobile", hasMobile ? 1 : 0);
        if (!hasMobile) {
            return ok(body);
        }
        user.addProperty("token", UUID.randomUUID().toString());
        body.add("user", userJson(user, r));
        Res res = ok(body);
        res.cookie = string(user, "token");
        return res;
    }

    private Res login(JsonObject user, Req r) {
        user.addProperty("token", UUID.randomUUID().toString());
        JsonObject o = status(true);
        o.add("user", userJson(user, r));
        Res res = new Res(o);
        res.cookie = string(user, "token");
        return res;
    }

    private JsonObject newUser(String loginName) {
        JsonObject user = new JsonObject();
        user.addProperty("id", ++nextId);
        user.addProperty("loginName", loginName);
        user.addProperty("name", "");
        user.addProperty("gender", 0);
        user.addProperty("age", 0);
        user.addProperty("skinQuality", "unknown");
        user.addProperty("roleEnname", "user");
        user.add("accounts", new JsonArray());
        user.add("devices", new JsonArray());
        user.add("favourites", new JsonArray());
        user.add("collects", new JsonArray());
        user.add("reads", new JsonArray());
        table("users").add(user);
        return user;
    }

    /** The user as the parsers read it (AppUtil.parseUser, UserParser, LoginUserParser). */
    private JsonObject userJson(JsonObject u, Req r) {
        JsonObject o = new JsonObject();
        for (String field : new String[]{"id", "age", "gender", "regionId", "avatar"}) {
            o.addProperty(field, integer(u, field));
        }
        for (String field : new String[]{"name", "loginName", "roleEnname", "skinQuality", "location", "regionName",
                "birthdate", "phone", "email", "token"}) {
            o.addProperty(field, string(u, field));
        }
        int avatar = integer(u, "avatar");
        o.addProperty("avatarUrl", avatar > 0 ? r.base + DOWNLOAD + avatar : string(u, "avatarUrl"));
        return o;
    }

    private static final String[] USER_FIELDS = {"name", "age", "gender", "location", "skinQuality", "birthdate",
            "regionId", "regionName", "email", "avatarUrl"};

    private static void copyFields(Req r, String prefix, JsonObject user) {
        for (String field : USER_FIELDS) {
            if (r.params.containsKey(prefix + field)) {
                user.add(field, typed(r.p(prefix + field)));
            }
        }
    }

    private JsonObject requestUser(Req r, String key) {
        JsonObject user = byId("users", r.p(key));
        if (user == null && r.params.containsKey("uid")) {
            user = byId("users", r.p("uid"));
        }
        return user;
    }

    private JsonObject sessionUser(Req r) {
        return r.session == null ? null : find("users", "token", r.session);
    }

    private JsonObject userByAccount(String type, String token) {
        for (JsonElement e : table("users")) {
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("accounts")) {
                if (a.getAsJsonObject().get("type").getAsString().equals(type)
                        && a.getAsJsonObject().get("token").getAsString().equals(token)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static void addAccount(JsonObject user, String type, String token) {
        JsonObject account = new JsonObject();
        account.addProperty("type", type);
        account.addProperty("token", token);
        user.getAsJsonArray("accounts").add(account);
    }

    /** "+86", "%2B86" and "%252B86" all mean area code 86. */
    private static String areaCode(Req r) {
        String area = r.p("areaCode");
        try {
            while (area.contains("%")) {
                area = URLDecoder.decode(area, "UTF-8");
            }
        } catch (Exception e) {
            return area;
        }
        return area.replace("+", "").trim();
    }

    private String sendSms(String area, String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(area + "-" + phone, code);
        lastSms.put(phone, code);
        return code;
    }

    private boolean checkSms(String area, String phone, String code) {
        String sent = smsCodes.get(area + "-" + phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(area + "-" + phone);
        return true;
    }

    // ---------------------------------------------------------------- files

    private Res upload(Req r) {
        JsonArray out = new JsonArray();
        int owner = toInt(r.params.containsKey("userId") ? r.p("userId") : r.p("uid"));
        for (Part part : r.files.values()) {
            JsonObject a = store(part, owner);
            JsonObject o = a.deepCopy();
            o.addProperty("url", r.base + DOWNLOAD + integer(a, "id"));
            out.add(o);
        }
        return new Res(out);
    }

    private JsonObject store(Part part, int owner) {
        JsonObject a = new JsonObject();
        a.addProperty("id", ++nextId);
        a.addProperty("name", part.fileName.isEmpty() ? part.name : part.fileName);
        a.addProperty("contentType", part.contentType != null ? part.contentType : "application/octet-stream");
        a.addProperty("size", part.bytes.length);
        a.addProperty("userId", owner);
        a.addProperty("createOn", now());
        table("attachments").add(a);
        files.put(nextId, part.bytes);
        return a;
    }

    private Res download(Req r) {
        String rest = r.path.substring(DOWNLOAD.length());
        JsonObject a = byId("attachments", rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest);
        if (a == null) {
            return new Res(404, "text/plain;charset=UTF-8", "no such attachment".getBytes(UTF8));
        }
        String name = string(a, "name");
        String type = a.has("contentType") ? string(a, "contentType")
                : name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        Res res = new Res(200, type, files.get(integer(a, "id")));
        res.fileName = name;
        return res;
    }

    private static byte[] png(String color) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, (x / 12 + y / 12) % 2 == 0 ? rgb : Color.decode(color).darker().getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private String fileUrl(Req r, JsonObject row, String key) {
        int id = integer(row, key);
        JsonObject a = byId("attachments", String.valueOf(id));
        return a == null ? "" : r.base + DOWNLOAD + id + "/" + string(a, "name");
    }

    // ---------------------------------------------------------------- products and favourites

    /** A product as SkinProduct.parseWithJson and the banner parser read it. */
    private JsonObject productJson(JsonObject p, Req r, JsonObject user) {
        JsonObject o = p.deepCopy();
        o.remove("pictureId");
        o.remove("banner");
        o.remove("dimensions");
        o.addProperty("pictureUrl", fileUrl(r, p, "pictureId"));
        o.addProperty("postUrl", r.base + "detail/en/index.html?id=" + integer(p, "id"));
        o.addProperty("isFavourite", user != null && user.getAsJsonArray("favourites").contains(p.get("id")));
        return o;
    }

    private JsonArray products(List<JsonObject> list, Req r, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject p : list) {
            out.add(productJson(p, r, user));
        }
        return out;
    }

    private Res productBanners(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("products")) {
            if (e.getAsJsonObject().has("banner") && e.getAsJsonObject().get("banner").getAsBoolean()) {
                list.add(e.getAsJsonObject());
            }
        }
        JsonObject o = new JsonObject();
        o.add("cosSkinProductList", products(list, r, byId("users", r.p("userId"))));
        return new Res(o);
    }

    private Res productList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!matches(p, "forSkin", r.p("forSkin")) || !matches(p, "effect", r.p("effect"))
                    || !matches(p, "productType", r.p("productType"))) {
                continue;
            }
            double price = p.get("price").getAsDouble();
            if ((!r.p("minPrice").isEmpty() && price < toDouble(r.p("minPrice")))
                    || (!r.p("maxPrice").isEmpty() && price > toDouble(r.p("maxPrice")))) {
                continue;
            }
            list.add(p);
        }
        int size = r.p("pageSize").isEmpty() ? 10 : toInt(r.p("pageSize"));
        int page = r.p("pageNo").isEmpty() ? 1 : toInt(r.p("pageNo"));
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.add("cosSkinProductList", products(page(list, page - 1, size), r, byId("users", r.p("userId"))));
        return new Res(o);
    }

    /** Products for the tested dimension and skin type. */
    private Res recommend(Req r) {
        String skin = r.p("skinType").replace("null", "");
        String dimension = r.p("dimensions").replace("null", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("products")) {
            JsonObject p = e.getAsJsonObject();
            boolean forDimension = dimension.isEmpty() || p.getAsJsonArray("dimensions").contains(typed(dimension));
            if (forDimension && matches(p, "forSkin", skin)) {
                list.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.add("result", products(list, r, byId("users", r.p("userId"))));
        return new Res(o);
    }

    private Res favourite(Req r, boolean like) {
        JsonObject user = byId("users", r.p("userId"));
        JsonObject product = byId("products", r.params.containsKey("productId") ? r.p("productId") : r.p("id"));
        JsonObject o = new JsonObject();
        if (user == null || product == null) {
            o.addProperty("result", false);
            o.addProperty("msg", user == null ? "user not found" : "data not exsit");
            return new Res(o);
        }
        JsonArray favourites = user.getAsJsonArray("favourites");
        favourites.remove(product.get("id"));
        if (like) {
            favourites.add(product.get("id"));
        }
        o.addProperty("result", true);
        return new Res(o);
    }

    private Res myFavourites(Req r) {
        JsonObject user = byId("users", r.p("userId"));
        List<JsonObject> list = new ArrayList<>();
        if (user != null) {
            JsonArray favourites = user.getAsJsonArray("favourites");
            for (int i = favourites.size() - 1; i >= 0; i--) {
                JsonObject p = byId("products", favourites.get(i).getAsString());
                if (p != null) {
                    list.add(p);
                }
            }
        }
        int size = !r.p("page").isEmpty() ? toInt(r.p("page")) : r.p("pageSize").isEmpty() ? 10 : toInt(r.p("pageSize"));
        JsonObject o = new JsonObject();
        // "start" is the 1-based page number (CollectionPresenter2, MyCollectionFragment).
        o.add("result", products(page(list, toInt(r.p("start")) - 1, size), r, user));
        return new Res(o);
    }

    private Res productPage(Req r) {
        JsonObject p = byId("products", r.p("id"));
        if (p == null) {
            return new Res(404, "text/html;charset=UTF-8", "<html><body>no such product</body></html>".getBytes(UTF8));
        }
        boolean chinese = r.path.startsWith("detail/zh");
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(string(p, chinese ? "productChineseName" : "productEnglishName"))
                + "</title></head><body><h1>" + esc(string(p, chinese ? "productChineseName" : "productEnglishName")) + "</h1><h2>"
                + esc(string(p, chinese ? "brandChineseName" : "brandEnglishName")) + "</h2><img src=\"" + fileUrl(r, p, "pictureId")
                + "\"><p>" + esc(string(p, "sellPoint")) + "</p><p>" + esc(string(p, "forSkin")) + " / " + esc(string(p, "effect"))
                + "</p><p>" + p.get("price").getAsString() + " " + esc(string(p, "currency")) + "</p></body></html>";
        return new Res(200, "text/html;charset=UTF-8", html.getBytes(UTF8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean matches(JsonObject row, String field, String wanted) {
        if (wanted.isEmpty()) {
            return true;
        }
        String[] wantedValues = wanted.split("#");
        for (String value : string(row, field).split(",")) {
            value = value.trim();
            if (value.equals("all")) {
                return true;
            }
            for (String one : wantedValues) {
                if (value.equalsIgnoreCase(one)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- posts and collections

    /** A post as gson maps it onto PostBean. */
    private JsonObject postJson(JsonObject p, Req r, JsonObject user, boolean withContent) {
        JsonObject o = p.deepCopy();
        o.remove("coverId");
        o.remove("banner");
        o.remove("content");
        if (withContent) {
            o.add("content", p.get("content"));
        }
        o.addProperty("cover", fileUrl(r, p, "coverId"));
        int collectors = 0;
        for (JsonElement u : table("users")) {
            if (u.getAsJsonObject().getAsJsonArray("collects").contains(p.get("id"))) {
                collectors++;
            }
        }
        o.addProperty("followCount", collectors);
        o.addProperty("currentUserHasCollect", user != null && user.getAsJsonArray("collects").contains(p.get("id")) ? 1 : 0);
        o.addProperty("currentUserHasFollow", o.get("currentUserHasCollect").getAsInt());
        o.addProperty("currentUserHasRead", user != null && user.getAsJsonArray("reads").contains(p.get("id")) ? 1 : 0);
        return o;
    }

    private JsonArray posts(List<JsonObject> list, Req r, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject p : list) {
            out.add(postJson(p, r, user, false));
        }
        return out;
    }

    private Res postBanners(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("banner").getAsBoolean() && string(p, "applySenceId").equals(r.p("applySence"))) {
                list.add(p);
            }
        }
        return new Res(posts(list, r, byId("users", r.p("user"))));
    }

    private Res postList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("banner").getAsBoolean() && (toInt(r.p("subgroup")) <= 0 || string(p, "subgroupId").equals(r.p("subgroup")))) {
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int top = integer(b, "listTop") - integer(a, "listTop");
                return top != 0 ? top : string(b, "publishDate").compareTo(string(a, "publishDate"));
            }
        });
        int size = r.p("pageSize").isEmpty() ? 10 : toInt(r.p("pageSize"));
        int page = r.p("page").isEmpty() ? 1 : toInt(r.p("page"));
        return new Res(posts(page(list, page - 1, size), r, byId("users", r.p("user"))));
    }

    private Res postDetail(Req r) {
        JsonObject p = byId("posts", r.p("id"));
        if (p == null) {
            return code(202, "data not exsit");
        }
        JsonObject user = byId("users", r.params.containsKey("user") ? r.p("user") : r.p("userId"));
        p.addProperty("readCount", integer(p, "readCount") + 1);
        if (user != null && !user.getAsJsonArray("reads").contains(p.get("id"))) {
            user.getAsJsonArray("reads").add(p.get("id"));
        }
        return ok(postJson(p, r, user, true));
    }

    private Res collect(Req r, boolean add) {
        JsonObject user = byId("users", r.p("user"));
        JsonObject post = byId("posts", r.p("index"));
        if (user == null || post == null) {
            return status(false, user == null ? 1010 : 202, user == null ? "user not found" : "data not exsit");
        }
        JsonArray collects = user.getAsJsonArray("collects");
        collects.remove(post.get("id"));
        if (add) {
            collects.add(post.get("id"));
        }
        return new Res(status(true));
    }

    private Res collectedPosts(Req r) {
        JsonObject user = byId("users", r.params.containsKey("user") ? r.p("user") : r.p("userId"));
        List<JsonObject> list = new ArrayList<>();
        if (user != null) {
            JsonArray collects = user.getAsJsonArray("collects");
            for (int i = collects.size() - 1; i >= 0; i--) {
                JsonObject p = byId("posts", collects.get(i).getAsString());
                if (p != null) {
                    list.add(p);
                }
            }
        }
        int size = r.p("pageSize").isEmpty() ? 10 : toInt(r.p("pageSize"));
        return new Res(posts(page(list, toInt(r.p("page")), size), r, user));
    }

    // ---------------------------------------------------------------- skin plans

    private Res joinPlans(Req r) {
        JsonArray ids = new JsonArray();
        JsonObject ts = nest(r.params).getAsJsonObject();
        for (JsonElement e : ts.has("ts") ? ts.getAsJsonArray("ts") : new JsonArray()) {
            JsonObject in = e.getAsJsonObject();
            if (byId("users", string(in, "userId")) == null || !in.has("planType")) {
                continue;
            }
            JsonObject plan = new JsonObject();
            plan.addProperty("id", ++nextId);
            plan.addProperty("userId", integer(in, "userId"));
            plan.addProperty("planType", integer(in, "planType"));
            plan.addProperty("planStatus", 1);
            for (String date : new String[]{"begin", "end", "joinDate", "finishDate"}) {
                plan.addProperty(date, millis(string(in, date)));
            }
            plan.addProperty("checkRecord", string(in, "checkRecord"));
            table("plans").add(plan);
            ids.add(nextId);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", ids.size() > 0 ? 200 : 1040);
        o.add("result", ids);
        return new Res(o);
    }

    private Res skinPlans(Req r) {
        long from = r.p("join_from").isEmpty() ? Long.MIN_VALUE : millis(r.p("join_from"));
        long to = r.p("join_to").isEmpty() ? Long.MAX_VALUE : millis(r.p("join_to"));
        JsonArray out = new JsonArray();
        for (JsonElement e : table("plans")) {
            JsonObject plan = e.getAsJsonObject();
            long joined = plan.get("joinDate").getAsLong();
            if (string(plan, "userId").equals(r.p("userId")) && joined >= from && joined <= to) {
                JsonObject o = plan.deepCopy();
                o.addProperty("isOverTime", integer(plan, "planStatus") == 1 && plan.get("end").getAsLong() < System.currentTimeMillis());
                out.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.add("result", out);
        return new Res(o);
    }

    private Res finishPlan(Req r) {
        JsonObject plan = byId("plans", r.p("planIdstr"));
        if (plan == null) {
            return code(202, "data not exsit");
        }
        plan.addProperty("planStatus", Boolean.parseBoolean(r.p("isInterrupt")) ? 2 : 3);
        plan.addProperty("finishDate", System.currentTimeMillis());
        return ok(plan.deepCopy());
    }

    private Res clockPlan(Req r) {
        JsonObject plan = byId("plans", r.p("planId"));
        if (plan == null) {
            return code(202, "data not exsit");
        }
        plan.addProperty("checkRecord", r.p("clockRecord"));
        return ok(plan.deepCopy());
    }

    // ---------------------------------------------------------------- test records and pictures

    private Res saveRecords(Req r) {
        JsonObject body = new JsonObject();
        JsonObject all = nest(r.params).getAsJsonObject();
        for (JsonElement e : all.has("ts") ? all.getAsJsonArray("ts") : new JsonArray()) {
            JsonObject in = e.getAsJsonObject();
            int userId = in.has("userId") ? integer(in, "userId") : toInt(r.p("userId"));
            JsonObject record = null;
            String clientId = string(in, "clientId");
            for (JsonElement old : table("records")) {
                JsonObject o = old.getAsJsonObject();
                if (!clientId.isEmpty() && !clientId.equals("-1") && integer(o, "userId") == userId && string(o, "clientId").equals(clientId)) {
                    record = o;
                }
            }
            if (record == null) {
                record = new JsonObject();
                record.addProperty("id", ++nextId);
                record.add("pictureList", new JsonArray());
                table("records").add(record);
            }
            record.addProperty("userId", userId);
            record.addProperty("clientId", clientId);
            record.addProperty("deviceType", integer(in, "device"));
            for (String field : new String[]{"testType", "dimensType", "score", "organId", "testScene"}) {
                record.addProperty(field, integer(in, field));
            }
            record.addProperty("testTime", string(in, "testTime"));
            record.addProperty("generNo", toInt(r.params.containsKey("generNo") ? r.p("generNo") : r.p("--versionType--")));
            JsonArray children = new JsonArray();
            for (JsonElement c : in.has("childs") ? in.getAsJsonArray("childs") : new JsonArray()) {
                if (c.getAsJsonObject().has("childs")) {
                    children.addAll(c.getAsJsonObject().getAsJsonArray("childs"));
                } else {
                    children.add(c);
                }
            }
            record.add("children", children);
            body.addProperty(clientId.isEmpty() ? String.valueOf(integer(record, "id")) : clientId, integer(record, "id"));
        }
        return body.size() > 0 ? ok(body) : code(1040, "parameter error");
    }

    private Res deleteRecords(Req r) {
        int count = 0;
        for (String id : r.p("objList").split(",")) {
            JsonObject record = byId("records", id.trim());
            if (record != null) {
                table("records").remove(record);
                count++;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("count", count);
        return count > 0 ? ok(body) : code(202, "data not exsit");
    }

    private Res testRecords(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("records")) {
            JsonObject record = e.getAsJsonObject();
            if (string(record, "userId").equals(r.p("userId"))
                    && (r.p("deviceType").isEmpty() || string(record, "deviceType").equals(r.p("deviceType")))
                    && string(record, "testTime").compareTo(r.p("lastSyncTime")) > 0) {
                list.add(record);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return string(a, "testTime").compareTo(string(b, "testTime"));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject record : list) {
            JsonObject o = record.deepCopy();
            for (JsonElement picture : o.getAsJsonArray("pictureList")) {
                picture.getAsJsonObject().addProperty("pictureUrl", fileUrl(r, picture.getAsJsonObject(), "attachmentId"));
            }
            out.add(o);
        }
        return ok(out);
    }

    private Res uploadPictures(Req r) {
        JsonObject all = nest(r.params).getAsJsonObject();
        JsonArray urls = new JsonArray();
        JsonArray entries = all.has("xiaoMoJingList") ? all.getAsJsonArray("xiaoMoJingList") : new JsonArray();
        List<Part> parts = new ArrayList<>(r.files.values());
        for (int i = 0; i < entries.size(); i++) {
            JsonObject in = entries.get(i).getAsJsonObject();
            JsonObject record = byId("records", string(in, "testRecordId"));
            Part part = r.files.containsKey(string(in, "pictureName")) ? r.files.get(string(in, "pictureName")) : i < parts.size() ? parts.get(i) : null;
            if (record == null || part == null) {
                continue;
            }
            JsonObject a = store(part, integer(in, "userId"));
            JsonObject picture = new JsonObject();
            picture.addProperty("attachmentId", integer(a, "id"));
            for (String field : new String[]{"pictureType", "organ", "pictureName", "deviceVersion", "takeTime", "uploadTime"}) {
                picture.addProperty(field, string(in, field));
            }
            record.getAsJsonArray("pictureList").add(picture);
            urls.add(fileUrl(r, picture, "attachmentId"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", urls.size() > 0 ? 200 : 1200);
        o.add("urls", urls);
        return new Res(o);
    }

    // ---------------------------------------------------------------- feedback, push, versions

    private Res saveFeedback(Req r) {
        if (r.p("content").trim().isEmpty()) {
            return status(false, 1040, "parameter error");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", ++nextId);
        f.addProperty("content", r.p("content"));
        f.addProperty("contactWay", r.p("contactWay"));
        f.addProperty("userId", toInt(r.p("userId")));
        f.addProperty("createOn", now());
        table("feedback").add(f);
        JsonObject o = status(true);
        o.addProperty("id", nextId);
        return new Res(o);
    }

    private Res bindPush(Req r) {
        if (r.p("clientId").isEmpty()) {
            return code(1040, "parameter error");
        }
        JsonObject binding = find("pushBindings", "clientId", r.p("clientId"));
        if (binding == null) {
            binding = new JsonObject();
            binding.addProperty("id", ++nextId);
            binding.addProperty("clientId", r.p("clientId"));
            table("pushBindings").add(binding);
        }
        JsonObject user = sessionUser(r);
        binding.addProperty("osType", r.p("osType"));
        binding.addProperty("userId", user == null ? 0 : integer(user, "id"));
        return ok(binding.deepCopy());
    }

    private Res pushMessages(Req r) {
        JsonObject user = sessionUser(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("pushMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (integer(m, "userId") == 0 || (user != null && integer(m, "userId") == integer(user, "id"))) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return string(b, "pushTime").compareTo(string(a, "pushTime"));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            JsonObject o = m.deepCopy();
            o.remove("coverId");
            o.addProperty("cover", fileUrl(r, m, "coverId"));
            out.add(o);
        }
        return ok(out);
    }

    private Res lastFirmware(Req r) {
        JsonObject latest = null;
        for (JsonElement e : table("firmware")) {
            JsonObject f = e.getAsJsonObject();
            if (latest == null || compareVersions(string(f, "version"), string(latest, "version")) > 0) {
                latest = f;
            }
        }
        JsonObject body = new JsonObject();
        if (latest != null && compareVersions(string(latest, "version"), r.p("version")) > 0) {
            JsonObject f = latest.deepCopy();
            JsonObject remarks = latest.getAsJsonObject("remark");
            String language = remarks.has(r.p("language")) ? r.p("language") : "en";
            f.addProperty("remark", remarks.get(language).getAsString());
            f.remove("fileId");
            f.addProperty("firmwareUrl", fileUrl(r, latest, "fileId"));
            body.add("firmware", f);
        }
        return ok(body);
    }

    private Res lastApk(Req r) {
        JsonObject latest = null;
        for (JsonElement e : table("apks")) {
            JsonObject a = e.getAsJsonObject();
            if (string(a, "osType").equalsIgnoreCase(r.p("osType"))
                    && (latest == null || integer(a, "apkVersionCode") > integer(latest, "apkVersionCode"))) {
                latest = a;
            }
        }
        if (latest == null) {
            return code(202, "data not exsit");
        }
        JsonObject body = latest.deepCopy();
        body.remove("fileId");
        body.addProperty("url", fileUrl(r, latest, "fileId"));
        return ok(body);
    }

    private Res trialEffective(Req r) {
        String today = now();
        int count = 0;
        String url = "";
        for (JsonElement e : table("trials")) {
            JsonObject t = e.getAsJsonObject();
            if (string(t, "begin").compareTo(today) <= 0 && string(t, "end").compareTo(today) >= 0) {
                if (count++ == 0) {
                    url = r.base + "detail/en/index.html?id=" + integer(t, "productId");
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", count);
        o.addProperty("url", url);
        return new Res(o);
    }

    // ---------------------------------------------------------------- WeChat sign-in (sns) stand-in

    /** The WeChat OAuth host's answers, for tests that route api.weixin.qq.com here: code -> token -> user. */
    private Res weChatAccessToken(Req r) {
        // WeChat's real endpoint checks appid, secret and grant_type and accepts each code only
        // once; this stub ignores those parameters and turns any non-empty code, even a reused
        // one, into a token, with the openid built from the code.
        JsonObject o = new JsonObject();
        if (r.p("code").isEmpty()) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
            return new Res(o);
        }
        String token = UUID.randomUUID().toString();
        String openid = "wx-" + r.p("code");
        // The stored token never expires here, although the answer reports expires_in 7200 as
        // WeChat does.
        weChatTokens.put(token, openid);
        o.addProperty("access_token", token);
        o.addProperty("expires_in", 7200);
        o.addProperty("openid", openid);
        o.addProperty("scope", "snsapi_userinfo");
        return new Res(o);
    }

    private Res weChatUserInfo(Req r) {
        String openid = weChatTokens.get(r.p("access_token"));
        JsonObject o = new JsonObject();
        if (openid == null || !openid.equals(r.p("openid"))) {
            o.addProperty("errcode", 40014);
            o.addProperty("errmsg", "invalid access_token");
            return new Res(o);
        }
        o.addProperty("openid", openid);
        o.addProperty("nickname", "WeChat user " + openid.substring(3));
        o.addProperty("sex", 0);
        o.addProperty("headimgurl", "");
        return new Res(o);
    }

    // ---------------------------------------------------------------- Facebook Graph stand-in

    /** Graph API's /me, for tests that route graph.facebook.com here: the user is made from the access token. */
    private Res facebookMe(Req r) {
        // Graph API rejects a missing or invalid access token with an error; this stub accepts any
        // value, even an empty one, and ignores a fields parameter, always giving the same set of
        // fields.
        String token = r.p("access_token");
        JsonObject o = new JsonObject();
        o.addProperty("id", "fb-" + token);
        o.addProperty("first_name", "Facebook");
        o.addProperty("last_name", "user " + token);
        o.addProperty("gender", "female");
        o.addProperty("locale", "en_US");
        return new Res(o);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject status(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        return o;
    }

    private static Res status(boolean ok, int code, String msg) {
        JsonObject o = status(ok);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return new Res(o);
    }

    private static Res ok(JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("msg", "success");
        o.add("body", body);
        return new Res(o);
    }

    private static Res code(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("msg", msg);
        return new Res(o);
    }

    private JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    private JsonObject byId(String table, String id) {
        return id == null || id.trim().isEmpty() ? null : find(table, "id", id.trim());
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static String string(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int integer(JsonObject row, String field) {
        return toInt(string(row, field));
    }

    private static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A form value as JSON: whole numbers become numbers, anything else stays text. */
    private static JsonElement typed(String value) {
        return value.matches("-?\\d{1,9}") ? new JsonPrimitive(Integer.parseInt(value)) : new JsonPrimitive(value);
    }

    private static <T> List<T> page(List<T> list, int index, int size) {
        int from = Math.max(0, index) * Math.max(1, size);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** The indexed entries of one list in a form key such as "ts[0]". */
    private static class Items extends TreeMap<Integer, Object> {
    }

    /** Form keys such as "ts[0].childs[1].score" as nested JSON objects and arrays. */
    @SuppressWarnings("unchecked")
    private static JsonElement nest(Map<String, String> params) {
        Map<String, Object> root = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Map<String, Object> node = root;
            String[] steps = entry.getKey().split("\\.");
            for (int i = 0; i < steps.length; i++) {
                String step = steps[i];
                String key = step.contains("[") ? step.substring(0, step.indexOf('[')) : step;
                if (step.contains("[") && step.contains("]")) {
                    if (!(node.get(key) instanceof Items)) {
                        node.put(key, new Items());
                    }
                    Items items = (Items) node.get(key);
                    int index = toInt(step.substring(step.indexOf('[') + 1, step.indexOf(']')));
                    if (!(items.get(index) instanceof Map)) {
                        items.put(index, new LinkedHashMap<String, Object>());
                    }
                    node = (Map<String, Object>) items.get(index);
                } else if (i == steps.length - 1) {
                    node.put(key, entry.getValue());
                } else {
                    if (!(node.get(key) instanceof Map) || node.get(key) instanceof Items) {
                        node.put(key, new LinkedHashMap<String, Object>());
                    }
                    node = (Map<String, Object>) node.get(key);
                }
            }
        }
        return toJson(root);
    }

    @SuppressWarnings("unchecked")
    private static JsonElement toJson(Object node) {
        if (node instanceof Items) {
            JsonArray array = new JsonArray();
            for (Object item : ((Items) node).values()) {
                array.add(toJson(item));
            }
            return array;
        }
        if (node instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                object.add(e.getKey(), toJson(e.getValue()));
            }
            return object;
        }
        return typed((String) node);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? toInt(x[i]) : 0) - (i < y.length ? toInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static SimpleDateFormat dateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    }

    private static String now() {
        return dateTimeFormat().format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" or milliseconds as milliseconds. */
    private static long millis(String text) {
        if (text.matches("-?\\d+")) {
            return Long.parseLong(text);
        }
        try {
            return dateTimeFormat().parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
