// Stand-in for the points and growth-level service (POINT host: userIntegral, clockIn, party, watchPush, exchange, h5api, userIncrease, grade, appSetUp/appSetIn) and the points and growth pages, kept in memory.
package com.renrofen.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each user (known by the token of the Authorization header) has a points balance, a growth value
 * and their records, kept in memory. The tasks of the data file ("points.tasks") earn points and
 * growth once a day: the daily sign-in (clockIn/sign), the daily login (clockIn/login) and
 * watching (watchPush/add, once the day's watched time reaches the task's watchMinutes). The goods
 * of the data file are exchanged for points only when the balance covers them and some are left;
 * goods that stand for a paid product (typeConfig.productId) are never granted. The grade is the
 * data file's level whose numBegin..numEnd holds the growth value. A user's account is kept by user
 * id: a token the accounts (UserAccounts) know names its user, any other Bearer value is taken as the
 * user id (the grade pages send that); a user of the data file's "points.users" starts with the
 * growth records there (newest first), their growth value the records' sum. The CMS pages of the points
 * home and of the quick growth upgrade ("points.pages", by page id) carry the tasks' action types.
 * Answers are in the form {error, error_description, data}; error "0" is success.
 */
final class Points {
    private static final Pattern PAGE = Pattern.compile("/api/v31/[^/]+/[^/]+/page/([^/]+)\\.json");
    /** Task events (the "on" of a task in the data file). */
    private static final String SIGN = "sign", LOGIN = "login", WATCH = "watch";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final JsonObject conf;
    private final String baseUrl;
    /** Users by user id. */
    private final Map<String, Account> accounts = new HashMap<>();
    /** The accounts, whose tokens name their users. */
    private final UserAccounts users;
    /** Goods left by goods id (starting from the data file's number). */
    private final Map<Integer, Integer> stock = new HashMap<>();
    private int seq;

    /** One user's points, growth, records and exchanges. */
    private static final class Account {
        int usable, plus, minus, growth;
        final String created = now();
        /** Newest first. */
        final List<JsonObject> pointRecords = new ArrayList<>();
        final List<JsonObject> growthRecords = new ArrayList<>();
        /** Exchange records (Record form), newest first; each with its goods id and, for codes, its code. */
        final List<JsonObject> exchanges = new ArrayList<>();
        final Map<String, String> codes = new HashMap<>();
        /** Task typeKey -> the day it was last done. */
        final Map<String, String> doneOn = new HashMap<>();
        String watchDay = "";
        long watchedMs;
    }

    Points(Catalog data, String baseUrl, UserAccounts users) {
        this.conf = data.object("points");
        this.baseUrl = baseUrl;
        this.users = users;
        for (JsonElement e : array(conf, "goods")) {
            JsonObject g = e.getAsJsonObject();
            stock.put(g.get("id").getAsInt(), g.has("number") ? g.get("number").getAsInt() : 0);
        }
    }

    /** Answers the request when it is one of this service's; false when it is not. */
    boolean route(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        Matcher m = PAGE.matcher(path);
        if (m.matches()) {
            JsonObject pages = conf.has("pages") ? conf.getAsJsonObject("pages") : new JsonObject();
            if (!pages.has(m.group(1))) return false;
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", "0");
            r.addProperty("errorMessage", "");
            r.add("data", pages.get(m.group(1)));
            json(ex, r);
            return true;
        }
        switch (path) {
            case "/appSetUp/get":
                json(ex, ok(conf.has("rule") ? conf.get("rule") : new JsonObject()));
                return true;
            case "/appSetIn/get":
                json(ex, ok(conf.has("gradeRule") ? conf.get("gradeRule") : new JsonObject()));
                return true;
            case "/party/listNoUser":
                json(ex, ok(tasks(null)));
                return true;
            case "/userIntegral/get":
            case "/userIntegral/recordList":
            case "/userIncrease/get":
            case "/userIncrease/recordList":
            case "/party/list":
            case "/grade/list":
            case "/clockIn/sign":
            case "/clockIn/login":
            case "/watchPush/add":
            case "/exchange/list":
            case "/exchange/listRecord":
            case "/exchange/cash":
            case "/exchange/ticket":
            case "/exchange/sendTicket":
            case "/h5api/qrcodeUrl":
                break;
            default:
                return false;
        }
        String token = StandInServer.token(ex);
        if (token == null) {
            json(ex, fail("401", "用户未登录"));
            return true;
        }
        synchronized (this) {
            String id = users.userId(token);
            String user = id != null ? id : token;
            Account a = accounts.computeIfAbsent(user, this::account);
            json(ex, answer(a, path, q));
        }
        return true;
    }

