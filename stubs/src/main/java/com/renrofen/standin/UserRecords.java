// Stand-in for the user-behaviour server (USER_BEHAVIOR host, uaction/...): each user's records in the cloud (history, favourites and chasing, follows and persons, subscriptions, thumbs-up, reservations, one-click reservations, the navigation preference), kept in memory.
package com.renrofen.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The records of the user centre (com.renrofen.uc, UserCenterNetService), per user (the token of
 * the Authorization header) and per kind, the path after uaction/:
 * <ul>
 * <li>POST uaction/{kind} (a list of UserCenterBean, at most REPORT_DATA_MAX; for tvRev one bean):
 * adds them, or replaces the user's record of the same content, newest first;</li>
 * <li>GET uaction/{kind}?pageIndex&pageSize[&type]: a page (pageIndex from 1) of the user's records,
 * newest first, as UserCenterBeanList {list, total}, their cms_program_info filled in from the
 * contents when the content is known;</li>
 * <li>DELETE uaction/{kind}?contents=a,b (tvRev: content=a) removes those records, without
 * contents all of the kind;</li>
 * <li>GET uaction/{kind}/exist?content&contentType&type: error_code 882004 when the user holds
 * the record, 0 when not (the check UCServiceWrapper.exist reads);</li>
 * <li>POST uaction/cms/updates: the content info (CmsProgramInfoBean) of the content ids asked.</li>
 * <li>GET uaction/preference/nav: the nav ids the user saved, in the user's order (none at first);
 * POST (a list of nav ids) keeps them; both in the CMS form (ModelResult {errorCode, data}).</li>
 * </ul>
 * The answers are ResultBean ({error_code, error, error_description}); without a user token:
 * HTTP 401 and error_code 882001 (user check failed).
 * Kinds that share a path are told apart by the bean type (UCUtils.getType): on collections the
 * chasing records (type 12) and the favourites (the rest), on concerns the persons (type 6, listed
 * by concerns/personx) and the follows (the rest). history is also posted to historys/program.
 */
final class UserRecords {
    private static final Pattern PATH = Pattern.compile(
            "/uaction/(historys(?:/program)?|collections|concerns(?:/personx)?|subscribes|thumbups|reservations|tvRev)(/exist)?");

    /** The user-centre error codes (UCConstant). */
    private static final int OK = 0;
    private static final int MISS_REQUEST_PARAMETER = 881002;
    private static final int INVALID_REQUEST = 881003;
    private static final int VALIDATE_ILLEGAL = 882001;
    private static final int CHECK_LIMIT = 882003;
    private static final int EXIST = 882004;
    /** The most beans one report may carry (UCConstant.REPORT_DATA_MAX). */
    private static final int REPORT_DATA_MAX = 10;
    private static final int TYPE_CHASING = 12;
    private static final int TYPE_PERSON = 6;
    /** The type of the one-click (column) reservations. */
    private static final int TYPE_ONE_CLICK = 4;

    private final Catalog data;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** user token -> kind -> records, newest first. */
    private final Map<String, Map<String, List<JsonObject>>> records = new HashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    /** user token -> the nav ids of the user's navigation preference. */
    private final Map<String, JsonArray> navPreferences = new HashMap<>();

    UserRecords(Catalog data, String baseUrl) {
        this.data = data;
    }

