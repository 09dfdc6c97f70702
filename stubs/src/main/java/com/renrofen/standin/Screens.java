// Stand-in server for the content screens' services (CMS, SEARCH and PERSON hosts): the filter's
// category tree, its keywords and the contents it finds, the star page's person and works, and the
// special topics' pages, from the data file's "filter", "persons" and "specialPages" sections.
package com.renrofen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <ul>
 * <li>filter.categories: the category tree (CategoryNode: id, title, cateType, searchCondition,
 * child), each category naming its contents (ids); filter.keywords: category id -> its filter
 * keywords (FilterV3: type, the search key of its values, conditionalKeyword, filterName,
 * filterValue of key/title).</li>
 * <li>A search of the filter (c/search with firstCategoryId/secondCategoryId) or of a person's
 * works (personIds) answers the contents of the category (or the person's works) whose fields
 * equal every other given keyword (a keyword that is no content field, or an empty value, does
 * not narrow), paged, with its page and total.</li>
 * <li>persons: the people of the star page (PersonData fields) with their works (content ids);
 * person/detail answers code 1 and the person, or code 0 for an unknown id.</li>
 * <li>rankings: the ranking lists (RankTabBean: contentId, title, contentType, showRank) with their
 * contents (items, ids); rankingListForJump answers the lists asked for, ranking/subcontents a
 * list's contents in its order; ranking/playList2 a ranked content's play list (its episodes as the
 * long list, RankNewTVPlayList) when the content is of the type asked; ranking/topInfo the lists that
 * hold a content, with its place in each (a detail head's list badge).</li>
 * <li>alternatelist: a carousel's programmes (Alternate), from its content's "alternates" (content
 * ids) in their order.</li>
 * <li>specialPages: page id -> templateZT, pageTitle and the blocks of a special topic (as pages:
 * programs given in full, then items, content ids; each programme's location is its place in its block, from 1; a block
 * with a cellPrefix gives each programme the cell prefix + location as its cellCode, one with a
 * programDataUrl gives it that url as its dataUrl).</li>
 * <li>reservations: the programmes open to reservation (ReservationData: contentId, contentType,
 * title, typeName, playTime...); reservationList answers those of the asked videoType (all for
 * "全部" or none given).</li>
 * <li>tx/ps and mdd/ps (the Tencent and Maiduidui series' detail, TencentPs and MaiduiduiPs): a
 * content of the data file as TencentContent or MaiduiduiContent (its id also as "id", its typeName as
 * "categories"), its episodes (with their ids as "id") as subData;
 * mdd/ps/subcontents and tx/ps_long, plain or dyl (TencentPsLong), its episodes alone, with their total.</li>
 * <li>tx/ps_short (TencentPsShort): a series' "tidbits" (given as its episodes are) in the episodes' form;
 * tx/pastps (TencentPastPs): its "seasons" (content ids, itself among them) as TencentContent; each
 * with its total (none for a series without them).</li>
 * </ul>
 */
final class Screens {
    private static final Pattern CATEGORY_TREE = Pattern.compile("/api/v31/[^/]+/[^/]+/categorytree/categorytree\\.json");
    private static final Pattern FILTER_KEYWORDS = Pattern.compile("/api/v32/[^/]+/[^/]+/filterkeywords_v3/([^/]+)\\.json");
    private static final Pattern RANK_TABS = Pattern.compile("/api/v35/rankingListForJump/[^/]+/[^/]+/[^/]+/([^/]+)\\.json");
    private static final Pattern RANK_CONTENTS = Pattern.compile("/api/v35/ranking/subcontents/[^/]+/[^/]+/([^/]+)\\.json");
    private static final Pattern RANK_TOP = Pattern.compile("/api/v35/ranking/topInfo/[^/]+/[^/]+/[^/]+/([^/]+)\\.json");
    private static final Pattern RANK_PLAY_LIST = Pattern.compile("/api/v35/ranking/playList2/[^/]+/[^/]+/([^/]+)/([^/]+)\\.json");
    private static final Pattern ALTERNATES = Pattern.compile("/api/v31/[^/]+/[^/]+/alternatelist/([^/]+)\\.json");
    private static final Pattern PAGE = Pattern.compile("/api/v31/[^/]+/[^/]+/page/([^/]+)\\.json");
    private static final Pattern TX_PS = Pattern.compile("/api/v32/[^/]+/[^/]+/tx/ps/[^/]+/[^/]+/([^/]+)\\.json");
    private static final Pattern MDD_PS = Pattern.compile("/api/v32/mdd/[^/]+/[^/]+/ps/([^/]+)\\.json");
    private static final Pattern MDD_SUBCONTENTS = Pattern.compile("/api/v32/mdd/[^/]+/[^/]+/ps/subcontents/([^/]+)\\.json");
    private static final Pattern TX_PS_LONG = Pattern.compile("/api/v32/(?:[^/]+/[^/]+/tx/ps_long/[^/]+/[^/]+|dyl/tx/ps_long/[^/]+/[^/]+)/([^/]+)\\.json");
    private static final Pattern TX_PS_SHORT = Pattern.compile("/api/v32/[^/]+/[^/]+/tx/ps_short/[^/]+/[^/]+/([^/]+)\\.json");
    private static final Pattern TX_PAST_PS = Pattern.compile("/api/v32/[^/]+/[^/]+/tx/pastps/[^/]+/[^/]+/([^/]+)\\.json");
    private static final Pattern REZ_LIST = Pattern.compile("/api/v35/reservationList/[^/]+/[^/]+\\.json");
    // the Tencent matches (race group): a match, its videos, the matches of its type
    private static final Pattern TX_CT = Pattern.compile("/api/v35/[^/]+/[^/]+/tx-ct/([^/]+)\\.json");
    private static final Pattern TX_CT_SUBCONTENTS = Pattern.compile("/api/v35/[^/]+/[^/]+/competition/subcontents/([^/]+)\\.json");
    private static final Pattern TX_CT_SAME_TYPE = Pattern.compile("/api/v35/[^/]+/[^/]+/sameTypeCompetitions/([^/]+)\\.json");
    /** The search's own parameters, which narrow nothing by themselves. */
    private static final List<String> NOT_FIELDS = java.util.Arrays.asList("firstCategoryId", "secondCategoryId",
            "personIds", "page", "size", "rows", "pageSize", "sortName", "sortType", "searchType", "keyword",
            "appKey", "channelCode", "uuid", "provinceCode");

    private final Catalog data;

    Screens(Catalog data) {
        this.data = data;
    }

    boolean route(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        Matcher m;
        // txMatches (race group): content id -> a TxMatchContent, its videos (episodes, as TencentSubContent)
        // and the ids of the matches of its type (sameType); an unknown id answers no data
        if ((m = TX_CT.matcher(path)).matches() || (m = TX_CT_SUBCONTENTS.matcher(path)).matches()
                || (m = TX_CT_SAME_TYPE.matcher(path)).matches()) {
            JsonObject matches = data.object("txMatches");
            JsonElement e = matches.get(m.group(1));
            JsonObject match = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
            JsonElement payload;
            if (match == null) {
                payload = null;
            } else if (m.pattern() == TX_CT_SUBCONTENTS) {
                JsonArray sub = new JsonArray();
                int index = 0;
                for (JsonElement ep : data.subContents(match)) {
                    JsonObject o = ep.getAsJsonObject();
                    o.addProperty("index", index++);
                    o.addProperty("vid", Catalog.str(o, "contentId"));
                    o.addProperty("coverId", Catalog.str(match, "contentId"));
                    sub.add(o);
                }
                payload = sub;
            } else if (m.pattern() == TX_CT_SAME_TYPE) {
                JsonArray same = new JsonArray();
                JsonElement ids = match.get("sameType");
                for (int i = 0; ids != null && ids.isJsonArray() && i < ids.getAsJsonArray().size(); i++) {
                    JsonElement other = matches.get(ids.getAsJsonArray().get(i).getAsString());
                    if (other != null && other.isJsonObject()) {
                        JsonObject copy = other.getAsJsonObject().deepCopy();
                        copy.remove("sameType");
                        copy.remove("episodes");
                        same.add(copy);
                    }
                }
                payload = same;
            } else {
                JsonObject copy = match.deepCopy();
                copy.remove("sameType");
                copy.remove("episodes");
                payload = copy;
            }
            json(ex, cms(payload));
            return true;
        }
        // the audio SDK's zone (its categories, with the cards of their albums)
        if (path.equals("/xima/sleep/category")) {
            JsonArray zones = new JsonArray();
            for (JsonElement e : data.object("xima").getAsJsonArray("zones")) {
                JsonObject zone = e.getAsJsonObject();
                if (!zone.get("tag").getAsString().equals(q.get("tag"))) continue;
                JsonArray cards = new JsonArray();
                for (JsonElement c : zone.getAsJsonArray("cards")) {
                    JsonObject card = c.getAsJsonObject();
                    JsonArray blocks = new JsonArray();
                    for (JsonElement id : card.getAsJsonArray("albums")) {
                        JsonObject album = ximaAlbum(id.getAsLong());
                        if (album == null) continue;
                        JsonObject meta = new JsonObject();
                        meta.addProperty("source_type", 1);
                        meta.addProperty("source_id", album.get("id").getAsLong());
                        meta.addProperty("source_title", Catalog.str(album, "title"));
                        meta.addProperty("pay_type", album.get("payType").getAsInt());
                        meta.addProperty("intro", Catalog.str(album, "intro"));
                        JsonObject block = new JsonObject();
                        block.addProperty("id", album.get("id").getAsLong());
                        block.addProperty("title", Catalog.str(album, "title"));
                        block.addProperty("img", Catalog.str(album, "cover"));
                        block.addProperty("jump_type", "album");
                        block.add("metadata", meta);
                        blocks.add(block);
                    }
                    JsonObject out = new JsonObject();
                    out.addProperty("id", card.get("id").getAsInt());
                    out.addProperty("title", Catalog.str(card, "title"));
                    out.addProperty("style", Catalog.str(card, "style"));
                    out.add("card_blocks", blocks);
                    cards.add(out);
                }
                JsonObject category = new JsonObject();
                category.addProperty("id", zone.get("id").getAsInt());
                category.addProperty("title", Catalog.str(zone, "title"));
                category.addProperty("tag", Catalog.str(zone, "tag"));
                category.add("cards", cards);
                zones.add(category);
            }
            json(ex, xima(zones));
            return true;
        }
        // the audio SDK's albums by id, and the pages of their tracks (play addresses on this server)
        if (path.equals("/xima/albums/get")) {
            JsonArray albums = new JsonArray();
            for (String id : String.valueOf(q.get("ids")).split(",")) {
                JsonObject album = id.matches("\\d+") ? ximaAlbum(Long.parseLong(id)) : null;
                if (album != null) albums.add(ximaAlbumBean(album));
            }
            StandInServer.send(ex, 200, "application/json; charset=utf-8", albums.toString());
            return true;
        }
        if (path.equals("/xima/albums/browse") || path.equals("/xima/tracks/get_last_play_tracks")) {
            String id = String.valueOf(q.get("album_id"));
            JsonObject album = id.matches("\\d+") ? ximaAlbum(Long.parseLong(id)) : null;
            if (album == null) {
                StandInServer.send(ex, 404, "text/plain", "no album");
                return true;
            }
            int count = given(q, "count") ? Integer.parseInt(q.get("count")) : 20;
            JsonArray all = album.getAsJsonArray("tracks");
            int page = given(q, "page") ? Integer.parseInt(q.get("page")) : 1;
            if (given(q, "track_id")) {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getAsJsonObject().get("id").getAsString().equals(q.get("track_id"))) page = i / count + 1;
                }
            }
            JsonArray tracks = new JsonArray();
            for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
                JsonObject t = all.get(i).getAsJsonObject();
                JsonObject track = new JsonObject();
                track.addProperty("id", t.get("id").getAsLong());
                track.addProperty("track_title", Catalog.str(t, "title"));
                track.addProperty("duration", t.get("duration").getAsInt());
                track.addProperty("play_url_32", Catalog.str(t, "url"));
                track.addProperty("is_free", album.get("payType").getAsInt() == 0);
                track.addProperty("order_num", i);
                JsonObject subordinated = new JsonObject();
                subordinated.addProperty("id", album.get("id").getAsLong());
                track.add("subordinated_album", subordinated);
                tracks.add(track);
            }
            JsonObject trackPage = new JsonObject();
            trackPage.addProperty("album_id", album.get("id").getAsLong());
            trackPage.addProperty("album_title", Catalog.str(album, "title"));
            trackPage.addProperty("total_count", all.size());
            trackPage.addProperty("total_page", (all.size() + count - 1) / count);
            trackPage.addProperty("current_page", page);
            trackPage.add("tracks", tracks);
            json(ex, trackPage);
            return true;
        }
        // the audio SDK's VIP products; the listener has no VIP
        if (path.equals("/xima/vip/skus")) {
            JsonArray skus = data.object("xima").getAsJsonArray("vipSkus");
            StandInServer.send(ex, 200, "application/json; charset=utf-8", (skus != null ? skus : new JsonArray()).toString());
            return true;
        }
        if (path.equals("/xima/vip/info")) {
            json(ex, xima(new JsonObject()));
            return true;
        }
        // the pay QR code of a product: its page is on this server, and nobody pays the order
        if (path.equals("/xima/pay/qrcode")) {
            if (!given(q, "access_token")) {
                JsonObject r = xima(null);
                r.addProperty("code", 401);
                r.addProperty("msg", "not logged in");
                json(ex, r);
                return true;
            }
            String order = "xm" + Long.toHexString(System.nanoTime());
            JsonObject code = new JsonObject();
            code.addProperty("qrcode_url", Catalog.str(data.object("xima"), "payPage") + "?order=" + order);
            code.addProperty("code_url", Catalog.str(data.object("xima"), "payPage") + "?order=" + order);
            code.addProperty("trade_order_no", order);
            code.addProperty("pay_callback_url", "");
            json(ex, xima(code));
            return true;
        }
        if (path.equals("/xima/pay/order/status")) {
            JsonObject status = new JsonObject();
            status.addProperty("trade_order_no", q.get("trade_order_no"));
            status.addProperty("order_status", 0);
            json(ex, xima(status));
            return true;
        }
        if (path.equals("/xima/vip/agreement")) {
            StandInServer.send(ex, 200, "text/html; charset=utf-8",
                    "<html><body><h1>Audio VIP agreement</h1><p>The stand-in server sells nothing.</p></body></html>");
            return true;
        }
        if (CATEGORY_TREE.matcher(path).matches()) {
            JsonArray tree = new JsonArray();
            for (JsonElement e : categories()) tree.add(node(e.getAsJsonObject()));
            json(ex, cms(tree));
            return true;
        }
        if ((m = FILTER_KEYWORDS.matcher(path)).matches()) {
            JsonObject keywords = data.object("filter").getAsJsonObject("keywords");
            JsonElement list = keywords == null ? null : keywords.get(m.group(1));
            json(ex, cms(list != null && list.isJsonArray() ? list : new JsonArray()));
            return true;
        }
        // a search by keyword sends the category and person keys too, empty
        if (path.equals("/c/search") && (given(q, "firstCategoryId") || given(q, "secondCategoryId")
                || given(q, "personIds"))) {
            List<String> ids = given(q, "personIds") ? personWorks(q.get("personIds"))
                    : categoryContents(q.get("firstCategoryId"), q.get("secondCategoryId"));
            JsonArray all = new JsonArray();
            for (String id : ids) {
                JsonObject c = data.content(id);
                if (c == null || !matches(c, q)) continue;
                JsonObject o = data.asContent(c, new JsonArray(), c.has("episodes") ? c.getAsJsonArray("episodes").size() : 0);
                o.remove("data");
                all.add(o);
            }
            JsonObject r = cms(Catalog.slice(all, q));
            r.addProperty("total", all.size());
            r.addProperty("page", q.containsKey("page") ? q.get("page") : "1");
            json(ex, r);
            return true;
        }
        if ((m = RANK_TABS.matcher(path)).matches()) {
            List<String> asked = java.util.Arrays.asList(m.group(1).split("[,|;]"));
            JsonArray tabs = new JsonArray();
            for (JsonElement e : data.array("rankings")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                if (!asked.contains(Catalog.str(r, "contentId"))) continue;
                r.remove("items");
                tabs.add(r);
            }
            json(ex, cms(tabs));
            return true;
        }
        if ((m = RANK_CONTENTS.matcher(path)).matches()) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.array("rankings")) {
                JsonObject r = e.getAsJsonObject();
                if (!m.group(1).equals(Catalog.str(r, "contentId"))) continue;
                for (JsonElement id : r.has("items") ? r.getAsJsonArray("items") : new JsonArray()) {
                    JsonObject c = data.content(id.getAsString());
                    if (c == null) continue;
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"contentId", "title", "subTitle", "contentType", "year"}) o.addProperty(k, Catalog.str(c, k));
                    o.addProperty("newPicHz", Catalog.str(c, "hImage"));
                    o.addProperty("newPicVt", Catalog.str(c, "vImage"));
                    o.addProperty("tabId", Catalog.str(r, "contentId"));
                    o.addProperty("tabName", Catalog.str(r, "title"));
                    list.add(o);
                }
            }
            json(ex, cms(list));
            return true;
        }
        if ((m = RANK_TOP.matcher(path)).matches()) {
            JsonArray tops = new JsonArray();
            for (JsonElement e : data.array("rankings")) {
                JsonObject r = e.getAsJsonObject();
                JsonArray items = r.has("items") ? r.getAsJsonArray("items") : new JsonArray();
                for (int i = 0; i < items.size(); i++) {
                    if (!m.group(1).equals(items.get(i).getAsString())) continue;
                    JsonObject t = new JsonObject();
                    t.addProperty("rankingId", Catalog.str(r, "contentId"));
                    t.addProperty("rankingTitle", Catalog.str(r, "title"));
                    t.addProperty("topNum", i + 1);
                    tops.add(t);
                }
            }
            json(ex, cms(tops));
            return true;
        }
        if ((m = RANK_PLAY_LIST.matcher(path)).matches()) {
            JsonObject c = data.content(m.group(2));
            if (c == null || !m.group(1).equals(Catalog.str(c, "contentType"))) return false;
            JsonObject lists = new JsonObject();
            lists.add("shortList", new JsonArray());
            lists.add("longList", data.subContents(c));
            json(ex, cms(lists));
            return true;
        }
        if ((m = ALTERNATES.matcher(path)).matches()) {
            JsonObject lb = data.content(m.group(1));
            if (lb == null || !lb.has("alternates")) return false;
            JsonArray list = new JsonArray();
            for (JsonElement id : lb.getAsJsonArray("alternates")) {
                JsonObject c = data.content(id.getAsString());
                if (c == null) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"contentType", "title", "duration", "hImage"}) o.addProperty(k, Catalog.str(c, k));
                o.addProperty("contentID", Catalog.str(c, "contentId"));
                list.add(o);
            }
            json(ex, cms(list));
            return true;
        }
        if (path.equals("/person/detail")) {
            JsonObject ask = StandInServer.jsonBody(body);
            String id = ask.has("id") && !ask.get("id").isJsonNull() ? ask.get("id").getAsString() : "";
            JsonObject person = person(id);
            JsonObject r = new JsonObject();
            if (person == null) {
                r.addProperty("code", 0);
                r.addProperty("msg", "not found");
            } else {
                person.remove("works");
                r.addProperty("code", 1);
                r.addProperty("msg", "success");
                r.add("result", person);
            }
            json(ex, r);
            return true;
        }
        if ((m = TX_PS.matcher(path)).matches() || (m = MDD_PS.matcher(path)).matches()) {
            JsonObject c = data.content(m.group(1));
            if (c == null) return false;
            json(ex, cms(series(c)));
            return true;
        }
        if ((m = MDD_SUBCONTENTS.matcher(path)).matches() || (m = TX_PS_LONG.matcher(path)).matches()) {
            JsonObject c = data.content(m.group(1));
            if (c == null) return false;
            JsonArray sub = series(c).getAsJsonArray("subData");
            JsonObject r = cms(sub);
            r.addProperty("total", sub.size());
            json(ex, r);
            return true;
        }
        if ((m = TX_PS_SHORT.matcher(path)).matches() || (m = TX_PAST_PS.matcher(path)).matches()) {
            JsonObject c = data.content(m.group(1));
            if (c == null) return false;
            JsonArray list = new JsonArray();
            if (m.pattern() == TX_PS_SHORT && c.has("tidbits")) {
                JsonObject clips = c.deepCopy();
                clips.add("episodes", c.get("tidbits"));
                list = series(clips).getAsJsonArray("subData");
            } else if (m.pattern() == TX_PAST_PS && c.has("seasons")) {
                for (JsonElement id : c.getAsJsonArray("seasons")) {
                    JsonObject season = data.content(id.getAsString());
                    if (season != null) list.add(series(season));
                }
            }
            JsonObject r = cms(list);
            r.addProperty("total", list.size());
            json(ex, r);
            return true;
        }
        if (REZ_LIST.matcher(path).matches()) {
            String type = q.get("videoType");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.array("reservations")) {
                JsonObject r = e.getAsJsonObject();
                if (type == null || type.isEmpty() || type.equals("\u5168\u90e8") || type.equals(Catalog.str(r, "typeName"))) {
                    list.add(r);
                }
            }
            json(ex, cms(list));
            return true;
        }
        // the smart-theme page's list (AutoThemeSuggest): a theme of "smartThemes" by its themeId,
        // each item a content of the data file
        if (path.equals("/ai/theme")) {
            JsonElement theme = data.object("smartThemes").get(q.getOrDefault("themeId", ""));
            if (theme == null || !theme.isJsonObject()) return false;
            JsonObject t = theme.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement id : t.has("items") ? t.getAsJsonArray("items") : new JsonArray()) {
                JsonObject c = data.content(id.getAsString());
                if (c == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("contentId", Catalog.str(c, "contentId"));
                o.addProperty("contentUUID", Catalog.str(c, "contentId"));
                o.addProperty("contentType", Catalog.str(c, "contentType"));
                o.addProperty("title", Catalog.str(c, "title"));
                o.addProperty("subTitle", Catalog.str(c, "subTitle"));
                o.addProperty("hImage", Catalog.str(c, "hImage"));
                o.addProperty("vImage", Catalog.str(c, "vImage"));
                items.add(o);
            }
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", 0);
            r.addProperty("errorMessage", "");
            r.addProperty("themeId", q.get("themeId"));
            r.add("themeName", t.get("themeName"));
            r.add("colorValue", t.get("colorValue"));
            r.addProperty("total", items.size());
            r.add("data", items);
            json(ex, r);
            return true;
        }
        // special template 28's smart film picks (IntelligentThematic) by their id: the special
        // pages of "intelligentThematics"
        if (path.equals("/api/v31/intelligentThematic.json")) {
            JsonElement picks = data.object("intelligentThematics").get(q.getOrDefault("id", ""));
            if (picks == null || !picks.isJsonArray()) return false;
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", "0");
            r.addProperty("errorMessage", "");
            r.add("data", picks);
            json(ex, r);
            return true;
        }
        // an immersive short-video block's list (layout_245) by its id: "shortVideoLists"
        if (path.equals("/api/v31/shortVideoList.json")) {
            JsonElement list = data.object("shortVideoLists").get(q.getOrDefault("id", ""));
            if (list == null || !list.isJsonArray()) return false;
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", "0");
            r.addProperty("errorMessage", "");
            r.add("data", list);
            json(ex, r);
            return true;
        }
        if ((m = PAGE.matcher(path)).matches()) {
            JsonElement page = data.object("specialPages").get(m.group(1));
            if (page == null || !page.isJsonObject()) return false;
            JsonObject p = page.getAsJsonObject();
            JsonArray blocks = new JsonArray();
            for (JsonElement b : p.has("blocks") ? p.getAsJsonArray("blocks") : new JsonArray()) {
                JsonObject block = b.getAsJsonObject().deepCopy();
                // programmes given in full (as the pages' "programs") come first
                JsonArray programs = block.has("programs") ? block.getAsJsonArray("programs") : new JsonArray();
                for (JsonElement id : block.has("items") ? block.getAsJsonArray("items") : new JsonArray()) {
                    JsonObject c = data.content(id.getAsString());
                    if (c == null) continue;
                    JsonObject program = data.asProgram(c, block);
                    program.addProperty("location", programs.size() + 1);
                    // a block whose cells are named (the panel's special rows) gives each program its cell
                    if (block.has("cellPrefix")) program.addProperty("cellCode", block.get("cellPrefix").getAsString() + (programs.size() + 1));
                    // a block of data (template 28) names the url its programs' data comes from
                    // (a block's own dataUrl, as an immersive list's, stays the block's)
                    if (block.has("programDataUrl")) program.add("dataUrl", block.get("programDataUrl"));
                    programs.add(program);
                }
                block.remove("items");
                block.add("programs", programs);
                blocks.add(block);
            }
            JsonObject r = cms(blocks);
            for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                if (!e.getKey().equals("blocks")) r.add(e.getKey(), e.getValue());
            }
            json(ex, r);
            return true;
        }
        return false;
    }

    /** A series as the Tencent and Maiduidui details give it: its episodes as subData. */
    private JsonObject series(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("episodes");
        String id = Catalog.str(c, "contentId");
        o.addProperty("uuid", id);
        o.addProperty("coverId", id);
        o.addProperty("seriessubId", id);
        // MaiduiduiContent reads its id and its type (typeName) under these names
        o.addProperty("id", id);
        o.addProperty("categories", Catalog.str(c, "typeName"));
        o.addProperty("newPicHz", Catalog.str(c, "hImage"));
        o.addProperty("newPicVt", Catalog.str(c, "vImage"));
        o.addProperty("pic19201080", Catalog.str(c, "hImage"));
        JsonArray sub = new JsonArray();
        int index = 0;
        for (JsonElement e : data.subContents(c)) {
            JsonObject ep = e.getAsJsonObject();
            ep.addProperty("index", index++);
            ep.addProperty("coverId", id);
            ep.addProperty("seriesIds", id);
            ep.addProperty("id", Catalog.str(ep, "contentId"));
            sub.add(ep);
        }
        o.addProperty("episodeAll", String.valueOf(sub.size()));
        o.addProperty("episodeUpdated", String.valueOf(sub.size()));
        o.add("subData", sub);
        return o;
    }

    /** A category of the tree without its contents list. */
    private static JsonObject node(JsonObject c) {
        JsonObject n = c.deepCopy();
        n.remove("contents");
        JsonArray child = new JsonArray();
        if (c.has("child")) {
            for (JsonElement e : c.getAsJsonArray("child")) child.add(node(e.getAsJsonObject()));
        }
        n.add("child", child);
        return n;
    }

    /** The contents of the second category when one is given, else of the first (with its children's). */
    private List<String> categoryContents(String first, String second) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : categories()) {
            JsonObject c = e.getAsJsonObject();
            if (first != null && !first.isEmpty() && !first.equals(Catalog.str(c, "id"))) continue;
            for (JsonElement s : c.has("child") ? c.getAsJsonArray("child") : new JsonArray()) {
                JsonObject sc = s.getAsJsonObject();
                if (second == null || second.isEmpty() || second.equals(Catalog.str(sc, "id"))) addIds(out, sc);
            }
            if (second == null || second.isEmpty()) addIds(out, c);
        }
        return out;
    }

    private JsonArray categories() {
        JsonArray categories = data.object("filter").getAsJsonArray("categories");
        return categories == null ? new JsonArray() : categories;
    }

    private static void addIds(List<String> out, JsonObject category) {
        addIds(out, category, "contents");
    }

    private static void addIds(List<String> out, JsonObject o, String name) {
        for (JsonElement id : o.has(name) ? o.getAsJsonArray(name) : new JsonArray()) {
            if (!out.contains(id.getAsString())) out.add(id.getAsString());
        }
    }

    /** Whether the content's fields equal every keyword of the search that names one of them. */
    private static boolean matches(JsonObject c, Map<String, String> q) {
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (NOT_FIELDS.contains(e.getKey()) || e.getValue().isEmpty() || !c.has(e.getKey())) continue;
            if (!e.getValue().equals(Catalog.str(c, e.getKey()))) return false;
        }
        return true;
    }

    private JsonObject person(String id) {
        for (JsonElement e : data.array("persons")) {
            JsonObject p = e.getAsJsonObject();
            if (!id.isEmpty() && id.equals(Catalog.str(p, "id"))) return p;
        }
        return null;
    }

    /** The works of the people named (ids joined by commas). */
    private List<String> personWorks(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject p = person(id.trim());
            if (p != null) addIds(out, p, "works");
        }
        return out;
    }

    /** An album of the audio SDK's data, or null. */
    private JsonObject ximaAlbum(long id) {
        JsonArray albums = data.object("xima").getAsJsonArray("albums");
        if (albums == null) return null;
        for (JsonElement e : albums) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** An album as the audio SDK's client reads it. */
    private static JsonObject ximaAlbumBean(JsonObject album) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", album.get("id").getAsLong());
        bean.addProperty("album_title", Catalog.str(album, "title"));
        bean.addProperty("album_intro", Catalog.str(album, "intro"));
        bean.addProperty("cover_url", Catalog.str(album, "cover"));
        bean.addProperty("is_paid", album.get("payType").getAsInt() != 0);
        return bean;
    }

    /** The audio SDK's answer form: its success code (10000) and the data. */
    private static JsonObject xima(JsonElement payload) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 10000);
        r.addProperty("msg", "");
        r.add("data", payload);
        return r;
    }

    private static JsonObject cms(JsonElement payload) {
        return StandInServer.cms(payload);
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        StandInServer.send(ex, 200, "application/json; charset=utf-8", body.toString());
    }

    private static boolean given(Map<String, String> q, String key) {
        return q.get(key) != null && !q.get(key).isEmpty();
    }
}