    private JsonObject answer(Account a, String path, Map<String, String> q) {
        switch (path) {
            case "/userIntegral/get": {
                JsonObject d = new JsonObject();
                d.addProperty("channel", q.get("channel"));
                d.addProperty("integralUsable", a.usable);
                d.addProperty("integralPlus", a.plus);
                d.addProperty("integralMinus", a.minus);
                d.addProperty("integralExpires", 0);
                d.addProperty("gmtCreate", a.created);
                d.addProperty("gmtModified", a.pointRecords.isEmpty() ? a.created : Catalog.str(a.pointRecords.get(0), "gmtCreate"));
                return ok(d);
            }
            case "/userIntegral/recordList":
                return ok(page(a.pointRecords, q));
            case "/userIncrease/get": {
                JsonObject grade = gradeOf(a.growth);
                JsonObject next = nextGrade(grade);
                JsonObject d = new JsonObject();
                d.addProperty("increase", a.growth);
                d.addProperty("grade", grade == null ? null : Catalog.str(grade, "name"));
                d.addProperty("gradeIcon", grade == null ? null : Catalog.str(grade, "icon"));
                d.addProperty("caption", next == null ? "已达最高等级"
                        : "再获得" + (next.get("numBegin").getAsInt() - a.growth) + "成长值升级" + Catalog.str(next, "name"));
                return ok(d);
            }
            case "/userIncrease/recordList":
                return ok(page(a.growthRecords, q));
            case "/party/list":
                return ok(tasks(a));
            case "/grade/list":
                return ok(grades(a));
            case "/clockIn/sign": {
                JsonObject task = taskOn(SIGN);
                if (task == null) return fail("404", "暂无签到任务");
                if (today().equals(a.doneOn.get(Catalog.str(task, "typeKey")))) return fail("1", "今日已签到");
                complete(a, task);
                return ok(JsonNull.INSTANCE);
            }
            case "/clockIn/login": {
                JsonObject task = taskOn(LOGIN);
                if (task != null && !today().equals(a.doneOn.get(Catalog.str(task, "typeKey")))) complete(a, task);
                return ok(JsonNull.INSTANCE);
            }
            case "/watchPush/add": {
                if (!today().equals(a.watchDay)) {
                    a.watchDay = today();
                    a.watchedMs = 0;
                }
                a.watchedMs += Math.max(0, number(q.get("watchDuration")));
                JsonObject task = taskOn(WATCH);
                if (task != null && !today().equals(a.doneOn.get(Catalog.str(task, "typeKey")))
                        && a.watchedMs >= intOf(task, "watchMinutes") * 60_000L) {
                    complete(a, task);
                }
                return ok(JsonNull.INSTANCE);
            }
            case "/exchange/list": {
                int mode = (int) number(q.get("mode"));
                JsonArray out = new JsonArray();
                for (JsonObject rec : a.exchanges) {
                    JsonObject g = goods(rec.get("exchangeId").getAsInt());
                    if (g == null || mode(g) != mode) continue;
                    JsonObject item = new JsonObject();
                    item.add("exchange", asExchange(g));
                    item.add("record", rec);
                    out.add(item);
                }
                return ok(out);
            }
            case "/exchange/listRecord":
                return ok(goodsList(a, (int) number(q.get("mode")),
                        "true".equals(q.get("ignoreGoods")), "true".equals(q.get("ignoreProduct"))));
            case "/exchange/cash":
                return exchange(a, (int) number(q.get("exchangeId")));
            case "/exchange/ticket": {
                String code = a.codes.get(q.get("exchangeRecordId"));
                return code == null ? fail("404", "兑换记录不存在") : ok(new com.google.gson.JsonPrimitive(code));
            }
            case "/exchange/sendTicket": {
                JsonObject rec = record(a, q.get("exchangeRecordId"));
                String phone = q.get("phone");
                if (rec == null || !a.codes.containsKey(q.get("exchangeRecordId"))) return fail("404", "兑换记录不存在");
                if (phone == null || !phone.matches("1\\d{10}")) return fail("400", "手机号码格式不正确");
                rec.addProperty("exchangePhone", phone);
                rec.addProperty("gmtModified", now());
                return ok(JsonNull.INSTANCE);
            }
            case "/h5api/qrcodeUrl": {
                // The page where the phone fills in the delivery address of a gift record, or
                // asks for a grade gift.
                String id = q.get("id");
                if (id != null) {
                    if (record(a, id) == null) return fail("404", "兑换记录不存在");
                    return ok(new com.google.gson.JsonPrimitive(baseUrl + "points/address?record=" + id));
                }
                return ok(new com.google.gson.JsonPrimitive(baseUrl + "points/gift?exchangeId=" + q.get("exchangeId")));
            }
            default:
                return fail("404", "not found");
        }
    }

