// Stand-in server for the app's start and home screen APIs: the data file, its look-ups by id and paging.
package com.renrofen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Holds data.json (with {base} and {hostport} filled in) and answers look-ups on it.
 * Every method returns a fresh copy, so callers may change what they get.
 */
final class Catalog {
    private final JsonObject root;

    Catalog(File dataFile, String base, String hostPort) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        text = text.replace("{base}", base).replace("{hostport}", hostPort);
        root = JsonParser.parseString(text).getAsJsonObject();
    }

    JsonObject object(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
    }

    JsonArray array(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    /** The blocks of a page, or null for an unknown page id. */
    JsonArray page(String pageId) {
        JsonElement e = object("pages").get(pageId);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /** A programme or series by id, or null. */
    JsonObject content(String id) {
        for (JsonElement e : array("contents")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(str(c, "contentId"))) return c;
        }
        return null;
    }

    /** An episode by its own id, with seriesId set to the series it belongs to, or null. */
    JsonObject episode(String id) {
        for (JsonElement e : array("contents")) {
            JsonObject series = e.getAsJsonObject();
            int index = 0;
            for (JsonElement ep : episodes(series)) {
                index++;
                JsonObject o = ep.getAsJsonObject();
                if (id.equals(str(o, "contentId"))) return asEpisode(series, o, index);
            }
        }
        return null;
    }

    /** The episodes of a series in the app's SubContent form (empty for a programme). */
    JsonArray subContents(JsonObject series) {
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonElement ep : episodes(series)) {
            out.add(asEpisode(series, ep.getAsJsonObject(), ++index));
        }
        return out;
    }

    private static JsonArray episodes(JsonObject series) {
        JsonElement e = series.get("episodes");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject asEpisode(JsonObject series, JsonObject ep, int index) {
        JsonObject o = ep.deepCopy();
        String id = str(ep, "contentId");
        o.addProperty("contentID", id);
        o.addProperty("contentUUID", id);
        o.addProperty("programId", id);
        o.addProperty("contentType", "PG");
        o.addProperty("periods", String.valueOf(index));
        o.addProperty("episode", String.valueOf(index));
        o.addProperty("seriesId", str(series, "contentId"));
        if (!o.has("hImage")) o.addProperty("hImage", str(series, "hImage"));
        if (!o.has("vImage")) o.addProperty("vImage", str(series, "vImage"));
        if (!o.has("img")) o.addProperty("img", str(o, "hImage"));
        return o;
    }

    /** A programme or series in the app's Content form: ids repeated under each name the bean reads. */
    JsonObject asContent(JsonObject c, JsonArray pageOfEpisodes, int episodeCount) {
        JsonObject o = c.deepCopy();
        o.remove("episodes");
        String id = str(c, "contentId");
        o.addProperty("contentID", id);
        o.addProperty("contentUUID", id);
        o.addProperty("img", str(c, "hImage"));
        if ("PS".equals(str(c, "contentType"))) {
            o.addProperty("seriesSum", String.valueOf(episodeCount));
            o.addProperty("recentNum", String.valueOf(episodeCount));
            o.add("data", pageOfEpisodes);
        } else if ("CS".equals(str(c, "contentType")) || "TV".equals(str(c, "contentType"))) {
            // a collection gives its programmes as its data, a column its episodes
            o.add("data", pageOfEpisodes);
        }
        return o;
    }

    /**
     * The programmes and series whose title holds the keyword (any case; every one for an empty
     * keyword), of the content type when one is given, in the Content form without episodes.
     */
    JsonArray search(String keyword, String contentType) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonObject o : contents(title -> title.toLowerCase(Locale.ROOT).contains(k), contentType)) out.add(o);
        return out;
    }

    /**
     * How a title answers a keyword typed on the search keyboard (letters, any case): 0 the title
     * starts with it, 1 a word of the title does, 2 the first letters of the title's words do
     * ("trt" for "The River Town"), 3 the title holds it elsewhere; -1 not at all. An empty
     * keyword answers nothing.
     */
    static int matchRank(String title, String keyword) {
        String t = title == null ? "" : title.toLowerCase(Locale.ROOT);
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty() || t.isEmpty()) return -1;
        if (t.startsWith(k)) return 0;
        StringBuilder initials = new StringBuilder();
        boolean wordStarts = false;
        for (String word : t.split("\\s+")) {
            if (word.isEmpty()) continue;
            if (word.startsWith(k)) wordStarts = true;
            initials.append(word.charAt(0));
        }
        if (wordStarts) return 1;
        if (initials.toString().startsWith(k)) return 2;
        return t.contains(k) ? 3 : -1;
    }

    /**
     * The programmes and series answering the query (matchRank), best answers first, in the
     * Content form without episodes; of the content type when one is given.
     */
    JsonArray find(String query, String contentType) {
        List<JsonObject> hits = contents(title -> matchRank(title, query) >= 0, contentType);
        hits.sort(Comparator.comparingInt(o -> matchRank(str(o, "title"), query)));
        JsonArray out = new JsonArray();
        for (JsonObject o : hits) out.add(o);
        return out;
    }

    /**
     * The programmes and series whose title the test accepts, of the content type when one is
     * given, in the Content form without episodes (the answer of search and find).
     */
    private List<JsonObject> contents(Predicate<String> titleMatches, String contentType) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : array("contents")) {
            JsonObject c = e.getAsJsonObject();
            if (!titleMatches.test(str(c, "title"))) continue;
            if (contentType != null && !contentType.isEmpty() && !contentType.equals(str(c, "contentType"))) continue;
            JsonObject o = asContent(c, new JsonArray(), episodes(c).size());
            o.remove("data");
            hits.add(o);
        }
        return hits;
    }

    /**
     * The title with the part that answers the query wrapped in <em></em> (the search's highlight
     * markup); the plain title when only the initials answer it.
     */
    static String highlight(String title, String query) {
        String k = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        int at = k.isEmpty() ? -1 : title.toLowerCase(Locale.ROOT).indexOf(k);
        if (at < 0) return title;
        return title.substring(0, at) + "<em>" + title.substring(at, at + k.length()) + "</em>" + title.substring(at + k.length());
    }

    /** Page blocks (Page) with their programs looked up from the contents by id (after the block's own). */
    JsonArray page(JsonArray blocks) {
        JsonArray out = new JsonArray();
        for (JsonElement b : blocks) {
            JsonObject block = b.getAsJsonObject().deepCopy();
            // a block may give programs of its own (a column block's player cell), the items follow them
            JsonArray programs = block.has("programs") ? block.getAsJsonArray("programs") : new JsonArray();
            if (block.has("items")) {
                for (JsonElement id : block.getAsJsonArray("items")) {
                    JsonObject c = content(id.getAsString());
                    if (c != null) programs.add(asProgram(c, block));
                }
            }
            block.remove("items");
            block.add("programs", programs);
            out.add(block);
        }
        return out;
    }

    /** A programme or series as one cell (Program) of a page block, no ad (isAd 0). */
    JsonObject asProgram(JsonObject c, JsonObject block) {
        String id = str(c, "contentId");
        JsonObject p = new JsonObject();
        p.addProperty("contentId", id);
        p.addProperty("contentID", id);
        p.addProperty("contentUUID", id);
        p.addProperty("contentType", str(c, "contentType"));
        p.addProperty("title", str(c, "title"));
        p.addProperty("subTitle", str(c, "subTitle"));
        p.addProperty("img", str(c, "hImage"));
        p.addProperty("hImage", str(c, "hImage"));
        p.addProperty("vImage", str(c, "vImage"));
        // a catalogue programme is no ad (the eight block reads the flag of each)
        p.addProperty("isAd", 0);
        p.addProperty("l_id", id);
        p.addProperty("l_uuid", id);
        p.addProperty("l_contentType", str(c, "contentType"));
        p.addProperty("l_actionType", "OPEN_DETAILS");
        p.addProperty("blockId", str(block, "blockId"));
        p.addProperty("layoutCode", str(block, "layoutCode"));
        return p;
    }

    /**
     * The VIP products of the cashier (ProductsEntity list): those whose prdKey is one of keys, else
     * those whose id is one of ids, else all of them (neither given).
     */
    JsonArray vipProducts(List<String> keys, List<String> ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : object("vipProducts").getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!keys.isEmpty() ? keys.contains(str(p, "prdKey")) : ids.isEmpty() || ids.contains(str(p, "id"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** The prdKeys (comma joined) of the products that hold one of the product ids, "" for none. */
    String vipProductKeys(List<String> ids) {
        StringBuilder keys = new StringBuilder();
        for (JsonElement e : object("vipProducts").getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            List<String> held = new ArrayList<>(Arrays.asList(str(p, "childIds").split(",")));
            held.add(str(p, "id"));
            for (String id : ids) {
                if (held.contains(id)) {
                    if (keys.length() > 0) keys.append(',');
                    keys.append(str(p, "prdKey"));
                    break;
                }
            }
        }
        return keys.toString();
    }

    /**
     * A race alternate's schedule (LookingBackSpecial) by its id, or null: its programmes'
     * startTime ("yyyy-MM-dd HH:mm:ss", Beijing time, as the app reads it) is now +
     * startOffsetMinutes, their duration durationMinutes (in seconds, as the app reads it).
     */
    JsonObject raceAlternate(String id, long now) {
        JsonObject all = object("raceAlternates");
        JsonElement e = all == null || id == null ? null : all.get(id);
        if (e == null || !e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject().deepCopy();
        JsonArray list = new JsonArray();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        JsonElement items = o.get("contentList");
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                JsonObject p = item.getAsJsonObject().deepCopy();
                long start = now + minutes(p, "startOffsetMinutes") * 60_000L;
                long seconds = minutes(p, "durationMinutes") * 60L;
                p.remove("startOffsetMinutes");
                p.remove("durationMinutes");
                p.addProperty("startTime", format.format(new java.util.Date(start)));
                p.addProperty("endTime", format.format(new java.util.Date(start + seconds * 1000L)));
                p.addProperty("duration", String.valueOf(seconds));
                list.add(p);
            }
        }
        o.add("contentList", list);
        return o;
    }

    /** The fast channels (FastChannelList list of the data's "fastChannels"). */
    JsonArray fastChannels() {
        JsonElement e = object("fastChannels").get("channels");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * A fast channel's playlist (FastItem list) by the channel's id, or null: each item's
     * startTime ("yyyy-MM-dd HH:mm:ss", Beijing time, as the app reads it) is now +
     * startOffsetMinutes, its endTime that plus durationMinutes, its duration in seconds.
     */
    JsonArray fastPlaylist(String id, long now) {
        JsonElement playlists = object("fastChannels").get("playlists");
        JsonElement e = id == null || playlists == null || !playlists.isJsonObject() ? null
                : playlists.getAsJsonObject().get(id);
        if (e == null || !e.isJsonArray()) return null;
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        JsonArray list = new JsonArray();
        for (JsonElement item : e.getAsJsonArray()) {
            JsonObject p = item.getAsJsonObject().deepCopy();
            long start = now + minutes(p, "startOffsetMinutes") * 60_000L;
            long seconds = minutes(p, "durationMinutes") * 60L;
            p.remove("startOffsetMinutes");
            p.remove("durationMinutes");
            p.addProperty("playlistChannelId", id);
            p.addProperty("startTime", format.format(new java.util.Date(start)));
            p.addProperty("endTime", format.format(new java.util.Date(start + seconds * 1000L)));
            p.addProperty("duration", seconds);
            list.add(p);
        }
        return list;
    }

    /** The sports category tree (CateNode list) of the competition schedule. */
    JsonArray competitionCategories() {
        JsonElement e = object("competition").get("categories");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * The matches of a schedule category (empty for an unknown one), their start and end times
     * worked out from now: gameStartTime and playStartTime are now + startOffsetMinutes,
     * playEndTime adds durationMinutes (millis strings, as the app reads them).
     */
    JsonArray schedule(String categoryId, long now) {
        JsonArray out = new JsonArray();
        JsonObject matches = object("competition").getAsJsonObject("matches");
        JsonElement e = matches == null || categoryId == null ? null : matches.get(categoryId);
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement m : e.getAsJsonArray()) {
            out.add(asMatch(m.getAsJsonObject(), now));
        }
        return out;
    }

    /** A match of any schedule category by its content id, in the same form, or null. */
    JsonObject match(String contentId, long now) {
        JsonObject matches = object("competition").getAsJsonObject("matches");
        if (matches == null) return null;
        for (Map.Entry<String, JsonElement> cat : matches.entrySet()) {
            for (JsonElement m : cat.getValue().getAsJsonArray()) {
                if (contentId.equals(str(m.getAsJsonObject(), "contentId"))) return asMatch(m.getAsJsonObject(), now);
            }
        }
        return null;
    }

    private static JsonObject asMatch(JsonObject m, long now) {
        JsonObject o = m.deepCopy();
        long start = now + minutes(m, "startOffsetMinutes") * 60_000L;
        long end = start + minutes(m, "durationMinutes") * 60_000L;
        o.remove("startOffsetMinutes");
        o.remove("durationMinutes");
        o.addProperty("gameStartTime", String.valueOf(start));
        o.addProperty("playStartTime", String.valueOf(start));
        o.addProperty("playEndTime", String.valueOf(end));
        o.addProperty("contentUUID", str(m, "contentId"));
        return o;
    }

    private static long minutes(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /**
     * Cuts the part of list the request asks for: page/pageNo/pageIndex (from 1) with
     * size/pageSize/rows, or offset/start with size/limit. No such parameter: the whole list.
     */
    static JsonArray slice(JsonArray list, Map<String, String> query) {
        int size = firstInt(query, -1, "size", "pageSize", "rows", "limit");
        int page = firstInt(query, -1, "page", "pageNo", "pageNum", "pageIndex");
        int offset = firstInt(query, -1, "offset", "start");
        if (size <= 0 && page < 0 && offset < 0) return list;
        if (size <= 0) size = 10;
        int from = offset >= 0 ? offset : (Math.max(page, 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < list.size() && i < from + size; i++) out.add(list.get(i));
        return out;
    }

    static int firstInt(Map<String, String> query, int def, String... names) {
        for (String n : names) {
            String v = query.get(n);
            if (v == null) continue;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException ignored) {
                // not a number: try the next name
            }
        }
        return def;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