    /** Answers the request when it is one of this service's; false when it is not. */
    boolean route(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        boolean cmsUpdates = path.equals("/uaction/cms/updates");
        boolean navPreference = path.equals("/uaction/preference/nav");
        Matcher m = PATH.matcher(path);
        if (!cmsUpdates && !navPreference && !m.matches()) {
            return false;
        }
        String user = StandInServer.token(ex);
        if (user == null) {
            send(ex, 401, result(VALIDATE_ILLEGAL, "invalid_token", "用户校验非法"));
            return true;
        }
        String method = ex.getRequestMethod();
        if (cmsUpdates) {
            if (!"POST".equals(method)) return false;
            cmsUpdates(ex, ex.getRequestHeaders().getFirst("Content-Type"), body);
            return true;
        }
        if (navPreference) {
            return navPreference(ex, user, method, body);
        }
        String kind = m.group(1);
        String part = null;
        if (kind.equals("historys/program")) {
            kind = "historys";
        } else if (kind.equals("concerns/personx")) {
            kind = "concerns";
            part = "person";
        }
        if (m.group(2) != null) {
            if (!"GET".equals(method)) return false;
            exist(ex, user, kind, q);
        } else if ("POST".equals(method)) {
            report(ex, user, kind, body);
        } else if ("GET".equals(method)) {
            if (part == null) part = partOfQuery(kind, q);
            list(ex, user, kind, part, q);
        } else if ("DELETE".equals(method)) {
            delete(ex, user, kind, q, ex.getRequestHeaders().getFirst("uc_type"));
        } else {
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- the calls

    /** Adds the posted beans (a list, or one bean for tvRev), replacing the user's record of the same content. */
    private void report(HttpExchange ex, String user, String kind, String body) throws IOException {
        JsonElement posted;
        try {
            posted = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            posted = JsonNull.INSTANCE;
        }
        List<JsonObject> beans = new ArrayList<>();
        if (posted != null && posted.isJsonArray()) {
            for (JsonElement e : posted.getAsJsonArray()) {
                if (e.isJsonObject()) beans.add(e.getAsJsonObject());
            }
        } else if (posted != null && posted.isJsonObject()) {
            beans.add(posted.getAsJsonObject());
        }
        if (beans.isEmpty()) {
            send(ex, 200, result(MISS_REQUEST_PARAMETER, "invalid_request", "没有要保存的数据"));
            return;
        }
        if (beans.size() > REPORT_DATA_MAX) {
            send(ex, 200, result(CHECK_LIMIT, "invalid_request", "一次最多保存" + REPORT_DATA_MAX + "条"));
            return;
        }
        for (JsonObject b : beans) {
            if (Catalog.str(b, "content").isEmpty()) {
                send(ex, 200, result(MISS_REQUEST_PARAMETER, "invalid_request", "content不能为空"));
                return;
            }
        }
        JsonArray saved = new JsonArray();
        synchronized (records) {
            List<JsonObject> list = kindOf(user, kind);
            for (JsonObject b : beans) {
                JsonObject r = b.deepCopy();
                if (kind.equals("tvRev")) r.addProperty("type", TYPE_ONE_CLICK);
                String part = partOfType(kind, intOf(r, "type"));
                String content = Catalog.str(r, "content");
                JsonObject old = find(list, kind, part, content);
                if (old != null) list.remove(old);
                r.addProperty("id", old != null ? old.get("id").getAsLong() : nextId.getAndIncrement());
                if (!r.has("act_time") || r.get("act_time").isJsonNull()) {
                    r.addProperty("act_time", System.currentTimeMillis());
                }
                r.addProperty("is_logined", true);
                r.addProperty("is_local", false);
                r.remove("uc_type");
                list.add(0, r);
                saved.add(r);
            }
        }
        JsonObject answer = result(OK, null, null);
        if (kind.equals("tvRev")) {
            // The reservation as the one-click calls answer it (ResultBean.ReservationOneClickData).
            JsonArray reserved = new JsonArray();
            for (JsonElement e : saved) reserved.add(oneClickData(e.getAsJsonObject()));
            answer.add("data", reserved);
        }
        send(ex, 200, answer);
    }

    /** GET: the nav ids the user saved (none at first); POST: keeps the list of ids sent. */
    private boolean navPreference(HttpExchange ex, String user, String method, String body) throws IOException {
        if ("GET".equals(method)) {
            synchronized (navPreferences) {
                JsonArray ids = navPreferences.get(user);
                send(ex, 200, StandInServer.cms(ids != null ? ids.deepCopy() : new JsonArray()));
            }
            return true;
        }
        if (!"POST".equals(method)) return false;
        JsonElement posted;
        try {
            posted = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            posted = JsonNull.INSTANCE;
        }
        if (posted == null || !posted.isJsonArray()) {
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", String.valueOf(MISS_REQUEST_PARAMETER));
            r.addProperty("errorMessage", "没有要保存的导航");
            send(ex, 200, r);
            return true;
        }
        synchronized (navPreferences) {
            navPreferences.put(user, posted.getAsJsonArray());
        }
        send(ex, 200, StandInServer.cms(new JsonPrimitive("ok")));
        return true;
    }

    /** A page of the user's records of the kind (of one part of it when part is given), newest first. */
    private void list(HttpExchange ex, String user, String kind, String part, Map<String, String> q) throws IOException {
        JsonArray all = new JsonArray();
        synchronized (records) {
            List<JsonObject> list = new ArrayList<>(kindOf(user, kind));
            list.sort((a, b) -> Long.compare(longOf(b, "act_time"), longOf(a, "act_time")));
            for (JsonObject r : list) {
                if (part == null || part.equals(partOfType(kind, intOf(r, "type")))) all.add(withCmsInfo(r.deepCopy()));
            }
        }
        JsonObject page = new JsonObject();
        page.add("list", Catalog.slice(all, pages(q)));
        page.addProperty("total", all.size());
        send(ex, 200, page);
    }

    /** Removes the records of the contents asked (contents=a,b, or content=a), or all of the kind. */
    private void delete(HttpExchange ex, String user, String kind, Map<String, String> q, String ucType) throws IOException {
        String ids = q.containsKey("contents") ? q.get("contents") : q.get("content");
        // collections and concerns each hold two kinds of records; the user-centre type the
        // request names (its uc_type header) tells which one is meant, else both are.
        String part = partOfUcType(kind, ucType);
        synchronized (records) {
            List<JsonObject> list = kindOf(user, kind);
            if (ids == null) {
                list.removeIf(r -> part == null || part.equals(partOfType(kind, intOf(r, "type"))));
            } else {
                List<String> contents = Arrays.asList(ids.split(","));
                list.removeIf(r -> contents.contains(Catalog.str(r, "content"))
                        && (part == null || part.equals(partOfType(kind, intOf(r, "type")))));
            }
        }
        send(ex, 200, result(OK, null, null));
    }

    /** 882004 when the user holds a record of the content (of the part its type names), else 0. */
    private void exist(HttpExchange ex, String user, String kind, Map<String, String> q) throws IOException {
        String content = q.get("content");
        if (content == null || content.isEmpty()) {
            send(ex, 200, result(MISS_REQUEST_PARAMETER, "invalid_request", "content不能为空"));
            return;
        }
        Integer type = null;
        if (q.containsKey("type")) {
            try {
                type = Integer.valueOf(q.get("type").trim());
            } catch (NumberFormatException e) {
                send(ex, 200, result(INVALID_REQUEST, "invalid_request", "type不合法"));
                return;
            }
        }
        if (kind.equals("tvRev")) type = TYPE_ONE_CLICK;
        boolean held;
        synchronized (records) {
            held = find(kindOf(user, kind), kind, partOfType(kind, type), content) != null;
        }
        send(ex, 200, held ? result(EXIST, "exist", "已存在") : result(OK, null, null));
    }

    /** The content info (CmsProgramInfoBeanList) of the known ones of the content ids asked. */
    private void cmsUpdates(HttpExchange ex, String contentType, String body) throws IOException {
        List<String> ids = new ArrayList<>();
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0 && URLDecoder.decode(pair.substring(0, i), "UTF-8").equals("contents")) {
                    ids.add(URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        } else {
            JsonElement contents = StandInServer.jsonBody(body).get("contents");
            if (contents != null && contents.isJsonArray()) {
                for (JsonElement e : contents.getAsJsonArray()) {
                    if (!e.isJsonNull()) ids.add(e.getAsString());
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject info = cmsInfo(id);
            if (info != null) list.add(info);
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("total", list.size());
        send(ex, 200, r);
    }

    // ---------------------------------------------------------------- the records

    private List<JsonObject> kindOf(String user, String kind) {
        return records.computeIfAbsent(user, u -> new HashMap<>()).computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The record of the content in the list (in the part given, when given), or null. */
    private static JsonObject find(List<JsonObject> list, String kind, String part, String content) {
        for (JsonObject r : list) {
            if (content.equals(Catalog.str(r, "content"))
                    && (part == null || part.equals(partOfType(kind, intOf(r, "type"))))) {
                return r;
            }
        }
        return null;
    }

    /**
     * Which part of a shared kind a bean type falls in: chasing or collection on collections,
     * person or concern on concerns; null elsewhere (the kind is one list).
     */
    private static String partOfType(String kind, Integer type) {
        if (kind.equals("collections")) {
            return type != null && type == TYPE_CHASING ? "chasing" : "collection";
        }
        if (kind.equals("concerns")) {
            return type != null && type == TYPE_PERSON ? "person" : "concern";
        }
        return null;
    }

    /** The part a list request asks for by its type (12 chasing, -1 the favourites); null for all. */
    private static String partOfQuery(String kind, Map<String, String> q) {
        if (kind.equals("concerns")) return "concern";
        if (!kind.equals("collections") || !q.containsKey("type")) return null;
        return "12".equals(q.get("type").trim()) ? "chasing" : "collection";
    }

    /** The part a user-centre type name (UCConstant.UC_TYPE_*) stands for on a shared kind; null for all. */
    private static String partOfUcType(String kind, String ucType) {
        if (ucType == null) return null;
        if (kind.equals("collections") && (ucType.equals("chasing") || ucType.equals("collection"))) return ucType;
        if (kind.equals("concerns") && (ucType.equals("person") || ucType.equals("concern"))) return ucType;
        return null;
    }

    /** The record with its content info (and that of its episode, for a history) from the contents. */
    private JsonObject withCmsInfo(JsonObject r) {
        JsonObject info = cmsInfo(Catalog.str(r, "content"));
        if (info != null) r.add("cms_program_info", merge(r.get("cms_program_info"), info));
        JsonElement detail = r.get("detail");
        if (detail != null && detail.isJsonObject()) {
            JsonObject d = detail.getAsJsonObject();
            JsonObject child = cmsInfo(Catalog.str(d, "child_content"));
            if (child != null) d.add("cms_program_info", merge(d.get("cms_program_info"), child));
        }
        return r;
    }

    /** The posted info with the contents' over it; the device's own row keys (tid, uc_id, uc_did, ts) stay on the device. */
    private static JsonObject merge(JsonElement posted, JsonObject info) {
        JsonObject out = posted != null && posted.isJsonObject() ? posted.getAsJsonObject() : new JsonObject();
        for (String local : new String[] {"tid", "uc_id", "uc_did", "ts"}) out.remove(local);
        for (Map.Entry<String, JsonElement> e : info.entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    /** A programme, series or episode of the contents as a CmsProgramInfoBean, or null when unknown. */
    private JsonObject cmsInfo(String id) {
        if (id == null || id.isEmpty()) return null;
        JsonObject c = data.content(id);
        if (c == null) c = data.episode(id);
        if (c == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("content_id", id);
        o.addProperty("content_uuid", id);
        o.addProperty("content_type", Catalog.str(c, "contentType"));
        o.addProperty("title", Catalog.str(c, "title"));
        o.addProperty("sub_title", Catalog.str(c, "subTitle"));
        o.addProperty("h_image", Catalog.str(c, "hImage"));
        o.addProperty("v_image", Catalog.str(c, "vImage"));
        if (Catalog.str(c, "duration").matches("\\d+")) o.addProperty("duration", Long.parseLong(Catalog.str(c, "duration")));
        JsonArray episodes = c.has("episodes") ? c.getAsJsonArray("episodes") : null;
        if (episodes != null && episodes.size() > 0) {
            o.addProperty("recent_msg", "全" + episodes.size() + "集");
            o.addProperty("periods", episodes.size());
        }
        return o;
    }

    /** A one-click reservation as ResultBean.ReservationOneClickData. */
    private JsonObject oneClickData(JsonObject r) {
        String id = Catalog.str(r, "content");
        JsonObject o = new JsonObject();
        o.addProperty("contentId", id);
        o.addProperty("contentUUID", id);
        o.addProperty("contentType", Catalog.str(r, "content_type"));
        o.addProperty("reservationSwitch", 1);
        o.addProperty("chasingSwitch", 0);
        JsonObject info = cmsInfo(id);
        if (info != null) {
            o.addProperty("title", Catalog.str(info, "title"));
            o.addProperty("subTitle", Catalog.str(info, "sub_title"));
            o.addProperty("hImage", Catalog.str(info, "h_image"));
            o.addProperty("vImage", Catalog.str(info, "v_image"));
        }
        o.addProperty("lastModifiedDate", String.valueOf(longOf(r, "act_time")));
        return o;
    }

    // ---------------------------------------------------------------- helpers


    /** pageIndex counts from 1 (a 0 asks for the first page too). */
    private static Map<String, String> pages(Map<String, String> q) {
        Map<String, String> p = new HashMap<>();
        if (q.containsKey("pageIndex")) p.put("pageIndex", q.get("pageIndex"));
        if (q.containsKey("pageSize")) p.put("pageSize", q.get("pageSize"));
        return p;
    }

    private static JsonObject result(int code, String error, String description) {
        JsonObject r = new JsonObject();
        r.addProperty("error_code", code);
        r.addProperty("error", error);
        r.addProperty("error_description", description);
        return r;
    }

    private static Integer intOf(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsInt();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private static long longOf(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsLong();
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    private void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        StandInServer.send(ex, code, "application/json; charset=utf-8", gson.toJson(body));
    }
}