    /** A new account: the user's growth records of the data file, and their growth. */
    private Account account(String user) {
        Account a = new Account();
        JsonObject users = conf.has("users") ? conf.getAsJsonObject("users") : new JsonObject();
        JsonObject u = users.has(user) ? users.getAsJsonObject(user) : new JsonObject();
        for (JsonElement e : array(u, "growthRecords")) {
            JsonObject r = e.getAsJsonObject();
            a.growth += intOf(r, "increaseChange");
            a.growthRecords.add(change("g", intOf(r, "changeType"), intOf(r, "increaseChange"), Catalog.str(r, "title"),
                    Catalog.str(r, "gmtCreate"), "increaseChange"));
        }
        return a;
    }

    /** Spends the goods' points when the balance covers them and some are left; refused otherwise. */
    private JsonObject exchange(Account a, int goodsId) {
        JsonObject g = goods(goodsId);
        if (g == null || bool(g, "disable")) return fail("404", "兑换商品不存在");
        if (g.has("typeConfig") && !Catalog.str(g.getAsJsonObject("typeConfig"), "productId").isEmpty()) {
            return fail("403", "该商品暂不支持兑换");
        }
        int price = intOf(g, "integral");
        if (stock.getOrDefault(goodsId, 0) < 1) return fail("410", "已兑完");
        if (mode(g) == 2 && !gradeReach(g, a)) return fail("403", "等级未达到");
        if (a.usable < price) return fail("402", "积分不足");
        stock.put(goodsId, stock.get(goodsId) - 1);
        a.usable -= price;
        a.minus += price;
        String time = now();
        a.pointRecords.add(0, change("p", intOf(conf, "exchangeChangeType"), -price, "兑换" + Catalog.str(g, "name"), time, "integralChange"));
        JsonObject rec = new JsonObject();
        String id = "e" + (++seq);
        rec.addProperty("id", id);
        rec.addProperty("exchangeId", goodsId);
        rec.addProperty("targetId", Catalog.str(g, "targetId"));
        rec.addProperty("targetType", intOf(g, "type"));
        rec.addProperty("exchangeDatetime", time);
        rec.addProperty("exchangePhone", (String) null);
        rec.addProperty("userPhone", (String) null);
        rec.addProperty("gmtCreate", time);
        rec.addProperty("gmtModified", time);
        a.exchanges.add(0, rec);
        if (intOf(g, "type") == -102) {
            a.codes.put(id, Integer.toString(Math.abs((id + time + goodsId).hashCode()) % 100_000_000 + 100_000_000, 36).toUpperCase());
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        return ok(d);
    }

    /** The goods of a mode, each with what is left (number); grade gifts also say whether the user may have them. */
    private JsonArray goodsList(Account a, int mode, boolean ignoreGoods, boolean ignoreProduct) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(conf, "goods")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            if (mode(g) != mode || bool(g, "disable")) continue;
            boolean product = g.has("typeConfig") && !Catalog.str(g.getAsJsonObject("typeConfig"), "productId").isEmpty();
            if (ignoreProduct && product || ignoreGoods && !product) continue;
            int id = g.get("id").getAsInt();
            g.addProperty("mode", mode);
            g.addProperty("number", stock.getOrDefault(id, 0));
            if (mode == 2) {
                JsonObject rec = null;
                for (JsonObject r : a.exchanges) if (r.get("exchangeId").getAsInt() == id) { rec = r; break; }
                g.addProperty("gradeReach", gradeReach(g, a));
                g.addProperty("exchaged", rec != null);
                g.addProperty("exchangeRecordId", rec == null ? null : Catalog.str(rec, "id"));
            }
            out.add(g);
        }
        return out;
    }

    /** Whether the user's grade is one the gift names (modeConfig.gradeIds); any grade when none is named. */
    private boolean gradeReach(JsonObject g, Account a) {
        JsonArray ids = g.has("modeConfig") ? array(g.getAsJsonObject("modeConfig"), "gradeIds") : new JsonArray();
        if (ids.size() == 0) return true;
        JsonObject grade = gradeOf(a.growth);
        if (grade == null) return false;
        for (JsonElement e : ids) {
            if (e.getAsJsonObject().get("gradeId").getAsInt() == grade.get("id").getAsInt()) return true;
        }
        return false;
    }

    /** The goods in the Exchange form of an exchange record. */
    private static JsonObject asExchange(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("number");
        o.remove("modeConfig");
        return o;
    }

    /** The tasks of the data file (PointTaskBean), finished when done today by the user (none without a user). */
    private JsonArray tasks(Account a) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(conf, "tasks")) {
            JsonObject t = e.getAsJsonObject();
            boolean done = a != null && today().equals(a.doneOn.get(Catalog.str(t, "typeKey")));
            JsonObject o = new JsonObject();
            o.addProperty("typeKey", Catalog.str(t, "typeKey"));
            o.addProperty("type", Catalog.str(t, "type"));
            o.addProperty("name", Catalog.str(t, "name"));
            o.addProperty("subname", Catalog.str(t, "subname"));
            o.addProperty("image", Catalog.str(t, "image"));
            o.addProperty("finished", done);
            o.addProperty("statusName", Catalog.str(t, done ? "doneName" : "todoName"));
            out.add(o);
        }
        return out;
    }

    private JsonObject taskOn(String event) {
        for (JsonElement e : array(conf, "tasks")) {
            if (event.equals(Catalog.str(e.getAsJsonObject(), "on"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Marks the task done today and adds its points and growth, with a record of each. */
    private void complete(Account a, JsonObject task) {
        a.doneOn.put(Catalog.str(task, "typeKey"), today());
        int points = intOf(task, "points"), growth = intOf(task, "growth");
        int type = intOf(task, "type");
        String time = now();
        if (points > 0) {
            a.usable += points;
            a.plus += points;
            a.pointRecords.add(0, change("p", type, points, Catalog.str(task, "name"), time, "integralChange"));
        }
        if (growth > 0) {
            a.growth += growth;
            a.growthRecords.add(0, change("g", type, growth, Catalog.str(task, "name"), time, "increaseChange"));
        }
    }

    private JsonObject change(String prefix, int type, int amount, String title, String time, String field) {
        JsonObject r = new JsonObject();
        r.addProperty("id", prefix + (++seq));
        r.addProperty("changeType", type);
        r.addProperty(field, amount);
        r.addProperty("title", title);
        r.addProperty("gmtCreate", time);
        return r;
    }

    /**
     * A page of records (newest first) filtered by changeType: count of them after queryId (the
     * last one already shown), or before it with prev=true; from the newest without queryId.
     * nextId/prevId name the last/first record of the page when more lie beyond it, else null.
     */
    private static JsonObject page(List<JsonObject> records, Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        String type = q.get("changeType");
        for (JsonObject r : records) {
            if (type == null || type.isEmpty() || type.equals(Catalog.str(r, "changeType"))) list.add(r);
        }
        int count = q.containsKey("count") ? Math.max(1, (int) number(q.get("count"))) : 20;
        String queryId = q.get("queryId");
        int at = -1;
        for (int i = 0; queryId != null && i < list.size(); i++) {
            if (queryId.equals(Catalog.str(list.get(i), "id"))) at = i;
        }
        int from, to;
        if (queryId == null || queryId.isEmpty()) {
            from = 0;
            to = Math.min(list.size(), count);
        } else if (at < 0) {
            from = to = 0;
        } else if ("true".equals(q.get("prev"))) {
            to = at;
            from = Math.max(0, at - count);
        } else {
            from = at + 1;
            to = Math.min(list.size(), from + count);
        }
        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) data.add(list.get(i));
        JsonObject d = new JsonObject();
        d.add("data", data);
        d.addProperty("nextId", to < list.size() && to > from ? Catalog.str(list.get(to - 1), "id") : null);
        d.addProperty("prevId", from > 0 && to > from ? Catalog.str(list.get(from), "id") : null);
        return d;
    }

    /**
     * The grade levels of the data file (GradeList.Data), each naming the next one and the growth
     * the user still needs to reach it (nextGrade; 0 for the last level).
     */
    private JsonArray grades(Account a) {
        JsonArray levels = array(conf, "grades");
        JsonArray out = new JsonArray();
        for (int i = 0; i < levels.size(); i++) {
            JsonObject g = levels.get(i).getAsJsonObject().deepCopy();
            JsonObject next = i + 1 < levels.size() ? levels.get(i + 1).getAsJsonObject() : null;
            g.addProperty("nextGrade", next == null ? 0 : Math.max(0, intOf(next, "numBegin") - a.growth));
            g.addProperty("nextName", next == null ? null : Catalog.str(next, "name"));
            if (!g.has("disable")) g.addProperty("disable", false);
            out.add(g);
        }
        return out;
    }

    private JsonObject gradeOf(int growth) {
        JsonObject found = null;
        for (JsonElement e : array(conf, "grades")) {
            JsonObject g = e.getAsJsonObject();
            if (growth >= intOf(g, "numBegin")) found = g;
        }
        return found;
    }

    private JsonObject nextGrade(JsonObject grade) {
        JsonArray levels = array(conf, "grades");
        for (int i = 0; grade != null && i + 1 < levels.size(); i++) {
            if (levels.get(i).getAsJsonObject().get("id").equals(grade.get("id"))) return levels.get(i + 1).getAsJsonObject();
        }
        return grade == null && levels.size() > 0 ? levels.get(0).getAsJsonObject() : null;
    }

    private JsonObject goods(int id) {
        for (JsonElement e : array(conf, "goods")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject record(Account a, String id) {
        for (JsonObject r : a.exchanges) if (Catalog.str(r, "id").equals(id)) return r;
        return null;
    }

    private static int mode(JsonObject g) {
        return g.has("mode") ? g.get("mode").getAsInt() : 1;
    }


    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("error", "0");
        r.addProperty("error_description", "");
        r.add("data", data);
        return r;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("error", code);
        r.addProperty("error_description", message);
        r.add("data", JsonNull.INSTANCE);
        return r;
    }

    private void json(HttpExchange ex, JsonObject body) throws IOException {
        StandInServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static int intOf(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
