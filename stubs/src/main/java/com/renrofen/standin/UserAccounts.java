// Stand-in server for the user centre's account and membership services (USER host: the logged-in user's profile, its sub-account flag, its Ximalaya binding (none; the bind QR code), logout; PAY host: the VIP rights and details, Tencent VIP, login tips; CMS_PORTRAIT: the "My" page's blocks): nobody is a member here.
package com.renrofen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * The accounts of the data file's "accounts" section:
 * <ul>
 * <li>tokens: access token -> user id. A request's user is the one its "Bearer" token names; a
 * token that is not there, or that logged out, names nobody.</li>
 * <li>users: user id -> the profile in the form of /oauth2-ucenter/user (nick_name, avatar,
 * mobile, gender, birthday, personSign, type, create_time), and subOfcAccount (a corporate
 * customer's sub-account, false when absent). The user may change nick_name, avatar, gender,
 * birthday and personSign (PUT /oauth2-ucenter/user); the server keeps the change while it runs.</li>
 * <li>tips: the login tips the pay service shows a user who is not a member (fullTips,
 * simpleTips, btnTips).</li>
 * <li>scenePages: scene -> the blocks of the user centre's page of that scene (myVipPage; the
 * "My" page asks for PAGE_MY_BLOCK_POINT; functionPage/detailContact: the top bar's recommend item
 * asks for FUNCTION_BAR_PANEL_TOP_POINT), in the form of the "pages" section: each block's items
 * are content ids, answered as its programs.</li>
 * </ul>
 * Nothing is bought on the stand-in server, so no user holds a VIP right: the VIP lists are empty
 * and the rights queries answer "none".
 */
final class UserAccounts {
    /** The pay services' answer to a request without a known user (BossUtils.NO_LOGIN). */
    private static final String NO_LOGIN = "60017";
    /** The answer to a token that was sent but names nobody (UCConstant.UC_ERROR_CODE_ACCESS_DENIED). */
    private static final String TOKEN_INVALID = "882002";
    /** The profile fields a user may change. */
    private static final String[] EDITABLE = {"nick_name", "avatar", "gender", "birthday", "personSign"};
    private static final Pattern MY_VIP_PAGE = Pattern.compile("/api/recommended/(myVipPage|functionPage/detailContact)/[^/]+/[^/]+\\.json");

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** user id -> profile (UserInfoK form, with user_id). */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Tokens that logged out. */
    private final Set<String> revoked = ConcurrentHashMap.newKeySet();
    private final JsonObject tips;
    private final JsonObject scenePages;
    private final Catalog data;
    private final String baseUrl;

