// Stands in for the app's backend: the index.php?c=..&a=.. service of http/HttpService.java, its pages and images.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** In-memory state seeded from stubserver/data.json; every answer is HTTP 200. */
final class Backend implements HttpHandler {
    private static final String SYS_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final Set<String> SIGNED = new HashSet<>(Arrays.asList("user/updatePassword", "driver/getInfo",
            "driver/bindDriverCard", "driver/resetBindDriverCard", "vehicle/getBindList", "vehicle/bindVehicle",
            "vehicle/unbindVehicle", "vehicle/getParkLog", "parkCoupons/getStatus", "parkCoupons/apply"));
    private static final int NEWS_PAGE_SIZE = 20;
    private static final long SMS_VALID_MS = 10 * 60 * 1000;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final String base;
    private final JsonObject db;
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // by uid
    private final Map<String, String[]> sms = new HashMap<>(); // purpose:phone -> {code, expiry ms}
    private final Map<String, Set<String>> readNews = new HashMap<>(); // phone_uuid -> news ids
    private final Map<String, byte[]> uploads = new HashMap<>(); // path -> bytes
    private int nextId = 100;

    Backend(String base) throws IOException {
        this.base = base;
        try (InputStream in = resource("data.json")) {
            db = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject n : list("news")) { // a negative send_time is seconds before the server starts
            long t = Long.parseLong(str(n, "send_time"));
            if (t < 0) {
                n.addProperty("send_time", String.valueOf(now + t));
            }
        }
        for (JsonObject u : list("users")) {
            u.addProperty("password", hash(str(u, "password")));
            users.put(str(u, "uid"), u);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.equals("/index.php")) {
                serveFile(ex, path.substring(1));
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> files = new HashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type, p, files);
            } else {
                p.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            String route = p.remove("c") + "/" + p.remove("a");
            Object out;
            synchronized (this) {
                out = route(route, p, files, ex.getRemoteAddress().getAddress().getHostAddress());
            }
            if (out instanceof String) {
                send(ex, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, "application/json; charset=utf-8", gson.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, "application/json; charset=utf-8", gson.toJson(fail(0, "系统繁忙，请稍后再试")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String route, Map<String, String> p, Map<String, byte[]> files, String ip) {
        JsonObject user = users.get(p.get("uid"));
        if (SIGNED.contains(route)) {
            if (!signOk(p, user, 0)) {
                return fail(0, "签名错误");
            }
            if (user == null) {
                return fail(0, "用户不存在");
            }
        }
        String uid = p.get("uid");
        switch (route) {
            case "user/login": return login(p, ip);
            case "user/sendRegisterVerifyCode": return sendCode("register", p.get("phone"), true);
            case "user/register": return register(p, ip);
            case "user/updatePassword": return updatePassword(user, p);
            case "driver/getInfo": {
                JsonObject card = find(list("driver_cards"), "uid", uid);
                if (card != null) { // expired once the day it is valid to has passed
                    card.addProperty("is_expire", str(card, "driver_card_validity").compareTo(now().substring(0, 10)) < 0 ? 1 : 0);
                }
                return card == null ? fail(-1, "您还未绑定驾驶证") : ok("查询成功", card);
            }
            case "driver/bindDriverCard":
            case "driver/resetBindDriverCard": return bindDriverCard(route.endsWith("resetBindDriverCard"), p);
            case "vehicle/getBindList": return ok("查询成功", array(filter(list("vehicles"), "uid", uid)));
            case "vehicle/bindVehicle": return bindVehicle(p);
            case "vehicle/unbindVehicle": return unbindVehicle(p);
            case "vehicle/getParkLog": {
                String plate = p.getOrDefault("vehicle_number", "").toUpperCase();
                if (findCar(uid, plate) == null) {
                    return fail(0, "该车辆未绑定");
                }
                JsonElement log = db.getAsJsonObject("park_logs").get(plate);
                return ok("查询成功", new JsonPrimitive(log == null ? "" : log.getAsString()));
            }
            case "parkCoupons/apply": return applyReduction(p);
            case "parkCoupons/getStatus": return reductionStatus(uid);
            case "news/hasNewV2": return hasNew(p.get("phone_uuid"));
            case "news/listV2": return newsList(p);
            case "news/setAllRead":
                for (JsonObject n : list("news")) {
                    read(p.get("phone_uuid")).add(str(n, "id"));
                }
                return ok("已全部标记为已读", null);
            case "news/logRead":
                if (find(list("news"), "id", p.get("news_id")) == null) {
                    return fail(0, "资讯不存在");
                }
                read(p.get("phone_uuid")).add(p.get("news_id"));
                return ok("ok", null);
            case "userNews/actUploadImageToUrl": return upload(files, p);
            case "userNews/add": return addReport(p);
            case "app/checkAndroidNew": {
                JsonObject latest = db.getAsJsonObject("app_version");
                if (compareVersions(str(latest, "version_code"), p.getOrDefault("version_code", "")) <= 0) {
                    return fail(0, "当前已是最新版本");
                }
                JsonObject data = copy(latest);
                data.addProperty("download_url", base + str(latest, "download_url"));
                return ok("发现新版本", data);
            }
            case "map/getElectronicPoliceData": return ok("查询成功", array(near(list("police"), p)));
            case "map/getRealTimeRoadImageData": return roadImages(p);
            case "map/getBigTruckLimitAreaAction": {
                JsonObject data = new JsonObject();
                data.add("list", db.get("truck_zones"));
                return ok("查询成功", data);
            }
            case "trafficBlock/blockrank": return paged(list("block_rank"), p, 20);
            case "article/list": return articles(p);
            default: return page(route, p, user);
        }
    }

    // ---- account

    private JsonObject login(Map<String, String> p, String ip) {
        JsonObject u = userByPhone(p.get("phone"));
        if (u == null || !str(u, "password").equals(hash(p.get("password")))) {
            return fail(0, "手机号或密码错误");
        }
        u.addProperty("last_login_time", now());
        u.addProperty("last_login_ip", ip);
        return ok("登录成功", profile(u));
    }

    private JsonObject sendCode(String purpose, String phone, boolean mustBeNew) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(0, "手机号格式不正确");
        }
        if (mustBeNew == (userByPhone(phone) != null)) {
            return fail(0, mustBeNew ? "该手机号已注册" : "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(purpose + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MS)});
        System.out.println("[stubserver] SMS to " + phone + ": verification code " + code);
        // The handset's inbox: a run or test reads the code here, as a user reads the SMS.
        System.setProperty("stubserver.sms." + phone, code);
        return ok("验证码已发送", new JsonPrimitive(""));
    }

    private boolean takeCode(String purpose, String phone, String code) {
        String[] sent = sms.get(purpose + ":" + phone);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            return false;
        }
        sms.remove(purpose + ":" + phone);
        return true;
    }

    private JsonObject register(Map<String, String> p, String ip) {
        String phone = p.get("phone");
        if (userByPhone(phone) != null) {
            return fail(0, "该手机号已注册");
        }
        String password = p.getOrDefault("password", "");
        if (password.length() < 6 || !password.equals(p.get("password1"))) {
            return fail(0, "密码至少6位，且两次输入须一致");
        }
        if (!takeCode("register", phone, p.get("verify_code"))) {
            return fail(0, "验证码错误或已过期");
        }
        JsonObject u = new JsonObject();
        String uid = String.valueOf(1000 + users.size() + 1);
        u.addProperty("uid", uid);
        u.addProperty("phone", phone);
        u.addProperty("password", hash(password));
        for (String k : new String[]{"uname", "realname", "sex", "birth", "email", "head_img"}) {
            u.addProperty(k, k.equals("uname") ? phone : "");
        }
        u.addProperty("role", "0");
        u.addProperty("phone_client_id", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        u.addProperty("register_time", now());
        u.addProperty("register_ip", ip);
        u.addProperty("last_login_time", now());
        u.addProperty("last_login_ip", ip);
        users.put(uid, u);
        return ok("注册成功", profile(u));
    }

    private JsonObject updatePassword(JsonObject u, Map<String, String> p) {
        if (!str(u, "password").equals(hash(p.get("old_password")))) {
            return fail(0, "原密码错误");
        }
        String password = p.getOrDefault("password", "");
        if (password.length() < 6 || !password.equals(p.get("password1"))) {
            return fail(0, "新密码至少6位，且两次输入须一致");
        }
        u.addProperty("password", hash(password));
        return ok("密码修改成功，请重新登录", null);
    }

    private JsonObject profile(JsonObject u) {
        JsonObject d = copy(u);
        d.remove("password");
        return d;
    }

    // ---- driving licence, cars, reductions

    private JsonObject bindDriverCard(boolean reset, Map<String, String> p) {
        String uid = p.get("uid");
        List<JsonObject> cards = list("driver_cards");
        JsonObject old = find(cards, "uid", uid);
        if (reset != (old != null)) {
            return fail(0, reset ? "您还未绑定驾驶证" : "您已绑定驾驶证");
        }
        String number = p.getOrDefault("driver_number", "");
        String name = p.getOrDefault("real_name", "");
        if (name.isEmpty() || !(number.length() == 15 || number.length() == 18)) {
            return fail(0, "请填写正确的姓名和驾驶证号");
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", old == null ? String.valueOf(nextId++) : str(old, "id"));
        card.addProperty("uid", uid);
        card.addProperty("driver_number", number);
        card.addProperty("real_name", name);
        card.addProperty("archive_number", "4451" + number.substring(number.length() - 8));
        card.addProperty("driver_card_validity", (Integer.parseInt(now().substring(0, 4)) + 6) + now().substring(4, 10));
        card.addProperty("illegal_score", 0);
        card.addProperty("is_expire", 0);
        card.addProperty("is_can_afresh_transaction", 0);
        card.addProperty("bind_time", old == null ? now() : str(old, "bind_time"));
        card.addProperty("utime", now());
        JsonArray all = db.getAsJsonArray("driver_cards");
        if (old != null) {
            all.remove(old);
        }
        all.add(card);
        return ok(reset ? "重新绑定成功" : "绑定成功", card);
    }

    private JsonObject bindVehicle(Map<String, String> p) {
        String uid = p.get("uid");
        String plate = p.getOrDefault("vehicle_number", "").toUpperCase();
        String frame = p.getOrDefault("vehicle_frame_number", "");
        String engine = p.getOrDefault("engine_number", "");
        if (plate.length() != 7 || frame.length() < 4 || engine.length() < 4) {
            return fail(0, "请填写正确的车牌号、车架号和发动机号后4位");
        }
        if (findCar(uid, plate) != null) {
            return fail(0, "该车辆已绑定");
        }
        JsonObject car = new JsonObject();
        car.addProperty("id", String.valueOf(nextId++));
        car.addProperty("uid", uid);
        car.addProperty("vehicle_number", plate);
        car.addProperty("vehicle_type", p.getOrDefault("vehicle_type", "0"));
        car.addProperty("vehicle_frame_number", frame);
        car.addProperty("engine_number", engine);
        car.addProperty("content", "");
        car.addProperty("vehicle_card_validity", "");
        car.addProperty("bind_time", now());
        db.getAsJsonArray("vehicles").add(car);
        return ok("绑定成功", car);
    }

    private JsonObject unbindVehicle(Map<String, String> p) {
        JsonObject car = null;
        for (JsonObject c : filter(list("vehicles"), "uid", p.get("uid"))) {
            if (str(c, "id").equals(p.get("id"))) {
                car = c;
            }
        }
        if (car == null) {
            return fail(0, "该车辆未绑定");
        }
        for (JsonObject r : filter(list("reductions"), "vehicle_number", str(car, "vehicle_number"))) {
            if (str(r, "uid").equals(p.get("uid")) && str(r, "status").equals("0")) {
                return fail(0, "该车辆的减免申请正在处理中，暂不能解绑");
            }
        }
        db.getAsJsonArray("vehicles").remove(car);
        return ok("解绑成功", null);
    }

    private JsonObject applyReduction(Map<String, String> p) {
        String uid = p.get("uid");
        String plate = p.getOrDefault("vehicle_number", "").toUpperCase();
        if (!filter(list("reductions"), "uid", uid).isEmpty()) {
            return fail(0, "每位新用户只能申请一次违停减免");
        }
        if (findCar(uid, plate) == null) {
            return fail(0, "该车辆未绑定");
        }
        if (p.getOrDefault("apply_content", "").isEmpty()) {
            return fail(0, "当前无减免项目");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(nextId++));
        r.addProperty("uid", uid);
        r.addProperty("vehicle_number", plate);
        r.addProperty("apply_content", p.get("apply_content"));
        r.addProperty("status", "0");
        r.addProperty("status_msg", "处理中");
        r.addProperty("ctime", now());
        db.getAsJsonArray("reductions").add(r);
        return ok("申请已提交，请等待处理", r);
    }

    private JsonObject reductionStatus(String uid) {
        List<JsonObject> mine = filter(list("reductions"), "uid", uid);
        JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        JsonObject d = new JsonObject();
        d.addProperty("status", last == null ? "-1" : str(last, "status"));
        d.addProperty("vehicle_number", last == null ? "" : str(last, "vehicle_number"));
        d.addProperty("bind_vehicle_count", String.valueOf(filter(list("vehicles"), "uid", uid).size()));
        d.addProperty("status_msg", last == null ? "新用户专享" : str(last, "status_msg"));
        return ok("查询成功", d);
    }

    // ---- news, articles, reports

    private Set<String> read(String device) {
        return readNews.computeIfAbsent(String.valueOf(device), k -> new HashSet<>());
    }

    private List<JsonObject> newestFirst(List<JsonObject> items) {
        items.sort((a, b) -> Long.compare(Long.parseLong(str(b, "send_time")), Long.parseLong(str(a, "send_time"))));
        return items;
    }

    private JsonObject hasNew(String device) {
        List<JsonObject> unread = new ArrayList<>();
        for (JsonObject n : newestFirst(list("news"))) {
            if (!read(device).contains(str(n, "id"))) {
                unread.add(n);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("unreadCount", unread.size());
        if (!unread.isEmpty()) {
            JsonObject first = copy(unread.get(0));
            first.remove("content_for_play");
            first.addProperty("ctime", str(first, "send_time"));
            d.add("firstNewsItem", first);
        }
        return ok("查询成功", d);
    }

    private JsonObject newsList(Map<String, String> p) {
        String type = p.get("news_type");
        long until = num(p.get("first_page_time"), Long.MAX_VALUE);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : newestFirst(list("news"))) {
            if ((type == null || type.equals(str(n, "news_type"))) && Long.parseLong(str(n, "send_time")) <= until) {
                JsonObject row = copy(n);
                row.addProperty("send_time_msg", date(str(n, "send_time")));
                row.addProperty("is_read", read(p.get("phone_uuid")).contains(str(n, "id")) ? 1 : 0);
                rows.add(row);
            }
        }
        Map<String, String> paging = new HashMap<>(p);
        paging.remove("page_size");
        return paged(rows, paging, NEWS_PAGE_SIZE);
    }

    private JsonObject articles(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : newestFirst(filter(list("articles"), "article_type", p.getOrDefault("article_type", "0")))) {
            JsonObject row = copy(a);
            row.remove("body");
            row.addProperty("cover_url", base + "img/cover.png");
            row.addProperty("send_time_msg", date(str(a, "send_time")));
            rows.add(row);
        }
        return paged(rows, p, 20);
    }

    private JsonObject paged(List<JsonObject> rows, Map<String, String> p, int defaultSize) {
        int size = (int) Math.max(1, num(p.get("page_size"), defaultSize));
        int page = (int) Math.max(1, num(p.get("page"), 1));
        int from = Math.min(rows.size(), (page - 1) * size);
        JsonObject d = new JsonObject();
        d.addProperty("count", String.valueOf(rows.size()));
        d.add("list", array(rows.subList(from, Math.min(rows.size(), from + size))));
        return ok("查询成功", d);
    }

    private JsonObject upload(Map<String, byte[]> files, Map<String, String> p) {
        byte[] image = files.get("image");
        if (image == null || image.length == 0) {
            return fail(0, "请选择要上传的图片");
        }
        String name = p.getOrDefault("image.filename", "");
        String ext = name.matches(".*\\.[A-Za-z]{3,4}") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "upload/" + (nextId++) + ext.toLowerCase();
        uploads.put(path, image);
        JsonObject d = new JsonObject();
        d.addProperty("image_url", base + path);
        d.addProperty("small_image_url", base + path);
        return ok("上传成功", d);
    }

    private JsonObject addReport(Map<String, String> p) {
        if (!Arrays.asList("1", "2", "3", "4", "5", "99").contains(p.get("news_type"))) {
            return fail(0, "请选择报料类型");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(nextId++));
        for (String k : new String[]{"uid", "news_type", "current_lng", "current_lat", "content", "images_url"}) {
            r.addProperty(k, p.getOrDefault(k, ""));
        }
        r.addProperty("ctime", now());
        System.out.println("[stubserver] report " + r);
        return ok("报料成功，感谢您的参与", null);
    }

    // ---- map

    /** Points within 30 km of the caller's current_lat/current_lng. */
    private List<JsonObject> near(List<JsonObject> points, Map<String, String> p) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(p.get("current_lat"));
            lng = Double.parseDouble(p.get("current_lng"));
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : points) {
            double dLat = Math.toRadians(o.get("lat").getAsDouble() - lat);
            double dLng = Math.toRadians(o.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            if (6371000 * Math.hypot(dLat, dLng) <= 30000) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject roadImages(Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject o : near(list("road_images"), p)) {
            JsonObject row = copy(o);
            row.remove("image");
            row.remove("send_time");
            row.addProperty("image_url", base + str(o, "image") + "?time=" + System.currentTimeMillis() / 1000);
            row.addProperty("send_time_txt", date(str(o, "send_time")));
            data.add(row);
        }
        return ok("查询成功", data);
    }

    // ---- pages opened in the app's WebViews

    private String page(String route, Map<String, String> p, JsonObject user) {
        StringBuilder b = new StringBuilder();
        switch (route) {
            case "parkCoupons/getStatusPage":
                if (user == null || !signOk(p, user, 0)) {
                    return html("违停减免", "<p>签名错误</p>");
                }
                for (JsonObject r : filter(list("reductions"), "uid", p.get("uid"))) {
                    b.append("<li>").append(esc(str(r, "ctime"))).append(' ').append(esc(str(r, "vehicle_number")))
                            .append("：").append(esc(str(r, "status_msg"))).append("<pre>")
                            .append(esc(str(r, "apply_content"))).append("</pre></li>");
                }
                return html("违停减免记录", b.length() == 0 ? "<p>暂无申请记录</p>" : "<ul>" + b + "</ul>");
            case "vehicle/illegalRecordPage": {
                if (p.containsKey("uid") && (user == null || !(signOk(p, user, 0) || signOk(p, user, 1)))) {
                    return html("违章查询", "<p>签名错误</p>");
                }
                String key = p.getOrDefault("vehicle_number", "").toUpperCase() + "|"
                        + p.get("vehicle_frame_number") + "|" + p.get("engine_number");
                JsonElement records = db.getAsJsonObject("violations").get(key);
                if (records != null) {
                    for (JsonElement e : records.getAsJsonArray()) {
                        JsonObject v = e.getAsJsonObject();
                        b.append("<li>").append(esc(str(v, "time"))).append(' ').append(esc(str(v, "address")))
                                .append(' ').append(esc(str(v, "action"))).append("，记").append(str(v, "score"))
                                .append("分，罚款").append(str(v, "fine")).append("元</li>");
                    }
                }
                return html("违章查询：" + esc(p.getOrDefault("vehicle_number", "")),
                        b.length() == 0 ? "<p>暂无违章记录</p>" : "<ul>" + b + "</ul>");
            }
            case "feedback/actAddPage":
                return html("意见反馈", "<form method='post' action='index.php?c=feedback&a=actAdd'>"
                        + "<input type='hidden' name='from_type' value='" + esc(p.getOrDefault("from_type", "")) + "'>"
                        + "<p>手机号 <input name='phone' value='" + esc(p.getOrDefault("phone", "")) + "'></p>"
                        + "<p><textarea name='content' rows='6' cols='30'></textarea></p>"
                        + "<p><button type='submit'>提交</button></p></form>");
            case "feedback/actAdd":
                if (p.getOrDefault("content", "").trim().isEmpty()) {
                    return html("意见反馈", "<p>请填写反馈内容</p>");
                }
                return html("意见反馈", "<p>提交成功，感谢您的反馈！</p>");
            case "passwordReset/resetPasswordByMsg":
                return html("忘记密码", "<form method='post' action='index.php?c=passwordReset&a=sendMsg'>"
                        + "<p>手机号 <input name='phone'></p><p><button type='submit'>获取验证码</button></p></form>");
            case "passwordReset/sendMsg": {
                String phone = p.getOrDefault("phone", "");
                JsonObject sent = sendCode("reset", phone, false);
                if (sent.get("code").getAsInt() != 1) {
                    return html("忘记密码", "<p>" + esc(str(sent, "msg")) + "</p>");
                }
                return html("忘记密码", "<form method='post' action='index.php?c=passwordReset&a=doReset'>"
                        + "<input type='hidden' name='phone' value='" + esc(phone) + "'>"
                        + "<p>验证码 <input name='verify_code'></p><p>新密码 <input type='password' name='password'></p>"
                        + "<p><button type='submit'>重置密码</button></p></form>");
            }
            case "passwordReset/doReset": {
                JsonObject u = userByPhone(p.get("phone"));
                String password = p.getOrDefault("password", "");
                if (u == null || password.length() < 6) {
                    return html("忘记密码", "<p>请填写至少6位的新密码</p>");
                }
                if (!takeCode("reset", p.get("phone"), p.get("verify_code"))) {
                    return html("忘记密码", "<p>验证码错误或已过期</p>");
                }
                u.addProperty("password", hash(password));
                return html("忘记密码", "<p>密码已重置，请使用新密码登录。</p>");
            }
            case "article/detail": {
                JsonObject a = find(list("articles"), "id", p.get("id"));
                if (a == null) {
                    return html("交警动态", "<p>文章不存在</p>");
                }
                return html(esc(str(a, "title")), "<p>" + date(str(a, "send_time")) + "</p><img src='" + base
                        + "img/cover.png'><p>" + esc(str(a, "body")) + "</p>");
            }
            case "news/organizationPage":
                for (JsonObject o : list("offices")) {
                    b.append("<li>").append(esc(str(o, "name"))).append("<br>").append(esc(str(o, "address")))
                            .append("<br>电话：").append(esc(str(o, "phone"))).append("</li>");
                }
                return html("办事机构", "<ul>" + b + "</ul>");
            case "news/convenienceListPage":
                for (JsonObject o : list("convenience")) {
                    b.append("<h4>").append(esc(str(o, "title"))).append("</h4><p>").append(esc(str(o, "content"))).append("</p>");
                }
                return html("便民信息", b.toString());
            default:
                System.out.println("[stubserver] unknown route " + route);
                return html("404", "<p>页面不存在</p>");
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    // ---- the sign of http/CreateSign.java: Base64(lower-hex MD5(key + phone_client_id + "&" + encoded sorted fields))

    private boolean signOk(Map<String, String> p, JsonObject user, int timeShift) {
        TreeMap<String, String> fields = new TreeMap<>(p);
        String given = fields.remove("sign");
        if (timeShift != 0) {
            fields.put("time", String.valueOf(num(fields.get("time"), 0) + timeShift));
        }
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            joined.append(joined.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String encoded = URLEncoder.encode(joined.toString(), StandardCharsets.UTF_8).replace("*", "%2A").replace("+", "%20");
        String pcid = user == null ? "null" : str(user, "phone_client_id");
        String sign = Base64.getEncoder().encodeToString(md5(SYS_KEY + pcid + "&" + encoded).getBytes(StandardCharsets.UTF_8));
        return sign.equals(given);
    }

    private static String md5(String s) {
        return digest("MD5", s);
    }

    private static String hash(String password) {
        return digest("SHA-256", "stubserver:" + password);
    }

    private static String digest(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON state helpers

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject r = fail(1, msg);
        if (data != null) {
            r.add("data", data);
        }
        r.addProperty("md5", md5(String.valueOf(data)));
        return r;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.addProperty("md5", "");
        return r;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> rows, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (str(o, key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> rows, String key, String value) {
        List<JsonObject> found = filter(rows, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject findCar(String uid, String plate) {
        return find(filter(list("vehicles"), "uid", uid), "vehicle_number", plate);
    }

    private JsonObject userByPhone(String phone) {
        return find(new ArrayList<>(users.values()), "phone", phone);
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject copy(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            c.add(e.getKey(), e.getValue());
        }
        return c;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String now() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    private static String date(String unixSeconds) {
        return format("yyyy-MM-dd HH:mm", new Date(Long.parseLong(unixSeconds) * 1000));
    }

    private static String format(String pattern, Date d) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(d);
    }

    /** Compares dotted version names numerically ("2.10.0" > "2.9.1"). */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    // ---- HTTP plumbing

    private static Map<String, String> form(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Splits a multipart/form-data body into text fields and file parts (a file's name goes to "name.filename"). */
    private static void multipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int at = s.indexOf(boundary);
        while (at >= 0 && !s.startsWith("--", at + boundary.length())) {
            int head = at + boundary.length() + 2;
            int start = s.indexOf("\r\n\r\n", head);
            int end = s.indexOf("\r\n" + boundary, start);
            if (start < 0 || end < 0) {
                break;
            }
            String headers = new String(body, head, start - head, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile(";\\s*filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    files.put(name.group(1), Arrays.copyOfRange(body, start + 4, end));
                    fields.put(name.group(1) + ".filename", file.group(1));
                } else {
                    fields.put(name.group(1), new String(body, start + 4, end - start - 4, StandardCharsets.UTF_8));
                }
            }
            at = end + 2;
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(path);
        }
        if (bytes == null && !path.contains("..")) {
            try (InputStream in = resource("www/" + path)) {
                bytes = in == null ? null : in.readAllBytes();
            }
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = path.endsWith(".html") ? "text/html; charset=utf-8"
                : path.endsWith(".png") ? "image/png" : "image/jpeg";
        send(ex, type, bytes);
    }

    private static InputStream resource(String name) {
        return Backend.class.getResourceAsStream("/stubserver/" + name);
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
