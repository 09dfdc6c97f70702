// Stand-in server for the AI panel's services (aitv2): the region by IP (IP_ADDRESS host), the
// default subscriptions page, a media's page and top programme (AI_CMS host), the recommended
// programmes and the subscribe page's recommended media (AI_BIG_DATA host) and the play check of
// its programmes (PERMISSTION_CHECK host), from the data file's "aitv" and "aitvSubscribe" sections.
package com.renrofen.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * <ul>
 * <li>aitv.province: the province the IP lookup answers.</li>
 * <li>aitv.subscriptions: the default subscriptions (AiPageProgram: contentId, substancename, img,
 * l_actionType), answered as the first block of the subscriber page with errorCode "0".</li>
 * <li>aitv.programmes: the programmes (MediaProgramme fields, with mediaId, vipFlag and playUrl);
 * the recommendation answers the page asked for (offset, size), of the media asked for when one
 * is named; a media's top programme is its first one.</li>
 * <li>aitv.media: media id -> its page (AiMediaPage fields); an unknown media has none.</li>
 * <li>aitvSubscribe.medias: the recommended media of the subscribe page, per sceneType
 * (personal_recommend, popular_play; Media fields: mediaId, mediaCode, mediaCodeImg), answered as
 * BigDataMediasWrapper (offset, size).</li>
 * <li>orders/check of one of these programmes: a free one (vipFlag "0" or none) passes with its
 * play address; any other is unpaid ("60006"). Other ids are left to the next route.</li>
 * </ul>
 */
final class AiTvCms {
    private final Catalog data;
    private final Gson gson = new Gson();

    AiTvCms(Catalog data) {
        this.data = data;
    }

    boolean route(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        JsonObject aitv = data.object("aitv");
        if (path.equals("/panda/service/ip/getByRequest")) {
            JsonObject address = new JsonObject();
            address.addProperty("province", Catalog.str(aitv, "province"));
            JsonObject r = new JsonObject();
            r.addProperty("statusCode", "1");
            r.addProperty("message", "success");
            r.add("response", address);
            json(ex, r);
            return true;
        }
        if (path.equals("/aitv/cms/subscriber")) {
            JsonObject block = new JsonObject();
            block.addProperty("blockId", "ai_subscribe");
            block.add("programs", array(aitv, "subscriptions"));
            JsonArray blocks = new JsonArray();
            blocks.add(block);
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", "0");
            r.addProperty("errorMessage", "");
            r.add("data", blocks);
            json(ex, r);
            return true;
        }
        if (path.startsWith("/aitv/recommend/common/blockrecommend/programme/")) {
            String mediaId = q.get("mediaId");
            JsonArray all = new JsonArray();
            for (JsonElement p : array(aitv, "programmes")) {
                if (mediaId == null || mediaId.isEmpty()
                        || mediaId.equals(Catalog.str(p.getAsJsonObject(), "mediaId"))) {
                    all.add(p);
                }
            }
            int offset = parse(q.get("offset"), 0);
            int size = parse(q.get("size"), all.size());
            JsonArray page = new JsonArray();
            for (int i = offset; i < all.size() && i < offset + size; i++) {
                page.add(all.get(i));
            }
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", "0");
            r.add("data", page);
            json(ex, r);
            return true;
        }
        if (path.startsWith("/aitv/recommend/common/blockrecommend/mediaCode/")) {
            JsonObject medias = data.object("aitvSubscribe").getAsJsonObject("medias");
            JsonArray all = medias != null ? array(medias, q.getOrDefault("sceneType", "")) : new JsonArray();
            int offset = parse(q.get("offset"), 0);
            int size = parse(q.get("size"), all.size());
            JsonArray page = new JsonArray();
            for (int i = offset; i < all.size() && i < offset + size; i++) {
                page.add(all.get(i));
            }
            JsonObject r = new JsonObject();
            r.addProperty("errorcode", "0");
            r.addProperty("errormessage", "");
            r.add("data", page);
            json(ex, r);
            return true;
        }
        if (path.equals("/aitv/cms/media/top")) {
            JsonObject r = new JsonObject();
            r.addProperty("code", 0);
            r.addProperty("msg", "");
            for (JsonElement p : array(aitv, "programmes")) {
                if (Catalog.str(p.getAsJsonObject(), "mediaId").equals(q.get("mediaId"))) {
                    r.add("data", p);
                    break;
                }
            }
            json(ex, r);
            return true;
        }
        if (path.equals("/aitv/cms/media")) {
            JsonObject r = new JsonObject();
            r.addProperty("code", 0);
            r.addProperty("msg", "");
            JsonObject media = aitv.has("media") ? aitv.getAsJsonObject("media") : new JsonObject();
            String mediaId = q.get("mediaId");
            if (mediaId != null && media.has(mediaId)) {
                r.add("data", media.get(mediaId));
            }
            json(ex, r);
            return true;
        }
        if (path.equals("/goldenpheasant/api/orders/check")) {
            String uuid = Catalog.str(StandInServer.jsonBody(body), "id");
            JsonObject programme = null;
            for (JsonElement p : array(aitv, "programmes")) {
                if (Catalog.str(p.getAsJsonObject(), "contentUUID").equals(uuid)) {
                    programme = p.getAsJsonObject();
                }
            }
            if (programme == null) {
                return false;
            }
            JsonObject r = new JsonObject();
            r.addProperty("errorMessage", "");
            r.addProperty("contentUUID", uuid);
            String vipFlag = Catalog.str(programme, "vipFlag");
            if (vipFlag.isEmpty() || vipFlag.equals("0")) {
                JsonObject cdn = new JsonObject();
                cdn.addProperty("CNDId", "1");
                cdn.addProperty("mediaType", "M3U8");
                cdn.addProperty("playURL", Catalog.str(programme, "playUrl"));
                JsonArray urls = new JsonArray();
                urls.add(cdn);
                r.addProperty("errorCode", "0");
                r.addProperty("duration", Catalog.str(programme, "duration"));
                r.addProperty("vipFlag", "0");
                r.add("data", urls);
            } else {
                r.addProperty("errorCode", "60006");
                r.addProperty("errorMessage", "not paid");
            }
            json(ex, r);
            return true;
        }
        return false;
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void json(HttpExchange ex, JsonObject body) throws IOException {
        StandInServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(body));
    }
}
