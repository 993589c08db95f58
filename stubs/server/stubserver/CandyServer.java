/*
 * Replacement for the app's backend, which can't be had here: a small working server on the JDK's
 * com.sun.net.httpserver, written from the app's calls (AiTangNeet's endpoints). It keeps its data
 * in memory, seeded from stubs/server/seed.json (catalogue, expert, store clerk, orders and
 * medical records that a store or hospital made for a phone), and serves the placeholder files in
 * stubs/server/files with Content-Length and Range. The SMS gateway is a stand-in: each
 * verification code is printed. Start: new CandyServer(port).start(), or its main method.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CandyServer {

    public static final File ROOT = new File(System.getProperty("candy.server.root", "stubs/server"));

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final HttpServer http;
    private final String base;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, Integer> downloadTimes = new ConcurrentHashMap<>();
    private final Map<String, File> uploads = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private JsonObject latestVersion;
    /** Milliseconds to wait after each KB of a served file (0: none), so that a download can be paused midway. */
    public volatile int fileDelayPerKb;
    private int nextId = 1;

    /** One account, by mobile phone. */
    public static class User {
        public final String userId;
        public final String phone;
        public String token;
        public String name = "";
        public String sex = "";
        public String birthday = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public String portrait = "";
        public boolean profileRewarded;
        public final List<Map<String, String>> heightWeight = new ArrayList<>();
        public final List<Map<String, String>> bloodPressure = new ArrayList<>();
        public final Map<String, Map<String, String>> bloodGlucose = new LinkedHashMap<>();
        public final List<Map<String, String>> movement = new ArrayList<>();
        public final List<Map<String, String>> coins = new ArrayList<>();
        public final List<Map<String, String>> messages = new ArrayList<>();
        public final List<JsonObject> orders = new ArrayList<>();
        public final List<JsonObject> records = new ArrayList<>();
        public final List<Map<String, String>> locations = new ArrayList<>();
        public String lastSignDay = "";
        /** Diabetes history, other diseases, family, symptoms, drugs and amount, from seed.json's healthInfo. */
        public JsonObject health = new JsonObject();

        User(String userId, String phone) {
            this.userId = userId;
            this.phone = phone;
        }

        public int balance() {
            int sum = 0;
            for (Map<String, String> c : coins) {
                sum += Integer.parseInt(c.get("goldCoins"));
            }
            return sum;
        }
    }

    public CandyServer(int port) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(new File(ROOT, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        latestVersion = seed.getAsJsonObject("latestVersion");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
        System.out.println("[server] listening on " + base);
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL, for the app's candy.server setting. */
    public String baseUrl() {
        return base;
    }

    /** The last code made for a phone (the SMS a tester would read). */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    public User user(String phone) {
        return usersByPhone.get(phone);
    }

    /** The reports (plays, calls, downloads, rewards) received, in order. */
    public synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    /** The version getUpdate answers from now on. */
    public void setLatestVersion(int version, String versionName) {
        JsonObject v = latestVersion.deepCopy();
        v.addProperty("version", String.valueOf(version));
        v.addProperty("versionName", versionName);
        latestVersion = v;
    }

    public static void main(String[] args) throws IOException {
        new CandyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            Object answer;
            if (path.equals("head")) {
                answer = head(ex, raw);
            } else {
                JsonObject body = raw.length == 0 ? new JsonObject() : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                answer = route(path, body);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(error(-1, "请求错误: " + e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File file = name.startsWith("upload/") ? uploads.get(name) : new File(new File(ROOT, "files"), name);
        if (file == null || name.contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] all = Files.readAllBytes(file.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            sendFile(ex, 200, all);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from >= all.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        byte[] part = new byte[all.length - from];
        System.arraycopy(all, from, part, 0, part.length);
        sendFile(ex, 206, part);
    }

    private void sendFile(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            for (int at = 0; at < body.length; at += 1024) {
                os.write(body, at, Math.min(1024, body.length - at));
                os.flush();
                if (fileDelayPerKb > 0) {
                    try {
                        Thread.sleep(fileDelayPerKb);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
    }

    // ---- helpers ----

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", 0);
        m.put("errmsg", "成功");
        return m;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", msg);
        return m;
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static int integer(String s, int fallback) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static <T> List<T> page(List<T> all, JsonObject body, boolean offset) {
        int size = integer(str(body, "pageSize"), 10);
        int no = integer(str(body, "pageNo"), offset ? 0 : 1);
        int from = offset ? no : (no - 1) * size;
        if (from < 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private synchronized String newId() {
        return String.valueOf(nextId++);
    }

    private String url(String path) {
        return path.startsWith("http") ? path : base + path;
    }

    private void addCoins(User u, String gainMode, int coins, String detail) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("date", now());
        c.put("detail", detail);
        c.put("gainMode", gainMode);
        c.put("goldCoins", String.valueOf(coins));
        u.coins.add(0, c);
    }

    private synchronized void report(String kind, User u, JsonObject body) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("kind", kind);
        r.put("phone", u.phone);
        r.put("body", gson.fromJson(body, Map.class));
        reports.add(r);
    }

    // ---- endpoints ----

    private Object route(String path, JsonObject body) {
        switch (path) {
            case "update": {
                Map<String, Object> m = ok();
                Map<String, String> v = new LinkedHashMap<>();
                v.put("apk", url("files/" + latestVersion.get("file").getAsString()));
                v.put("name", latestVersion.get("name").getAsString());
                v.put("type", latestVersion.get("type").getAsString());
                v.put("version", latestVersion.get("version").getAsString());
                v.put("versionName", latestVersion.get("versionName").getAsString());
                m.put("latestVersion", v);
                return m;
            }
            case "verificationCode": {
                String phone = str(body, "mobilePhone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return error(-1, "手机号码错误");
                }
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                System.out.println("[sms] verification code for " + phone + ": " + code);
                return ok();
            }
            case "login":
                return login(body);
            default:
                break;
        }
        User u = usersByToken.get(String.valueOf(str(body, "token")));
        if (u == null) {
            return knownPath(path) ? error(-1, "登录已失效，请重新登录") : null;
        }
        return routeUser(path, body, u);
    }

    private static boolean knownPath(String path) {
        return java.util.Arrays.asList("autoLogin", "logout", "offline", "userInfo", "sex", "birth", "area", "name", "allInfo",
                "heightWeightData", "heightWeight", "bloodPressureData", "bloodPressure", "bloodGlucoseData", "bloodGlucose",
                "movementData", "movement", "medicalRecord", "order", "deliveryRecord", "addComment", "coinsUsed", "signIn",
                "message", "readMessage", "reward", "playReport", "phoneCall", "downloadCount", "audioList", "videoList",
                "healthyList", "location").contains(path);
    }

    private Object routeUser(String path, JsonObject body, User u) {
        switch (path) {
            case "autoLogin":
                return loginResponse(u);
            case "logout":
                usersByToken.remove(u.token);
                u.token = null;
                return ok();
            case "offline":
                return offline(u, body);
            case "userInfo": {
                Map<String, Object> m = ok();
                Map<String, String> info = new LinkedHashMap<>();
                info.put("name", u.name);
                info.put("sex", u.sex);
                info.put("birthday", u.birthday);
                info.put("portrait", u.portrait);
                info.put("username", u.phone);
                info.put("province", u.province);
                info.put("city", u.city);
                info.put("district", u.district);
                m.put("userInfo", info);
                return m;
            }
            case "sex":
                u.sex = str(body, "sex");
                return profileChanged(u);
            case "birth":
                u.birthday = str(body, "birthday");
                return profileChanged(u);
            case "area":
                u.province = str(body, "province");
                u.city = str(body, "city");
                u.district = str(body, "district");
                return profileChanged(u);
            case "name":
                u.name = str(body, "name");
                return profileChanged(u);
            case "allInfo":
                return allInfo(u);
            case "heightWeightData": {
                Map<String, Object> m = ok();
                m.put("recordList", page(u.heightWeight, body, true));
                return m;
            }
            case "heightWeight":
                return saveHeightWeight(u, body);
            case "bloodPressureData": {
                Map<String, Object> m = ok();
                m.put("recordList", inRange(u.bloodPressure, body));
                return m;
            }
            case "bloodPressure":
                return saveBloodPressure(u, body);
            case "bloodGlucoseData": {
                Map<String, Object> m = ok();
                m.put("recordList", inRange(new ArrayList<>(u.bloodGlucose.values()), body));
                return m;
            }
            case "bloodGlucose":
                return saveBloodGlucose(u, body);
            case "movementData": {
                Map<String, Object> m = ok();
                m.put("recordList", page(u.movement, body, true));
                return m;
            }
            case "movement":
                return saveMovement(u, body);
            case "medicalRecord": {
                for (JsonObject r : u.records) {
                    if (r.get("id").getAsString().equals(str(body, "recordId"))) {
                        Map<String, Object> m = ok();
                        List<Map<String, String>> details = new ArrayList<>();
                        for (JsonElement img : r.getAsJsonArray("images")) {
                            Map<String, String> d = new LinkedHashMap<>();
                            d.put("imageUrl", url(img.getAsString()));
                            d.put("createDate", r.get("time").getAsString());
                            details.add(d);
                        }
                        m.put("detailList", details);
                        return m;
                    }
                }
                return error(-1, "病历不存在");
            }
            case "order": {
                Map<String, Object> m = ok();
                List<Object> orders = new ArrayList<>();
                for (JsonObject o : u.orders) {
                    JsonObject copy = o.deepCopy();
                    copy.remove("deliveryRecordList");
                    copy.remove("phone");
                    orders.add(copy);
                }
                m.put("orderList", page(orders, body, false));
                return m;
            }
            case "deliveryRecord": {
                JsonObject o = order(u, str(body, "orderId"));
                if (o == null) {
                    return error(-1, "订单不存在");
                }
                Map<String, Object> m = ok();
                m.put("deliveryRecordList", o.getAsJsonArray("deliveryRecordList"));
                return m;
            }
            case "addComment": {
                JsonObject o = order(u, str(body, "orderId"));
                if (o == null) {
                    return error(-1, "订单不存在");
                }
                if (!"need_evaluation".equals(o.get("status").getAsString())) {
                    return error(-6, "订单已评价");
                }
                o.add("comment", body.deepCopy());
                o.addProperty("status", "finish");
                o.addProperty("finishTime", now());
                return ok();
            }
            case "coinsUsed": {
                Map<String, Object> m = ok();
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("ruleDesc", seed.get("ruleDesc").getAsString());
                result.put("goldCoins", String.valueOf(u.balance()));
                result.put("recordList", page(u.coins, body, false));
                m.put("result", result);
                return m;
            }
            case "signIn":
                return signIn(u, body);
            case "message": {
                Map<String, Object> m = ok();
                m.put("messageList", page(u.messages, body, false));
                return m;
            }
            case "readMessage": {
                for (Map<String, String> msg : u.messages) {
                    if (msg.get("id").equals(str(body, "messageId"))) {
                        msg.put("status", "1");
                        return ok();
                    }
                }
                return error(-1, "消息不存在");
            }
            case "reward": {
                int coins = integer(str(body, "goldCoins"), 0);
                if (coins <= 0 || str(body, "type") == null) {
                    return error(-1, "奖励参数错误");
                }
                addCoins(u, str(body, "type"), coins, "奖励");
                if (str(body, "date") != null) {
                    u.coins.get(0).put("date", str(body, "date"));
                }
                report("reward", u, body);
                return ok();
            }
            case "playReport":
                report("play", u, body);
                return ok();
            case "phoneCall":
                report("call", u, body);
                return ok();
            case "downloadCount":
                downloadTimes.merge(String.valueOf(str(body, "mediaId")), 1, Integer::sum);
                report("download", u, body);
                return ok();
            case "audioList":
                return mediaPage("audio", body);
            case "videoList":
                return mediaPage("video", body);
            case "healthyList":
                return mediaPage("healthy", body);
            case "location": {
                Map<String, String> l = new LinkedHashMap<>();
                l.put("latitude", str(body, "latitude"));
                l.put("longitude", str(body, "longitude"));
                l.put("date", now());
                u.locations.add(l);
                return ok();
            }
            default:
                return null;
        }
    }

    private Object login(JsonObject body) {
        String phone = str(body, "mobilePhone");
        String code = str(body, "verificationCode");
        if (phone == null || code == null) {
            return error(-1, "缺少手机号或验证码");
        }
        if (!code.equals(codes.get(phone))) {
            return error(-2, "验证码错误");
        }
        codes.remove(phone);
        User u = usersByPhone.get(phone);
        boolean first = u == null;
        if (first) {
            u = newUser(phone);
        }
        if (u.token != null) {
            usersByToken.remove(u.token);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(u.token, u);
        Map<String, Object> m = loginResponse(u);
        if (first) {
            ((Map<String, Object>) m.get("user")).put("firstLoginGoldCoins", seed.get("firstLoginGoldCoins").getAsInt());
        }
        return m;
    }

    private User newUser(String phone) {
        User u = new User("u" + newId(), phone);
        addCoins(u, "first_login", seed.get("firstLoginGoldCoins").getAsInt(), "首次登录");
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            Map<String, String> msg = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                msg.put(f.getKey(), f.getValue().getAsString());
            }
            msg.put("id", "m" + newId());
            msg.put("status", "0");
            msg.put("date", now());
            u.messages.add(msg);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("phone").getAsString().equals("*") || o.get("phone").getAsString().equals(phone)) {
                JsonObject copy = o.deepCopy();
                copy.addProperty("orderId", "o" + newId());
                copy.addProperty("createDate", now());
                copy.addProperty("cancelTime", "");
                copy.addProperty("finishTime", "");
                for (String list : new String[]{"goodsList"}) {
                    for (JsonElement g : copy.getAsJsonArray(list)) {
                        g.getAsJsonObject().addProperty("logo", url(g.getAsJsonObject().get("logo").getAsString()));
                    }
                }
                for (JsonElement d : copy.getAsJsonArray("deliveryRecordList")) {
                    for (JsonElement g : d.getAsJsonObject().getAsJsonArray("goodsList")) {
                        g.getAsJsonObject().addProperty("logo", url(g.getAsJsonObject().get("logo").getAsString()));
                    }
                }
                u.orders.add(copy);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("medicalRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("phone").getAsString().equals("*") || r.get("phone").getAsString().equals(phone)) {
                JsonObject copy = r.deepCopy();
                copy.addProperty("id", "r" + newId());
                u.records.add(copy);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("healthInfo")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                u.health = e.getAsJsonObject().deepCopy();
            }
        }
        usersByPhone.put(phone, u);
        return u;
    }

    private Map<String, Object> loginResponse(User u) {
        JsonObject rules = seed.getAsJsonObject("rules");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", u.userId);
        user.put("token", u.token);
        user.put("username", u.phone);
        user.put("portrait", u.portrait);
        user.put("phone", u.phone);
        user.put("level", Math.min(5, u.balance() / 100));
        user.put("goldCoins", u.balance());
        user.put("amount", u.health.has("amount") ? u.health.get("amount").getAsInt() : 0);
        int unread = 0;
        for (Map<String, String> msg : u.messages) {
            unread += "0".equals(msg.get("status")) ? 1 : 0;
        }
        user.put("messages", unread);
        user.put("goldRatio", seed.get("goldRatio").getAsFloat());
        user.put("firstLoginGoldCoins", 0);
        user.put("servicePhone", seed.get("servicePhone").getAsString());
        user.put("locationCycle", seed.get("locationCycle").getAsString());
        JsonObject expert = seed.getAsJsonObject("expert").deepCopy();
        expert.addProperty("portrait", url(expert.get("portrait").getAsString()));
        user.put("expert", expert);
        user.put("audioGoldRule", rules.get("audio"));
        user.put("videoGoldRule", rules.get("video"));
        user.put("healthGoldRule", rules.get("health"));
        user.put("moveGoldRule", rules.get("move"));
        user.put("bloodPressureGoldRule", rules.get("blood_pressure"));
        user.put("heightWeightGoldRule", rules.get("height_weight"));
        user.put("bloodGlucoseGoldRule", rules.get("blood_glucose"));
        user.put("dailyLoginGoldRule", rules.get("daily_login"));
        user.put("shopSignGoldRule", rules.get("shop_sign"));
        user.put("audioList", media("audio"));
        user.put("videoList", media("video"));
        user.put("healthyList", media("healthy"));
        user.put("audioUpdate", false);
        user.put("videoUpdate", false);
        user.put("healthyUpdate", false);
        List<Map<String, String>> unreadList = new ArrayList<>();
        for (Map<String, String> msg : u.messages) {
            if ("0".equals(msg.get("status"))) {
                unreadList.add(msg);
            }
        }
        user.put("messageList", unreadList);
        Map<String, Object> m = ok();
        m.put("user", user);
        return m;
    }

    private List<Map<String, Object>> media(String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (JsonElement e : seed.getAsJsonArray(kind)) {
            JsonObject s = e.getAsJsonObject();
            File file = new File(new File(ROOT, "files"), s.get("file").getAsString());
            JsonArray days = s.getAsJsonArray("enableDays");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.get("id").getAsString());
            m.put("name", s.get("name").getAsString());
            m.put("url", url("files/" + s.get("file").getAsString()));
            m.put("size", String.format(Locale.US, "%.3f", file.length() / 1024.0 / 1024.0));
            m.put("time", "1");
            m.put("cover", url(s.get("cover").getAsString()));
            m.put("downloadTimes", String.valueOf(downloadTimes.getOrDefault(s.get("id").getAsString(), 0)));
            m.put("playWeeks", java.util.Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
            m.put("playStartTime", "00:00:00");
            m.put("playEndTime", "23:59:59");
            m.put("enableStartTime", f.format(new Date(System.currentTimeMillis() + days.get(0).getAsLong() * 86400000L)));
            m.put("enableEndTime", f.format(new Date(System.currentTimeMillis() + days.get(1).getAsLong() * 86400000L)));
            list.add(m);
        }
        return list;
    }

    private Object mediaPage(String kind, JsonObject body) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put(kind + "Update", false);
        result.put(kind + "List", page(media(kind), body, false));
        Map<String, Object> m = ok();
        m.put("result", result);
        return m;
    }

    private Object profileChanged(User u) {
        Map<String, Object> m = ok();
        int coins = 0;
        boolean complete = !u.name.isEmpty() && !u.sex.isEmpty() && !u.birthday.isEmpty() && !u.province.isEmpty() && !u.portrait.isEmpty();
        if (complete && !u.profileRewarded) {
            u.profileRewarded = true;
            coins = seed.get("profileCompleteCoins").getAsInt();
            addCoins(u, "base_info", coins, "完善资料");
        }
        m.put("completeCoins", coins);
        return m;
    }

    private Object head(HttpExchange ex, byte[] raw) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(raw, type == null ? "" : type);
        User u = parts.containsKey("token") ? usersByToken.get(new String(parts.get("token"), StandardCharsets.UTF_8)) : null;
        if (u == null || !parts.containsKey("imageFile")) {
            return error(-1, "上传失败");
        }
        File dir = Files.createTempDirectory("candy-upload").toFile();
        File file = new File(dir, u.userId + ".jpg");
        Files.write(file.toPath(), parts.get("imageFile"));
        String name = "upload/" + u.userId + "-" + newId() + ".jpg";
        uploads.put(name, file);
        u.portrait = url("files/" + name);
        Map<String, Object> m = (Map<String, Object>) profileChanged(u);
        m.put("imageUrl", u.portrait);
        return m;
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(byte[] raw, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, boundary, 0);
        while (pos >= 0) {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(raw, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(raw, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                body.write(raw, headEnd + 4, next - 2 - (headEnd + 4));
                parts.put(name, body.toByteArray());
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private Object allInfo(User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("qrCode", "candy:" + u.userId);
        info.put("portrait", u.portrait);
        info.put("fullName", u.name);
        info.put("sex", u.sex);
        info.put("age", u.birthday.length() >= 4 ? String.valueOf(Integer.parseInt(today().substring(0, 4)) - Integer.parseInt(u.birthday.substring(0, 4))) : "");
        String weight = "", height = "", bmi = "", bmiStatus = "2";
        if (!u.heightWeight.isEmpty()) {
            Map<String, String> last = u.heightWeight.get(0);
            weight = last.get("weight");
            height = last.get("height");
            bmi = last.get("bmi");
            double v = Double.parseDouble(bmi);
            bmiStatus = v < 18.5 ? "3" : v < 24 ? "2" : v < 28 ? "1" : v < 32 ? "4" : "5";
        }
        info.put("weight", weight);
        info.put("height", height);
        info.put("bmi", bmi);
        info.put("bmiStatus", bmiStatus);
        info.put("level", String.valueOf(Math.min(5, u.balance() / 100)));
        info.put("amount", u.health.has("amount") ? u.health.get("amount").getAsString() : "0");
        String sys = "", dia = "";
        if (!u.bloodPressure.isEmpty()) {
            sys = u.bloodPressure.get(0).get("systolicPressure");
            dia = u.bloodPressure.get(0).get("diastolicPressure");
        }
        info.put("systolicPressure", sys);
        info.put("diastolicPressure", dia);
        String glucose = "", glucoseStatus = "2", period = "2";
        if (!u.bloodGlucose.isEmpty()) {
            Map<String, String> last = null;
            for (Map<String, String> day : u.bloodGlucose.values()) {
                last = day;
            }
            glucose = last.get("lastValue");
            period = last.get("lastPeriod");
            double g = Double.parseDouble(glucose);
            glucoseStatus = g < 3.9 ? "1" : g <= 7.8 ? "2" : "3";
        }
        info.put("bloodGlucose", glucose);
        info.put("bloodGlucoseStatus", glucoseStatus);
        info.put("period", period);
        for (String key : new String[]{"diabetic", "diabetesType", "diagnosisDate", "otherDiseases"}) {
            info.put(key, u.health.has(key) ? u.health.get(key).getAsString() : "");
        }
        for (String key : new String[]{"familyInfoList", "symptomList", "diseaseList", "familyHistoryList", "drugList"}) {
            info.put(key, u.health.has(key) ? u.health.get(key) : new JsonArray());
        }
        List<Map<String, String>> records = new ArrayList<>();
        for (JsonObject r : u.records) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", r.get("id").getAsString());
            m.put("number", r.get("number").getAsString());
            m.put("time", r.get("time").getAsString());
            records.add(m);
        }
        info.put("medicalRecordList", records);
        Map<String, Object> m = ok();
        m.put("allInfo", info);
        return m;
    }

    private Object saveHeightWeight(User u, JsonObject body) {
        double h = Double.parseDouble(body.get("height").getAsString());
        double w = Double.parseDouble(body.get("weight").getAsString());
        if (h <= 0 || w <= 0) {
            return error(-1, "身高体重错误");
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("date", str(body, "date") == null ? now() : str(body, "date"));
        r.put("height", body.get("height").getAsString());
        r.put("weight", body.get("weight").getAsString());
        r.put("bmi", String.format(Locale.US, "%.1f", w / (h / 100) / (h / 100)));
        r.put("remark", str(body, "remark"));
        u.heightWeight.add(0, r);
        return ok();
    }

    private Object saveBloodPressure(User u, JsonObject body) {
        if (str(body, "systolicPressure") == null || str(body, "diastolicPressure") == null || str(body, "date") == null) {
            return error(-1, "血压参数错误");
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("date", normalise(str(body, "date")));
        r.put("systolicPressure", str(body, "systolicPressure"));
        r.put("diastolicPressure", str(body, "diastolicPressure"));
        r.put("remark", str(body, "remark"));
        u.bloodPressure.add(0, r);
        return ok();
    }

    private static final String[] PERIODS = {"dawnValue", "beforeBreakfastValue", "afterBreakfastValue", "beforeLunchValue",
            "afterLunchValue", "beforeDinnerValue", "afterDinnerValue", "bedtimeValue"};

    private Object saveBloodGlucose(User u, JsonObject body) {
        int period = integer(str(body, "period"), 0);
        if (period < 1 || period > 8 || str(body, "bloodGlucose") == null || str(body, "date") == null) {
            return error(-1, "血糖参数错误");
        }
        String day = normalise(str(body, "date")).split(" ")[0];
        Map<String, String> row = u.bloodGlucose.computeIfAbsent(day, d -> {
            Map<String, String> r = new LinkedHashMap<>();
            r.put("date", d);
            return r;
        });
        row.put(PERIODS[period - 1], str(body, "bloodGlucose"));
        row.put("lastValue", str(body, "bloodGlucose"));
        row.put("lastPeriod", String.valueOf(period));
        return ok();
    }

    private Object saveMovement(User u, JsonObject body) {
        if (integer(str(body, "steps"), 0) <= 0) {
            return error(-1, "步数错误");
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("date", str(body, "date"));
        r.put("steps", str(body, "steps"));
        r.put("calories", str(body, "calories"));
        JsonObject rule = seed.getAsJsonObject("rules").getAsJsonObject("move");
        int coins = integer(str(body, "steps"), 0) / rule.get("parameter1").getAsInt() * rule.get("gold").getAsInt();
        r.put("goldCoins", String.valueOf(coins));
        u.movement.add(0, r);
        return ok();
    }

    private Object signIn(User u, JsonObject body) {
        String clerk = str(body, "clerkUserId");
        boolean known = false;
        for (JsonElement c : seed.getAsJsonArray("clerks")) {
            known |= c.getAsJsonObject().get("userId").getAsString().equals(clerk);
        }
        if (!known) {
            return error(-1, "无效的二维码");
        }
        if (today().equals(u.lastSignDay)) {
            return error(-6, "不能重复签到");
        }
        u.lastSignDay = today();
        addCoins(u, "shop_sign", seed.getAsJsonObject("rules").getAsJsonObject("shop_sign").get("gold").getAsInt(), "到店签到");
        return ok();
    }

    private Object offline(User u, JsonObject body) {
        for (String list : new String[]{"movementList", "rewardList", "playingList", "callList", "downloadTimesList",
                "heightWeightList", "bloodPressureList", "bloodGlucoseList"}) {
            JsonArray items = body.has(list) ? body.getAsJsonArray(list) : new JsonArray();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                item.addProperty("token", u.token);
                switch (list) {
                    case "movementList":
                        saveMovement(u, item);
                        break;
                    case "rewardList":
                        routeUser("reward", item, u);
                        break;
                    case "playingList":
                        report("play", u, item);
                        break;
                    case "callList":
                        report("call", u, item);
                        break;
                    case "downloadTimesList":
                        routeUser("downloadCount", item, u);
                        break;
                    case "heightWeightList":
                        saveHeightWeight(u, item);
                        break;
                    case "bloodPressureList":
                        saveBloodPressure(u, item);
                        break;
                    default:
                        saveBloodGlucose(u, item);
                        break;
                }
            }
        }
        return ok();
    }

    private static JsonObject order(User u, String orderId) {
        for (JsonObject o : u.orders) {
            if (o.get("orderId").getAsString().equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** "yyyy-M-d H:m:s" and the like, padded to "yyyy-MM-dd HH:mm". */
    static String normalise(String date) {
        String[] dt = date.trim().split(" ");
        String[] d = dt[0].split("-");
        String day = String.format("%s-%02d-%02d", d[0], Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        if (dt.length < 2) {
            return day;
        }
        String[] t = dt[1].split(":");
        return day + String.format(" %02d:%02d", Integer.parseInt(t[0]), t.length > 1 ? Integer.parseInt(t[1]) : 0);
    }

    private static List<Map<String, String>> inRange(List<Map<String, String>> all, JsonObject body) {
        String start = str(body, "startDate") == null ? "0000-00-00" : normalise(str(body, "startDate"));
        String end = str(body, "endDate") == null ? "9999-99-99" : normalise(str(body, "endDate"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : all) {
            String day = r.get("date").split(" ")[0];
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                Map<String, String> copy = new LinkedHashMap<>(r);
                copy.remove("lastValue");
                copy.remove("lastPeriod");
                copy.remove("remark");
                out.add(copy);
            }
        }
        return out;
    }
}
