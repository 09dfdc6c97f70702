// Stand-in server for the pay service's user wallet (PAY/TICKET/USER hosts): coupons and redeem codes, movie tickets, programme tickets, rights cards, orders and renewals (none: nothing is bought here) and the phone page QR of these screens.
package com.renrofen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The user's wallet of the pay services, from the data file's "wallet" section:
 * <ul>
 * <li>A request's user is the one whose token its "Bearer" value is (the "accounts" section's
 * tokens: access token -> user id).</li>
 * <li>users: user id -> coupons (vouchers), movieTickets (Tencent movie tickets, with a count),
 * programmeTickets (single-programme tickets to be checked before watching), rightsCards (the
 * rights cards a membership gives, "我的权益"). Times are given as startDays/endDays from the
 * server's start.</li>
 * <li>redeemCodes: code -> the coupon it binds. A code binds once, for the first user who redeems
 * it; an unknown or used code is refused.</li>
 * </ul>
 * The signed requests (bind, redeem, use a ticket) carry a SignToken that getToken issued; each
 * is good until it expires (the redeem screen sends its key again for the same code). A movie ticket used on a programme gives the user the right to it (programRights'
 * buyFlag, pointConfirm's expireFlag and end, for TICKETED_HOURS); nothing else does. Orders and renewals: nobody pays on the stand-in server, so a user has
 * none.
 */
final class Wallet {
    private static final Pattern MATCH_PRDS = Pattern.compile("/goldenpheasant/service/vouchers/matchPrds(?:/v2)?/([^/]+)");
    /** The pay services' answer to a request without a known user (BossUtils.NO_LOGIN). */
    private static final String NO_LOGIN = "60017";
    private static final String FAIL = "1";
    private static final long DAY = 24L * 3600 * 1000;
    private static final int SIGN_EXPIRE_S = 300;
    private static final int PAGE_QR_EXPIRE_S = 300;
    /** How long a checked programme ticket, or a movie ticket used on a programme, lets it be watched. */
    private static final int TICKETED_HOURS = 48;

    private final String baseUrl;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** user id -> the user's wallet (coupons, movieTickets, programmeTickets, with absolute times). */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> redeemCodes = new ConcurrentHashMap<>();
    /** Redeem codes already bound: code -> user id. */
    private final Map<String, String> usedCodes = new ConcurrentHashMap<>();
    /** Sign tokens issued by getToken: key -> expiry (ms). */
    private final Map<String, Long> signKeys = new ConcurrentHashMap<>();

    Wallet(Catalog data, String baseUrl) {
        this.baseUrl = baseUrl;
        JsonObject wallet = data.object("wallet");
        long now = System.currentTimeMillis();
        JsonObject accounts = data.object("accounts");
        if (accounts.has("tokens") && accounts.get("tokens").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : accounts.getAsJsonObject("tokens").entrySet()) {
                tokens.put(e.getKey(), e.getValue().getAsString());
            }
        }
        if (wallet.has("users") && wallet.get("users").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : wallet.getAsJsonObject("users").entrySet()) {
                JsonObject src = e.getValue().getAsJsonObject();
                JsonObject user = new JsonObject();
                user.add("coupons", dated(src, "coupons", now));
                user.add("movieTickets", dated(src, "movieTickets", now));
                user.add("programmeTickets", dated(src, "programmeTickets", now));
                user.add("rightsCards", dated(src, "rightsCards", now));
                user.add("watched", new JsonObject());
                users.put(e.getKey(), user);
            }
        }
        if (wallet.has("redeemCodes") && wallet.get("redeemCodes").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : wallet.getAsJsonObject("redeemCodes").entrySet()) {
                redeemCodes.put(e.getKey().toUpperCase(Locale.ROOT), e.getValue().getAsJsonObject());
            }
        }
    }

    /** Answers the request when it is one of this service's; false when it is not. */
    boolean route(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        Matcher m;
        String method = ex.getRequestMethod();
        if (path.equals("/goldenpheasant/service/getToken")) {
            // A temporary key for the signed requests (Msg: errorMessage carries the key).
            String key = UUID.randomUUID().toString().replace("-", "");
            long now = System.currentTimeMillis();
            signKeys.values().removeIf(until -> until < now);
            signKeys.put(key, now + SIGN_EXPIRE_S * 1000L);
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", 0);
            r.addProperty("errorMessage", key);
            json(ex, r);
            return true;
        }
        if (path.equals("/oauth2-ucenter/tencent/login_guide/get_forward_url")) {
            forwardUrl(ex, q);
            return true;
        }
        boolean mine = path.equals("/goldenpheasant/service/vouchers/getUnusedVouchers")
                || path.equals("/goldenpheasant/service/vouchers/bind")
                || path.equals("/goldenpheasant/service/exchangeCards/exchange")
                || path.equals("/goldenpheasant/service/txCoupon/getUsableCoupons")
                || path.equals("/goldenpheasant/service/txCoupon/v2/coupons")
                || path.equals("/goldenpheasant/service/txCoupon/use")
                || path.startsWith("/goldenpheasant/service/sgl/tickets/")
                || path.equals("/goldenpheasant/v2/service/payOrder/list")
                || path.equals("/goldenpheasant/service/cmgm/paid/card/list")
                || path.equals("/goldenpheasant/v2/service/payOrder/orderInfo")
                || path.equals("/goldenpheasant/api/orders/queryOrderById")
                || path.equals("/goldenpheasant/api/programRights")
                || path.equals("/goldenpheasant/service/rights/pointConfirm")
                || MATCH_PRDS.matcher(path).matches();
        if (!mine) return false;
        String userId = user(ex);
        JsonObject user = userId == null ? null : users.computeIfAbsent(userId, id -> emptyUser());
        if (user == null) {
            json(ex, StandInServer.pay(NO_LOGIN, "用户未登录", JsonNull.INSTANCE));
            return true;
        }
        long now = System.currentTimeMillis();
        if (path.equals("/goldenpheasant/service/vouchers/getUnusedVouchers")) {
            json(ex, StandInServer.pay("0", "", vouchers(user, now, "GET".equals(method))));
        } else if ((m = MATCH_PRDS.matcher(path)).matches()) {
            // The products a coupon of the user can buy (its own, usable now).
            JsonObject coupon = find(user.getAsJsonArray("coupons"), "code", m.group(1));
            if (coupon == null || !usable(coupon, now)) {
                json(ex, StandInServer.pay(FAIL, "该优惠券不可用", JsonNull.INSTANCE));
            } else {
                JsonObject r = new JsonObject();
                r.add("voPrdRelList", coupon.has("products") ? coupon.get("products").deepCopy() : new JsonArray());
                json(ex, StandInServer.pay("0", "", r));
            }
        } else if (path.equals("/goldenpheasant/service/vouchers/bind")) {
            // AddCoupon: the bound voucher's face amount and end time.
            JsonObject ask = StandInServer.jsonBody(body);
            String error = signError(ex);
            JsonObject coupon = error == null ? redeem(userId, user, Catalog.str(ask, "code"), now) : null;
            if (coupon == null) {
                json(ex, intPay(error != null ? error : redeemError(Catalog.str(ask, "code")), null));
            } else {
                JsonObject voucher = new JsonObject();
                voucher.addProperty("faceAmt", coupon.get("faceAmt").getAsInt());
                voucher.addProperty("validEndTime", Catalog.str(coupon, "endTime"));
                JsonObject r = new JsonObject();
                r.add("voucher", voucher);
                json(ex, intPay(null, r));
            }
        } else if (path.equals("/goldenpheasant/service/exchangeCards/exchange")) {
            // The redeem-code page: what the code gave, under vipName.
            JsonObject ask = StandInServer.jsonBody(body);
            String code = Catalog.str(ask, "redeemCode");
            String error = signError(ex);
            JsonObject coupon = error == null ? redeem(userId, user, code, now) : null;
            if (coupon == null) {
                json(ex, intPay(error != null ? error : redeemError(code), null));
            } else {
                JsonObject r = new JsonObject();
                r.addProperty("vipName", Catalog.str(coupon, "showName"));
                r.addProperty("code", Catalog.str(coupon, "code"));
                json(ex, intPay(null, r));
            }
        } else if (path.equals("/goldenpheasant/service/txCoupon/getUsableCoupons")
                || path.equals("/goldenpheasant/service/txCoupon/v2/coupons")) {
            json(ex, intPay(null, movieTickets(user, now)));
        } else if (path.equals("/goldenpheasant/service/txCoupon/use")) {
            String error = signError(ex);
            if (error == null) error = useMovieTicket(user, StandInServer.jsonBody(body), now);
            json(ex, intPay(error, null));
        } else if (path.equals("/goldenpheasant/api/programRights")) {
            // The user's right to a programme: only one opened with a movie ticket (nothing is bought).
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", "0");
            r.addProperty("errorMessage", "");
            r.addProperty("buyFlag", user.getAsJsonObject("watched").has(q.getOrDefault("contentUuid", "")));
            r.addProperty("vipName", "");
            json(ex, r);
        } else if (path.equals("/goldenpheasant/service/rights/pointConfirm")) {
            // The user's right to a programme (programSetId, MemberRightsK): in force until its end
            // when a movie ticket opened it, else none.
            JsonElement until = user.getAsJsonObject("watched").get(q.getOrDefault("programSetId", ""));
            JsonObject right = new JsonObject();
            right.addProperty("expireFlag", until != null && until.getAsLong() > now);
            right.addProperty("expireTime", until == null ? "" : dateTime(until.getAsLong()));
            JsonArray rights = new JsonArray();
            rights.add(right);
            JsonObject r = new JsonObject();
            r.add("rights", rights);
            json(ex, r);
        } else if (path.equals("/goldenpheasant/service/sgl/tickets/wait/list")) {
            // The programme tickets not checked yet (TicketWaitBean list).
            JsonArray list = new JsonArray();
            for (JsonElement e : user.getAsJsonArray("programmeTickets")) {
                JsonObject t = e.getAsJsonObject();
                if (!"UN_TICKET".equals(ticketState(t, now))) continue;
                JsonObject b = new JsonObject();
                b.addProperty("cryId", Catalog.str(t, "cryId"));
                b.addProperty("cryType", Catalog.str(t, "cryType"));
                b.addProperty("mediaId", Catalog.str(t, "progId"));
                b.addProperty("mediaNm", Catalog.str(t, "mediaNm"));
                b.addProperty("prdId", Catalog.str(t, "prdId"));
                list.add(b);
            }
            json(ex, StandInServer.pay("0", "", list));
        } else if (path.equals("/goldenpheasant/service/sgl/tickets/wait/res")
                || path.equals("/goldenpheasant/service/sgl/tickets/checked")) {
            // A programme's ticket: its state (none held: no response); checking turns it TICKETED.
            String progId = Catalog.str(StandInServer.jsonBody(body), "progId");
            JsonObject t = find(user.getAsJsonArray("programmeTickets"), "progId", progId);
            boolean check = path.endsWith("/checked");
            if (t == null) {
                json(ex, check ? StandInServer.pay(FAIL, "没有该节目的观影票", JsonNull.INSTANCE)
                        : StandInServer.pay("0", "", JsonNull.INSTANCE));
            } else {
                if (check && "UN_TICKET".equals(ticketState(t, now))) {
                    t.addProperty("checkedAt", now);
                }
                json(ex, StandInServer.pay("0", "", ticketAnswer(t, now)));
            }
        } else if (path.equals("/goldenpheasant/v2/service/payOrder/list")) {
            // Paid orders (NewOrderResponse): none, nothing is bought here.
            JsonObject r = new JsonObject();
            r.add("csmList", new JsonArray());
            r.addProperty("total", 0);
            json(ex, intPay(null, r));
        } else if (path.equals("/goldenpheasant/service/cmgm/paid/card/list")) {
            // The user's rights cards (CCTVRightsBean), a page of them: offset is the page number
            // from 1, limit the page size.
            JsonArray all = user.getAsJsonArray("rightsCards");
            int limit = Math.max(1, Catalog.firstInt(q, 20, "limit"));
            int from = (Math.max(1, Catalog.firstInt(q, 1, "offset")) - 1) * limit;
            JsonArray cards = new JsonArray();
            for (int i = from; i < all.size() && i < from + limit; i++) {
                JsonObject c = all.get(i).getAsJsonObject();
                JsonObject card = new JsonObject();
                for (String k : new String[] {"orderCode", "prdName", "startTime", "endTime", "stateName", "stateDes"}) {
                    card.addProperty(k, Catalog.str(c, k));
                }
                cards.add(card);
            }
            JsonObject r = new JsonObject();
            r.addProperty("total", all.size());
            r.add("cards", cards);
            json(ex, intPay(null, r));
        } else if (path.equals("/goldenpheasant/v2/service/payOrder/orderInfo")) {
            // The order page (OrderInfo): no purchases, hence no renewals.
            JsonObject r = new JsonObject();
            r.addProperty("costShow", false);
            r.add("purList", new JsonArray());
            json(ex, intPay(null, r));
        } else {
            // queryOrderById: no order of the user is ever paid, so no order is found.
            json(ex, StandInServer.pay(FAIL, "订单不存在", JsonNull.INSTANCE));
        }
        return true;
    }

    /**
     * The QR address of a phone page (forward: coupons, redeem codes, renewal management) for the
     * user, as MZUrl. Nobody opens it here.
     */
    private void forwardUrl(HttpExchange ex, Map<String, String> q) throws IOException {
        String userId = user(ex);
        if (userId == null) {
            JsonObject r = new JsonObject();
            r.addProperty("error_code", 401);
            r.addProperty("error", "invalid_token");
            r.addProperty("error_description", "用户未登录");
            StandInServer.send(ex, 401, "application/json; charset=utf-8", r.toString());
            return;
        }
        String forward = q.containsKey("forward") ? q.get("forward") : "";
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String page = baseUrl + "m/" + forward;
        JsonObject r = new JsonObject();
        r.addProperty("verification_uri", page + (forward.contains("?") ? "&" : "?") + "code=" + code);
        r.addProperty("expire_in", PAGE_QR_EXPIRE_S);
        json(ex, r);
    }

    /** The user whose token the request's "Bearer" value is, or null. */
    private String user(HttpExchange ex) {
        String token = StandInServer.token(ex);
        return token == null ? null : tokens.get(token);
    }

    private static JsonObject emptyUser() {
        JsonObject u = new JsonObject();
        u.add("coupons", new JsonArray());
        u.add("movieTickets", new JsonArray());
        u.add("programmeTickets", new JsonArray());
        u.add("rightsCards", new JsonArray());
        u.add("watched", new JsonObject());
        return u;
    }

    /** The items of a list of the data with startDays/endDays turned into start/end millis and dates. */
    private static JsonArray dated(JsonObject src, String name, long now) {
        JsonArray out = new JsonArray();
        JsonElement e = src.get(name);
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement item : e.getAsJsonArray()) {
            out.add(dated(item.getAsJsonObject(), now));
        }
        return out;
    }

    private static JsonObject dated(JsonObject item, long now) {
        JsonObject o = item.deepCopy();
        long start = now + days(item, "startDays", 0) * DAY;
        long end = now + days(item, "endDays", 30) * DAY;
        o.remove("startDays");
        o.remove("endDays");
        o.addProperty("start", start);
        o.addProperty("end", end);
        o.addProperty("startTime", date(start));
        o.addProperty("endTime", date(end));
        return o;
    }

    private static long days(JsonObject o, String name, long def) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    private static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        return f.format(new Date(millis));
    }

    private static String dateTime(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        return f.format(new Date(millis));
    }

    private static boolean usable(JsonObject coupon, long now) {
        return !coupon.has("usedAt") && coupon.get("start").getAsLong() <= now && coupon.get("end").getAsLong() > now;
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : list) {
            if (value.equalsIgnoreCase(Catalog.str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The user's coupons not used yet: those still valid (started or not) and those expired, newest
     * end first within each. The POST form reads unusedVos/expiredVos (CouponItemBean); the GET
     * form is read both that way and as unusedVouchers/expiredVouchers (Vouchers).
     */
    private static JsonObject vouchers(JsonObject user, long now, boolean both) {
        List<JsonObject> unused = new ArrayList<>();
        List<JsonObject> expired = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("usedAt")) continue;
            (c.get("end").getAsLong() > now ? unused : expired).add(c);
        }
        JsonObject r = new JsonObject();
        r.add("unusedVos", couponItems(unused, "UNUSED", "未使用"));
        r.add("expiredVos", couponItems(expired, "EXPIRED", "已过期"));
        if (both) {
            r.add("unusedVouchers", voucherItems(unused, "UNUSED", "未使用"));
            r.add("expiredVouchers", voucherItems(expired, "EXPIRED", "已过期"));
        }
        return r;
    }

    private static JsonArray couponItems(List<JsonObject> coupons, String status, String statusDes) {
        JsonArray out = new JsonArray();
        for (JsonObject c : coupons) {
            JsonObject o = new JsonObject();
            o.addProperty("code", Catalog.str(c, "code"));
            o.addProperty("status", status);
            o.addProperty("attrScene", Catalog.str(c, "attrScene"));
            o.addProperty("statusDes", statusDes);
            o.addProperty("validAmt", Catalog.str(c, "validAmt"));
            o.addProperty("faceAmt", c.has("faceAmt") ? c.get("faceAmt").getAsInt() : 0);
            o.addProperty("startTime", Catalog.str(c, "startTime"));
            o.addProperty("endTime", Catalog.str(c, "endTime"));
            o.addProperty("showName", Catalog.str(c, "showName"));
            o.addProperty("amtUnit", Catalog.str(c, "amtUnit"));
            o.addProperty("purLtdDes", Catalog.str(c, "purLtdDes"));
            out.add(o);
        }
        return out;
    }

    private static JsonArray voucherItems(List<JsonObject> coupons, String status, String statusDes) {
        JsonArray out = new JsonArray();
        for (JsonObject c : coupons) {
            JsonObject o = new JsonObject();
            o.addProperty("code", Catalog.str(c, "code"));
            o.addProperty("faceAmt", c.has("faceAmt") ? c.get("faceAmt").getAsInt() : 0);
            o.addProperty("memo", Catalog.str(c, "showName"));
            o.addProperty("status", status);
            o.addProperty("statusDesc", statusDes);
            o.addProperty("typeDesc", Catalog.str(c, "purLtdDes"));
            o.addProperty("validAmt", wholeAmount(Catalog.str(c, "validAmt")));
            o.addProperty("validStartTime", Catalog.str(c, "startTime"));
            o.addProperty("validEndTime", Catalog.str(c, "endTime"));
            out.add(o);
        }
        return out;
    }

    private static int wholeAmount(String amount) {
        try {
            return (int) Double.parseDouble(amount);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Binds the coupon of a redeem code to the user: only a code of the data file not bound yet.
     * The coupon's days count from now. Null when refused.
     */
    private JsonObject redeem(String userId, JsonObject user, String code, long now) {
        String key = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
        JsonObject def = redeemCodes.get(key);
        if (def == null || usedCodes.putIfAbsent(key, userId) != null) return null;
        JsonObject coupon = dated(def, now);
        if (!coupon.has("code")) coupon.addProperty("code", key);
        synchronized (user) {
            user.getAsJsonArray("coupons").add(coupon);
        }
        return coupon;
    }

    private String redeemError(String code) {
        String key = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
        if (key.isEmpty()) return "请输入兑换码";
        return usedCodes.containsKey(key) ? "该兑换码已被使用" : "兑换码不存在";
    }

    /** Null when the request's SignToken is one getToken issued that has not expired. */
    private String signError(HttpExchange ex) {
        String key = ex.getRequestHeaders().getFirst("SignToken");
        Long until = key == null ? null : signKeys.get(key);
        return until != null && until > System.currentTimeMillis() ? null : "请求已失效，请重试";
    }

    /** The pay form whose errorCode is a number (Msg, AddCoupon, Tickets, NewOrderBean): 0 or 1 with the message. */
    private static JsonObject intPay(String error, JsonElement response) {
        JsonObject r = new JsonObject();
        r.addProperty("errorCode", error == null ? 0 : 1);
        r.addProperty("errorMessage", error == null ? "" : error);
        r.add("response", response == null ? JsonNull.INSTANCE : response);
        return r;
    }

    /**
     * The user's movie tickets still valid (Tickets.ResponseBean): sum of their counts, one entry
     * per kind, and the end of the one used next (the soonest to expire).
     */
    private static JsonObject movieTickets(JsonObject user, long now) {
        int sum = 0;
        long next = Long.MAX_VALUE;
        JsonArray coupons = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("movieTickets")) {
            JsonObject t = e.getAsJsonObject();
            int count = t.has("count") ? t.get("count").getAsInt() : 0;
            if (count <= 0 || t.get("end").getAsLong() <= now) continue;
            sum += count;
            next = Math.min(next, t.get("end").getAsLong());
            JsonObject c = new JsonObject();
            c.addProperty("ticketType", Catalog.str(t, "ticketType"));
            c.addProperty("count", count);
            c.addProperty("endTime", Catalog.str(t, "endTime"));
            coupons.add(c);
        }
        JsonObject r = new JsonObject();
        r.addProperty("sum", sum);
        r.addProperty("total", sum);
        r.addProperty("count", coupons.size());
        r.add("coupons", coupons);
        r.addProperty("movieExpTime", sum > 0 ? date(next) : "");
        return r;
    }

    /**
     * Uses one movie ticket of the user (the soonest to expire) on the content of the request's
     * contentCheckDTO; a content already opened with a ticket takes none. Null when done, else the
     * error message.
     */
    private static String useMovieTicket(JsonObject user, JsonObject ask, long now) {
        JsonObject content = ask.has("contentCheckDTO") && ask.get("contentCheckDTO").isJsonObject()
                ? ask.getAsJsonObject("contentCheckDTO") : new JsonObject();
        String id = Catalog.str(content, "id");
        if (id.isEmpty()) id = Catalog.str(content, "contentId");
        if (id.isEmpty()) return "缺少节目信息";
        synchronized (user) {
            JsonObject watched = user.getAsJsonObject("watched");
            if (watched.has(id)) return null;
            JsonObject pick = null;
            for (JsonElement e : user.getAsJsonArray("movieTickets")) {
                JsonObject t = e.getAsJsonObject();
                int count = t.has("count") ? t.get("count").getAsInt() : 0;
                if (count <= 0 || t.get("end").getAsLong() <= now) continue;
                if (pick == null || t.get("end").getAsLong() < pick.get("end").getAsLong()) pick = t;
            }
            if (pick == null) return "您没有可用的观影券";
            pick.addProperty("count", pick.get("count").getAsInt() - 1);
            watched.addProperty(id, now + TICKETED_HOURS * 3600_000L);
        }
        return null;
    }

    /** UN_TICKET (held, not checked), TICKETED (checked, still in its watching time) or CX_TICKET (expired). */
    private static String ticketState(JsonObject t, long now) {
        if (t.has("checkedAt")) {
            return t.get("checkedAt").getAsLong() + TICKETED_HOURS * 3600_000L > now ? "TICKETED" : "CX_TICKET";
        }
        return t.get("end").getAsLong() > now ? "UN_TICKET" : "CX_TICKET";
    }

    /** A programme ticket as TicketWaitResponse: state, its message, end and the "[time|tip]" lines. */
    private static JsonObject ticketAnswer(JsonObject t, long now) {
        String state = ticketState(t, now);
        long exp = t.has("checkedAt") ? t.get("checkedAt").getAsLong() + TICKETED_HOURS * 3600_000L : t.get("end").getAsLong();
        JsonObject r = new JsonObject();
        r.addProperty("progId", Catalog.str(t, "progId"));
        r.addProperty("stateKey", state);
        r.addProperty("stateMsg", "TICKETED".equals(state) ? "已检票" : "UN_TICKET".equals(state) ? "待检票" : "已过期");
        r.addProperty("expTime", dateTime(exp));
        String tip = "UN_TICKET".equals(state)
                ? "检票后" + TICKETED_HOURS + "小时内有效"
                : "TICKETED".equals(state) ? "请在有效期内观看" : "已超出检票有效期";
        r.addProperty("tktTip", "[有效期至 " + dateTime(exp) + "|" + tip + "]");
        return r;
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        StandInServer.send(ex, 200, "application/json; charset=utf-8", body.toString());
    }
}
