// Stand-in server for the AI21 channel tab's services: the channel list page (CMS host), each
// channel's programmes (the boot guide's AI_CLOSE_LIVE address) and the play check
// (PERMISSTION_CHECK host), from the data file's "ai21" section; the channels each user subscribed
// (USER_CENTER host), kept in memory.
package com.renrofen.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <ul>
 * <li>ai21.pageId: the channel list page's id (the boot guide's AI21_CHANNEL_LIST_PAGE_ID);
 * ai21.channels: its channels (Channel: contentId, title, vipFlag, l_actionType, l_contentType,
 * channelType); the page answers one block holding them.</li>
 * <li>ai21.programmes: channel id -> its programmes (PlayerProgramme fields); closeLive answers
 * the page asked for (startRank, pageSize) of the channel (contentUuid) with errorCode "200".</li>
 * <li>orders/check: a programme of a free channel with vipFlag "0" (or none) passes (errorCode
 * "0") with its play address (playUrl) and duration; any other programme is unpaid ("60006", no
 * free seconds): nothing is bought here.</li>
 * <li>usercenter/subscribes: GET the ids of the channels the user (the token of the Authorization
 * header) subscribed, none at first; POST (a list of channel ids) replaces them. Without a user
 * token: HTTP 401.</li>
 * </ul>
 */
final class Ai21Cms {
    private static final Pattern PAGE = Pattern.compile("/ai21/cms/[^/]+/[^/]+/page/([^/]+)\\.json");

    private final Catalog data;
    private final Gson gson = new Gson();
    /** user token -> the ids of the channels subscribed. */
    private final Map<String, JsonArray> subscribes = new java.util.concurrent.ConcurrentHashMap<>();

    Ai21Cms(Catalog data) {
        this.data = data;
    }

    boolean route(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        Matcher m;
        if ((m = PAGE.matcher(path)).matches()) {
            JsonObject ai21 = data.object("ai21");
            JsonArray blocks = new JsonArray();
            if (m.group(1).equals(Catalog.str(ai21, "pageId"))) {
                JsonObject block = new JsonObject();
                block.add("channels", ai21.getAsJsonArray("channels"));
                blocks.add(block);
            }
            JsonObject r = new JsonObject();
            r.add("data", blocks);
            json(ex, r);
            return true;
        }
        if (path.equals("/ai21/bigdata/closeLive")) {
            JsonArray all = programmes(q.get("contentUuid"));
            int start = Catalog.firstInt(q, 0, "startRank");
            int size = Catalog.firstInt(q, all.size(), "pageSize");
            JsonArray page = new JsonArray();
            for (int i = start; i < all.size() && i < start + size; i++) {
                page.add(all.get(i));
            }
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", "200");
            r.addProperty("errorMessage", "");
            r.add("data", page);
            json(ex, r);
            return true;
        }
        if (path.equals("/ai21/usercenter/subscribes")) {
            String user = StandInServer.token(ex);
            JsonObject r = new JsonObject();
            r.addProperty("error_code", user == null ? 882001 : 0);
            r.addProperty("error", user == null ? "invalid_token" : "");
            r.addProperty("error_description", user == null ? "用户未登录" : "");
            if (user == null) {
                StandInServer.send(ex, 401, "application/json; charset=utf-8", gson.toJson(r));
                return true;
            }
            if ("POST".equals(ex.getRequestMethod())) {
                subscribes.put(user, com.google.gson.JsonParser.parseString(body).getAsJsonArray());
            } else {
                r.addProperty("total_took", "0");
                r.add("data", subscribes.getOrDefault(user, new JsonArray()));
            }
            json(ex, r);
            return true;
        }
        if (path.equals("/goldenpheasant/api/orders/check")) {
            String uuid = Catalog.str(StandInServer.jsonBody(body), "id");
            JsonObject r = new JsonObject();
            r.addProperty("errorMessage", "");
            r.addProperty("freeDuration", 0);
            JsonObject channel = null;
            JsonObject programme = null;
            for (JsonElement c : data.object("ai21").getAsJsonArray("channels")) {
                for (JsonElement p : programmes(Catalog.str(c.getAsJsonObject(), "contentId"))) {
                    if (Catalog.str(p.getAsJsonObject(), "contentUUID").equals(uuid)) {
                        channel = c.getAsJsonObject();
                        programme = p.getAsJsonObject();
                    }
                }
            }
            if (programme == null) {
                r.addProperty("errorCode", "60001");
                r.addProperty("errorMessage", "no such programme");
            } else if (free(Catalog.str(channel, "vipFlag")) && free(Catalog.str(programme, "vipFlag"))) {
                JsonObject cdn = new JsonObject();
                cdn.addProperty("CNDId", "1");
                cdn.addProperty("mediaType", "m3u8");
                cdn.addProperty("playURL", Catalog.str(programme, "playUrl"));
                JsonArray urls = new JsonArray();
                urls.add(cdn);
                r.addProperty("errorCode", "0");
                r.add("data", urls);
                r.addProperty("duration", Catalog.str(programme, "duration"));
            } else {
                r.addProperty("errorCode", "60006");
                r.addProperty("errorMessage", "not paid");
            }
            json(ex, r);
            return true;
        }
        return false;
    }

    private JsonArray programmes(String channelId) {
        JsonObject all = data.object("ai21").getAsJsonObject("programmes");
        return channelId != null && all.has(channelId) ? all.getAsJsonArray(channelId) : new JsonArray();
    }

    private static boolean free(String vipFlag) {
        return vipFlag.isEmpty() || vipFlag.equals("0");
    }

    private void json(HttpExchange ex, JsonObject body) throws IOException {
        StandInServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(body));
    }
}