    UserAccounts(Catalog data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
        JsonObject section = data.object("accounts");
        JsonObject t = object(section, "tokens");
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            tokens.put(e.getKey(), e.getValue().getAsString());
        }
        JsonObject u = object(section, "users");
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!e.getValue().isJsonObject()) continue;
            JsonObject profile = e.getValue().getAsJsonObject();
            profile.addProperty("user_id", e.getKey());
            users.put(e.getKey(), profile);
        }
        tips = object(section, "tips");
        scenePages = object(section, "scenePages");
    }

    /** Answers the request when it is one of this service's; false when it is not. */
    boolean route(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        // The user centre's page of a scene (ModelResult of Page): the same for every user, as
        // nobody is a member; a scene this service has no page for is not its own.
        if (MY_VIP_PAGE.matcher(path).matches()) {
            JsonElement blocks = scenePages.get(q.containsKey("sceneType") ? q.get("sceneType") : "");
            if (blocks == null || !blocks.isJsonArray()) return false;
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", "0");
            r.addProperty("errorMessage", "");
            r.add("data", data.page(blocks.getAsJsonArray()));
            json(ex, r);
            return true;
        }
        switch (path) {
            // The user's profile (UserInfoK): read, or changed by the user (only the editable fields).
            case "/oauth2-ucenter/user": {
                JsonObject user = user(ex);
                if (user == null) {
                    unauthorized(ex);
                } else if ("PUT".equalsIgnoreCase(ex.getRequestMethod())) {
                    JsonObject change = StandInServer.jsonBody(body);
                    synchronized (user) {
                        for (String field : EDITABLE) {
                            JsonElement v = change.get(field);
                            if (v != null && !v.isJsonNull()) user.add(field, v.deepCopy());
                        }
                    }
                    json(ex, profile(user));
                } else {
                    json(ex, profile(user));
                }
                return true;
            }
            case "/oauth2-ucenter/user/isSubOfcAccount": {
                JsonObject user = user(ex);
                if (user == null) {
                    unauthorized(ex);
                    return true;
                }
                JsonObject r = new JsonObject();
                r.addProperty("isSubOfcAccount", user.has("subOfcAccount") && user.get("subOfcAccount").getAsBoolean());
                json(ex, r);
                return true;
            }
            // The user's bound Ximalaya account (XMInfo): nobody scans the bind QR code here, so
            // no user has one.
            case "/oauth2-ucenter/user/xm/bindInfo": {
                if (user(ex) == null) {
                    unauthorized(ex);
                } else {
                    json(ex, new JsonObject());
                }
                return true;
            }
            // The bind QR code (HimaQrResult): the authorization page of this server, which hands
            // the user back to the app's redirectUrl (HIMA_REDIRECT_URL); the account is unbound.
            case "/oauth2-ucenter/user/xm/authQrCode": {
                JsonObject user = user(ex);
                if (user == null) {
                    unauthorized(ex);
                    return true;
                }
                String redirect = q.containsKey("redirectUrl") ? q.get("redirectUrl") : "";
                JsonObject r = new JsonObject();
                r.addProperty("xm_acc_is_bind", false);
                r.addProperty("xm_auth_url", baseUrl + "xm/oauth/authorize?state=" + user.get("user_id").getAsString()
                        + "&redirect_uri=" + java.net.URLEncoder.encode(redirect, "UTF-8"));
                json(ex, r);
                return true;
            }
            // Logout: the token names nobody from now on.
            case "/oauth2-ucenter/user/logout": {
                String token = StandInServer.token(ex);
                if (token != null) revoked.add(token);
                JsonObject r = new JsonObject();
                r.addProperty("errorCode", "0");
                r.addProperty("errorMessage", "success");
                json(ex, r);
                return true;
            }
            // The user's VIP products (NewTvVipDetails: the scattered ones, the combined packages)
            // and Tencent VIP (TxVipDetails): none.
            case "/goldenpheasant/service/rights/v2/vips":
            case "/goldenpheasant/service/pkg/exp/v2/star/svips":
            case "/goldenpheasant/service/tx/v2/txSVips":
            case "/goldenpheasant/v2/service/alias/rights/vip":
                json(ex, user(ex) == null ? StandInServer.pay(noLogin(ex), "用户未登录", new JsonArray())
                        : StandInServer.pay("0", "", new JsonArray()));
                return true;
            // Tencent VIP details as a plain list (TxVipDetail): none.
            case "/goldenpheasant/service/tx/getVipDetails":
                if (user(ex) == null) {
                    json(ex, StandInServer.pay(noLogin(ex), "用户未登录", new JsonArray()));
                } else {
                    StandInServer.send(ex, 200, "application/json; charset=utf-8", "[]");
                }
                return true;
            // The rights of a product (NewTvMemInfo; the AI21 player's vipinfo, UserVipInfo): none.
            case "/goldenpheasant/service/rights/vipConfirm":
            case "/goldenpheasant/api/vipinfo": {
                if (user(ex) == null) {
                    json(ex, StandInServer.pay(noLogin(ex), "用户未登录", new JsonArray()));
                    return true;
                }
                JsonObject r = new JsonObject();
                r.addProperty("errorCode", "0");
                r.addProperty("errorMessage", "");
                r.add("rights", new JsonArray());
                json(ex, r);
                return true;
            }
            // Login tips (UserTips): those for a user who is not a member, with no expiry.
            case "/goldenpheasant/service/tips/words/v2/login":
            case "/goldenpheasant/service/tips/words/login": {
                if (user(ex) == null) {
                    json(ex, StandInServer.pay(noLogin(ex), "用户未登录", null));
                    return true;
                }
                JsonObject r = new JsonObject();
                r.addProperty("fullTips", Catalog.str(tips, "fullTips"));
                r.addProperty("simpleTips", Catalog.str(tips, "simpleTips"));
                r.addProperty("expTime", "");
                r.addProperty("identity", "");
                r.addProperty("btnTips", Catalog.str(tips, "btnTips"));
                json(ex, StandInServer.pay("0", "", r));
                return true;
            }
            default:
                return false;
        }
    }

    /** The profile of the request's user, or null when its token names nobody. */
    private JsonObject user(HttpExchange ex) {
        String token = StandInServer.token(ex);
        if (token == null || revoked.contains(token)) return null;
        String id = userId(token);
        return id == null ? null : users.get(id);
    }

    /** The user id a token names, or null when it names nobody. */
    String userId(String token) {
        return tokens.get(token);
    }

    /** The pay services' code for a request without a known user: a sent token is refused. */
    private static String noLogin(HttpExchange ex) {
        return StandInServer.token(ex) != null ? TOKEN_INVALID : NO_LOGIN;
    }

    /** The profile as /oauth2-ucenter/user gives it (without the server's own fields). */
    private static JsonObject profile(JsonObject user) {
        JsonObject p;
        synchronized (user) {
            p = user.deepCopy();
        }
        p.remove("subOfcAccount");
        return p;
    }

    /**
     * The OAuth answer to a request whose token names nobody: a token that was sent is refused
     * with the user centre's error_code for it (UCConstant.UC_ERROR_CODE_ACCESS_DENIED, the token
     * invalid code AuthErrorInterceptor reads).
     */
    private static void unauthorized(HttpExchange ex) throws IOException {
        JsonObject r = new JsonObject();
        if (StandInServer.token(ex) != null) r.addProperty("error_code", TOKEN_INVALID);
        r.addProperty("error", "invalid_token");
        r.addProperty("error_description", "Invalid access token");
        StandInServer.send(ex, 401, "application/json; charset=utf-8", r.toString());
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        StandInServer.send(ex, 200, "application/json; charset=utf-8", body.toString());
    }

    private static JsonObject object(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
