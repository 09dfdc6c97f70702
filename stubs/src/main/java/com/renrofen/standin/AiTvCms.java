// Stand-in server for the AI panel's services (aitv2): the region by IP (IP_ADDRESS host), the
// default subscriptions page, a media's page, columns and top programme, a column's page and
// programmes (AI_CMS host), a media's programmes (SEARCH host), the recommended programmes and the
// subscribe page's recommended media (AI_BIG_DATA host) and the play check of its programmes
// (PERMISSTION_CHECK host), from the data file's "aitv" and "aitvSubscribe" sections.
package com.renrofen.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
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
 * <li>aitv.columns: the media pages' columns (AiColumn fields, with mediaId, description and
 * "programmes": the content ids of its programmes), paged by page (from 1) and size; a column's page
 * is its entry (categoryId its id); the media page's programme list (SEARCH host, aitv/search) is the
 * media's programmes, the highest of the sort field first.</li>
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
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", "0");
            r.add("data", slice(all, q));
            json(ex, r);
            return true;
        }
        if (path.startsWith("/aitv/recommend/common/blockrecommend/mediaCode/")) {
            JsonObject medias = data.object("aitvSubscribe").getAsJsonObject("medias");
            JsonArray all = medias != null ? array(medias, q.getOrDefault("sceneType", "")) : new JsonArray();
            JsonObject r = new JsonObject();
            r.addProperty("errorcode", "0");
            r.addProperty("errormessage", "");
            r.add("data", slice(all, q));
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
        if (path.equals("/aitv/cms/media/columns")) {
            JsonArray columns = new JsonArray();
            for (JsonElement c : array(aitv, "columns")) {
                if (Catalog.str(c.getAsJsonObject(), "mediaId").equals(q.get("mediaId"))) {
                    columns.add(c);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("code", "0");
            r.addProperty("msg", "");
            r.addProperty("total", columns.size());
            r.addProperty("page", q.get("page"));
            r.addProperty("limit", q.get("size"));
            r.add("data", page(columns, q));
            json(ex, r);
            return true;
        }
        if (path.equals("/aitv/search")) {
            // a media's programmes, the highest value of the sort field (timestamp, heatValue) first
            String sortName = q.get("sortName");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement p : array(aitv, "programmes")) {
                if (Catalog.str(p.getAsJsonObject(), "mediaId").equals(q.get("mediaId"))) {
                    found.add(p);
                }
            }
            found.sort(Comparator.comparingLong((JsonElement p) -> number(p.getAsJsonObject(), sortName)).reversed());
            JsonArray programmes = new JsonArray();
            found.forEach(programmes::add);
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", 0);
            r.addProperty("errorMessage", "");
            r.add("data", page(programmes, q));
            json(ex, r);
            return true;
        }
        if (path.equals("/aitv/cms/column")) {
            JsonObject r = new JsonObject();
            JsonObject column = column(aitv, q.get("columnId"));
            if (column != null) {
                column.add("categoryId", column.get("id"));
                column.addProperty("programCount", array(column, "programmes").size());
                column.remove("programmes");
                r.add("data", column);
            }
            r.addProperty("code", r.has("data") ? 0 : 1);
            r.addProperty("msg", "");
            json(ex, r);
            return true;
        }
        if (path.equals("/aitv/cms/column/programs")) {
            // the column's programmes (its "programmes": content ids), in its order
            JsonArray programmes = new JsonArray();
            JsonObject column = column(aitv, q.get("columnId"));
            for (JsonElement id : column == null ? new JsonArray() : array(column, "programmes")) {
                for (JsonElement p : array(aitv, "programmes")) {
                    if (Catalog.str(p.getAsJsonObject(), "contentId").equals(id.getAsString())) {
                        programmes.add(p);
                    }
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("code", "0");
            r.addProperty("msg", "");
            r.addProperty("total", programmes.size());
            r.add("data", page(programmes, q));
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

    /** The part asked for (offset, size) of a list. */
    private static JsonArray slice(JsonArray all, Map<String, String> q) {
        return range(all, Catalog.firstInt(q, 0, "offset"), Catalog.firstInt(q, all.size(), "size"));
    }

    /** The page asked for (page from 1, size) of a list. */
    private static JsonArray page(JsonArray all, Map<String, String> q) {
        int size = Catalog.firstInt(q, all.size(), "size");
        return range(all, (Math.max(Catalog.firstInt(q, 1, "page"), 1) - 1) * size, size);
    }

    private static JsonArray range(JsonArray all, int from, int size) {
        JsonArray part = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            part.add(all.get(i));
        }
        return part;
    }

    /** The column of the given id, or null. */
    private static JsonObject column(JsonObject aitv, String id) {
        for (JsonElement c : array(aitv, "columns")) {
            if (Catalog.str(c.getAsJsonObject(), "id").equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static long number(JsonObject o, String name) {
        try {
            return name == null || !o.has(name) ? 0 : o.get(name).getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void json(HttpExchange ex, JsonObject body) throws IOException {
        StandInServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(body));
    }
}
