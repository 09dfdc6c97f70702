// Stand-in server for the app's start and home screen APIs (boot guide, clock, terminal config, DML,
// navigation, pages, content, search, activation, QR login codes, ads, logs, upgrade) and the member
// centre's cashier (VIP products, pre-orders never paid), serving data.json on 127.0.0.1.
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
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Usage: java com.renrofen.standin.StandInServer [port] [data.json]  (defaults 8090, stubs/server/data.json).
 * Paths are those of the app's Retrofit services; the CMS ones carry {appkey}/{channelCode},
 * which are accepted whatever they are.
 */
public class StandInServer {
    private static final String SEG = "([^/]+)";
    private static final Pattern NAV = Pattern.compile("/api/v31/" + SEG + "/" + SEG + "/navigation/index\\.json");
    private static final Pattern SUB_NAV = Pattern.compile("/api/v31/vice-navigation/index/" + SEG + "/" + SEG + "\\.json");
    private static final Pattern PAGE = Pattern.compile("/api/v31/" + SEG + "/" + SEG + "/page/" + SEG + "\\.json");
    private static final Pattern TERMINAL = Pattern.compile("/api/v31/" + SEG + "/" + SEG + "/terminalconfig\\.json");
    private static final Pattern CORNERS = Pattern.compile("/api/v31/" + SEG + "/" + SEG + "/corner/corner\\.json");
    private static final Pattern DYL_PAY_CONFIG = Pattern.compile("/api/v32/dyl/tx/payConfig/" + SEG + "/" + SEG + "/" + SEG + "\\.json");
    private static final Pattern CONTENT = Pattern.compile("/api/v31/" + SEG + "/" + SEG + "/content/" + SEG + "/" + SEG + "/" + SEG + "\\.json");
    private static final Pattern SUBCONTENTS = Pattern.compile("/api/v31/" + SEG + "/" + SEG + "/detailsubcontents/" + SEG + "\\.json");
    private static final Pattern DML = Pattern.compile("/api/v1/" + SEG + "/" + SEG + "/terminalFunctions/" + SEG + "/" + SEG + "/" + SEG + "/" + SEG + "/" + SEG + "/" + SEG + "\\.json");
    private static final Pattern COMPETITION_CATES = Pattern.compile("/api/v74/competition/cateList/" + SEG + "/" + SEG + "\\.json");
    private static final Pattern SCHEDULE = Pattern.compile("/api/v35/schedule/new/" + SEG + "/" + SEG + "/" + SEG + "\\.json");
    private static final Pattern BLOCK_COMPETITIONS = Pattern.compile("/api/v35/" + SEG + "/" + SEG + "/autoCompetitions/" + SEG + "\\.json");
    private static final Pattern BLOCK_COMPETITIONS2 = Pattern.compile("/api/v35/autoCompetitions2/" + SEG + "/" + SEG + "/" + SEG + "\\.json");
    private static final Pattern LOOKING_BACK = Pattern.compile("/api/v74/competition/lookingBackSpecial/" + SEG + "/" + SEG + "/" + SEG + "/" + SEG + "\\.json");
    private static final Pattern LOOKING_BACK_PAGE = Pattern.compile("/api/v74/competition/lookingBackSpecial/" + SEG + "/" + SEG + "/" + SEG + "\\.json");
    private static final Pattern FAST_CHANNELS = Pattern.compile("/api/v31/" + SEG + "/" + SEG + "/fast/channelList\\.json");
    private static final Pattern FAST_PLAYLIST = Pattern.compile("/api/v31/" + SEG + "/" + SEG + "/fast/" + SEG + "/" + SEG + "/playlist\\.json");
    private static final Pattern CT_INFO = Pattern.compile("/api/v31/newtvCTInfo/" + SEG + "/" + SEG + "/" + SEG + "\\.json");
    private static final Pattern CONTEST_SUBCONTENTS = Pattern.compile("/api/v31/" + SEG + "/" + SEG + "/contest/subcontents/" + SEG + "\\.json");
    private static final Pattern LATEST_CONTENT = Pattern.compile("/api/v31/" + SEG + "/" + SEG + "/latestContentInfo/" + SEG + "/" + SEG + "/" + SEG + "\\.json");
    private static final Pattern IMAGE = Pattern.compile("/img/([A-Za-z0-9_.-]+)\\.png");
    private static final Pattern H5_PAGE = Pattern.compile("/h5/([A-Za-z0-9_-]+)");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** QR login codes issued by login_guide: device code -> expiry (ms). */
    /** The last patch query of the hot-fix (tinkers.HotfixManager), its query string; null before one came. */
    public volatile String hotfixQuery;
    /** The last privacy-grant upload of a logged-in user (uaction/authorize), its body; null before one came. */
    public volatile String authorizeBody;
    /** The paths of the log uploads that came (the push SDK's page-view and message logs among them). */
    public final java.util.List<String> logUploads = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The images asked for (paths), in order. */
    public final java.util.List<String> imageRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, Long> loginCodes = new java.util.concurrent.ConcurrentHashMap<>();
    private static final int LOGIN_CODE_EXPIRE_S = 300;
    private static final int LOGIN_POLL_INTERVAL_S = 5;
    /** Pre-orders of the cashier: order code -> expiry of its pay QR (ms). None is ever paid. */
    private final Map<String, Long> payOrders = new java.util.concurrent.ConcurrentHashMap<>();
    private static final int PAY_QR_EXPIRE_S = 300;
    /** The pay services' answer to a request without a user token (BossUtils.NO_LOGIN). */
    private static final String NO_LOGIN = "60017";
    /** the incentive ad's unlocks of each user token: unlocks made, free minutes unlocked */
    private final Map<String, int[]> incentiveUnlocks = new java.util.concurrent.ConcurrentHashMap<>();
    private String baseUrl;
    private HttpServer server;
    private ExecutorService pool;
    private Catalog data;
    private Wallet wallet;
    private UserRecords userRecords;
    private Points points;
    private UserAccounts accounts;
    private TencentSdk tencentSdk;
    private PushServer push;
    private Screens screens;
    private Ai21Cms ai21;
    private AiTvCms aitv;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        final StandInServer s = new StandInServer();
        s.start(port, file);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.getPort() + "/ with " + file);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    /** Binds 127.0.0.1:port (0 picks a free port, see getPort) and serves data. */
    public synchronized void start(int port, File dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        int bound = server.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + bound + "/";
        data = new Catalog(dataFile, baseUrl, "127.0.0.1:" + bound);
        wallet = new Wallet(data, baseUrl);
        userRecords = new UserRecords(data, baseUrl);
        accounts = new UserAccounts(data, baseUrl);
        points = new Points(data, baseUrl, accounts);
        tencentSdk = new TencentSdk(data);
        push = new PushServer(data, baseUrl);
        screens = new Screens(data);
        ai21 = new Ai21Cms(data);
        aitv = new AiTvCms(data);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            push.stop();
            pool.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = read(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            // the user-centre services of their own classes first, then the server's own routes
            if (!wallet.route(ex, path, query, body) && !userRecords.route(ex, path, query, body)
                    && !points.route(ex, path, query, body) && !accounts.route(ex, path, query, body)
                    && !tencentSdk.route(ex, path, query, body)
                    && !push.route(ex, path, query, body)
                    && !screens.route(ex, path, query, body)
                    && !aitv.route(ex, path, query, body)
                    && !ai21.route(ex, path, query, body)) {
                route(ex, path, query, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "stand-in error: " + e);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        Matcher m;
        // Start: boot guide (BootGuideUpdater.parse reads <address name url> elements).
        if (path.equals("/auth/bootGuide")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<addresses>\n");
            for (Map.Entry<String, JsonElement> e : data.object("bootGuide").entrySet()) {
                xml.append("  <address name=\"").append(xmlEscape(e.getKey()))
                        .append("\" url=\"").append(xmlEscape(e.getValue().getAsString())).append("\"/>\n");
            }
            // The top bar's items (FUNCTION_BAR_PANEL_TOP): its value is the bar's JSON (TopBarBean).
            JsonObject topBar = data.object("topBar");
            if (topBar.size() > 0) {
                xml.append("  <address name=\"FUNCTION_BAR_PANEL_TOP\" url=\"")
                        .append(xmlEscape(topBar.toString())).append("\"/>\n");
            }
            send(ex, 200, "text/xml; charset=utf-8", xml.append("</addresses>\n").toString());
        } else if (path.equals("/panda/service/current/time")) {
            json(ex, status("1", "success", new JsonPrimitive(System.currentTimeMillis())));
        } else if (path.equals("/panda/service/ip/city/code")) {
            json(ex, status("1", "success", data.object("city")));
        } else if (path.equals("/panda/service/weather/now")) {
            // The top bar's weather (WeatherBean): the data file's weather as it stands.
            json(ex, data.object("weather"));
        } else if ((m = TERMINAL.matcher(path)).matches()) {
            JsonObject r = cms(data.object("terminalConfig"));
            json(ex, r);
        // The poster corners (SuperScriptManager): the data file's corner rules, each with the
        // conditions (field = value) a content meets to show it.
        } else if ((m = CORNERS.matcher(path)).matches()) {
            json(ex, cms(data.array("corners")));
        } else if ((m = DML.matcher(path)).matches()) {
            JsonObject dml = data.object("dml");
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", 0);
            r.addProperty("errorMsg", "");
            r.add("data", dml.has("functions") ? dml.get("functions") : new JsonArray());
            // One terminal id per device description (MF/DV/BD/MD/memory).
            r.addProperty("terminalId", "standin-" + md5(m.group(3) + m.group(4) + m.group(5) + m.group(6) + m.group(7)).substring(0, 12));
            r.addProperty("collectionId", Catalog.str(dml, "collectionId"));
            json(ex, r);
        } else if (path.equals("/monkeyking/service/apps/activate") || path.equals("/monkeyking/service/apps/auth")) {
            // A licence server: always refused, in the statusCode form CmsRequests.active/auth read.
            JsonObject lic = data.object("licence");
            json(ex, status(Catalog.str(lic, "statusCode"), Catalog.str(lic, "message"), JsonNull.INSTANCE));
        } else if (path.equals("/bradypod/api/apps")) {
            json(ex, status("1", "no new version", JsonNull.INSTANCE));
        } else if (path.equals("/bradypod/service/hotfix")) {
            // The hot-fix's patch query: no patch (an answer without a result).
            hotfixQuery = String.valueOf(ex.getRequestURI().getRawQuery());
            JsonObject r = new JsonObject();
            r.addProperty("code", 1);
            r.addProperty("msg", "no patch");
            json(ex, r);
        // Home: navigation, pages, content.
        } else if ((m = NAV.matcher(path)).matches()) {
            JsonArray nav = data.array("navigation");
            JsonObject r = cms(nav);
            r.addProperty("md5", md5(gson.toJson(nav)));
            json(ex, r);
        } else if ((m = SUB_NAV.matcher(path)).matches()) {
            json(ex, cms(data.array("subNavigation")));
        } else if ((m = PAGE.matcher(path)).matches()) {
            JsonArray blocks = data.page(m.group(3));
            if (blocks == null) {
                notFound(ex);
                return;
            }
            json(ex, cms(data.page(blocks)));
        } else if ((m = CONTENT.matcher(path)).matches()) {
            String id = m.group(5);
            JsonObject c = data.content(id);
            if (c != null) {
                JsonArray all = data.subContents(c);
                JsonObject r = cms(data.asContent(c, Catalog.slice(all, q), all.size()));
                if (all.size() > 0) r.addProperty("total", all.size());
                json(ex, r);
            } else if ((c = data.episode(id)) != null) {
                json(ex, cms(c));
            } else {
                notFound(ex);
            }
        } else if ((m = SUBCONTENTS.matcher(path)).matches()) {
            JsonObject c = data.content(m.group(3));
            if (c == null) {
                notFound(ex);
                return;
            }
            JsonArray all = data.subContents(c);
            JsonObject r = cms(Catalog.slice(all, q));
            r.addProperty("total", all.size());
            json(ex, r);
        // Sports schedule (MatchService, newtvCTInfo, RaceRetro): the category tree, a category's
        // matches (empty for an unknown category), a match's info, and its sub contents (none).
        } else if ((m = COMPETITION_CATES.matcher(path)).matches()) {
            json(ex, cms(data.competitionCategories()));
        } else if ((m = SCHEDULE.matcher(path)).matches()) {
            json(ex, cms(data.schedule(m.group(3), System.currentTimeMillis())));
        // A home block's matches (MatchEntryBlock, AutoCompMatchBlock): those of its category.
        } else if ((m = BLOCK_COMPETITIONS.matcher(path)).matches() || (m = BLOCK_COMPETITIONS2.matcher(path)).matches()) {
            json(ex, cms(data.schedule(m.group(3), System.currentTimeMillis())));
        // A race alternate's schedule of the day asked for (RaceAlternatePlayer): its programmes
        // around now, whatever the date.
        } else if ((m = LOOKING_BACK.matcher(path)).matches()) {
            JsonObject schedule = data.raceAlternate(m.group(3), System.currentTimeMillis());
            if (schedule == null) {
                notFound(ex);
                return;
            }
            json(ex, cms(schedule));
        // A race special page's schedule (RaceFragment), by the page's id.
        } else if ((m = LOOKING_BACK_PAGE.matcher(path)).matches()) {
            JsonObject schedule = data.raceAlternate(m.group(3), System.currentTimeMillis());
            if (schedule == null) {
                notFound(ex);
                return;
            }
            json(ex, cms(schedule));
        // Fast channels (FastChannelPlayer): the channel list, and a channel's playlist of the
        // day asked for, its programmes around now whatever the date.
        } else if ((m = FAST_CHANNELS.matcher(path)).matches()) {
            json(ex, cms(data.fastChannels()));
        } else if ((m = FAST_PLAYLIST.matcher(path)).matches()) {
            JsonArray playlist = data.fastPlaylist(m.group(4), System.currentTimeMillis());
            if (playlist == null) {
                notFound(ex);
                return;
            }
            json(ex, cms(playlist));
        } else if ((m = CT_INFO.matcher(path)).matches()) {
            JsonObject match = data.match(m.group(3), System.currentTimeMillis());
            if (match == null) {
                notFound(ex);
                return;
            }
            json(ex, cms(match));
        } else if ((m = CONTEST_SUBCONTENTS.matcher(path)).matches()) {
            if (data.match(m.group(3), System.currentTimeMillis()) == null) {
                notFound(ex);
                return;
            }
            json(ex, cms(new JsonArray()));
        // Search (SEARCH host, c/search): the contents whose title holds the keyword, paged, with the total.
        } else if (path.equals("/c/search")) {
            JsonArray all = data.search(q.get("keyword"), q.get("contentType"));
            JsonObject r = cms(Catalog.slice(all, q));
            r.addProperty("total", all.size());
            r.addProperty("page", q.containsKey("page") ? q.get("page") : "1");
            json(ex, r);
        // Search page (SEARCH host). n/suggestion: the titles answering the typed keyword (title or
        // word start, initials, or inside the title), best first, each carrying its content id.
        } else if (path.equals("/n/suggestion")) {
            String keyword = q.get("keyword");
            JsonArray suggestions = new JsonArray();
            for (JsonElement e : data.find(keyword, null)) {
                JsonObject c = e.getAsJsonObject();
                JsonObject s = new JsonObject();
                s.addProperty("title", Catalog.str(c, "title"));
                s.addProperty("highLightName", Catalog.highlight(Catalog.str(c, "title"), keyword));
                s.addProperty("suggId", Catalog.str(c, "contentId"));
                s.addProperty("queryType", "content");
                s.addProperty("contentId", Catalog.str(c, "contentId"));
                suggestions.add(s);
            }
            JsonObject r = new JsonObject();
            r.addProperty("searchSign", md5("standin-suggestion" + keyword).substring(0, 16));
            r.add("data", Catalog.slice(suggestions, q));
            json(ex, r);
        // n/stats: the tabs of a search (all, then one per content type found), with their counts.
        } else if (path.equals("/n/stats")) {
            String query = searchQuery(q);
            JsonArray all = data.find(query, null);
            JsonArray tabs = new JsonArray();
            if (all.size() > 0) {
                tabs.add(searchTab("全部", all.size(), null, null));
                for (String type : new String[]{"PS", "PG"}) {
                    int count = data.find(query, type).size();
                    if (count > 0) tabs.add(searchTab("PS".equals(type) ? "剧集" : "节目", count, "contentType", type));
                }
            }
            JsonObject r = new JsonObject();
            r.add("data", tabs);
            r.add("person", JsonNull.INSTANCE);
            r.addProperty("errorCode", 0);
            r.addProperty("errorMessage", "");
            json(ex, r);
        // n/search: one group of the contents answering the search (of the tab's content type),
        // paged by page/size.
        } else if (path.equals("/n/search")) {
            String query = searchQuery(q);
            JsonArray all = data.find(query, q.get("contentType"));
            JsonArray items = new JsonArray();
            for (JsonElement e : Catalog.slice(all, q)) {
                items.add(searchItem(e.getAsJsonObject(), query));
            }
            int size = q.containsKey("size") ? Math.max(1, Integer.parseInt(q.get("size"))) : Math.max(1, all.size());
            int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
            JsonObject group = new JsonObject();
            group.add("data", items);
            group.addProperty("groupType", q.containsKey("groupType") ? q.get("groupType") : "1");
            group.addProperty("total", all.size());
            group.addProperty("size", size);
            group.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
            group.addProperty("page", page);
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject r = new JsonObject();
            r.add("data", groups);
            r.addProperty("errorCode", "0");
            r.addProperty("errorMessage", "");
            json(ex, r);
        // Ads (IAdRetro): a key so init succeeds, then nothing to show.
        } else if (path.equals("/init")) {
            JsonObject r = new JsonObject();
            r.addProperty("error_code", "0");
            r.addProperty("status", 0);
            r.addProperty("device_id", q.containsKey("deviceid") ? q.get("deviceid") : "");
            r.addProperty("key", md5("standin-ad" + q.get("deviceid")).substring(0, 16));
            r.addProperty("error_msg", "");
            r.add("hot_materials", new JsonArray());
            json(ex, r);
        } else if (path.equals("/strategy")) {
            JsonObject r = new JsonObject();
            r.add("strategy", new JsonArray());
            r.addProperty("poll_time", 3600);
            json(ex, r);
        } else if (path.equals("/ad")) {
            JsonObject r = new JsonObject();
            r.add("adspaces", new JsonObject());
            r.addProperty("status", 0);
            json(ex, r);
        } else if (path.equals("/report")) {
            JsonObject r = new JsonObject();
            r.addProperty("status", 0);
            r.add("tpcallbacks", new JsonArray());
            json(ex, r);
        // QR login (USER host, IUserCenterNewApi.tencentLoginGuide / getTencentLoginResult): a device
        // code is issued for the guid; polling it answers "authorization_pending" (944009) until it
        // expires, as no phone scans it here, then "device_code_expire". Nobody is ever logged in.
        } else if (path.equals("/oauth2-ucenter/tencent/login_guide")) {
            String code = md5(q.get("guid") + "|" + System.nanoTime());
            loginCodes.put(code, System.currentTimeMillis() + LOGIN_CODE_EXPIRE_S * 1000L);
            JsonObject r = new JsonObject();
            r.addProperty("device_code", code);
            r.addProperty("verification_uri", baseUrl + "login?code=" + code);
            r.addProperty("expire_in", LOGIN_CODE_EXPIRE_S);
            r.addProperty("interval", LOGIN_POLL_INTERVAL_S);
            json(ex, r);
        } else if (path.equals("/oauth2-ucenter/tencent/login_guide/interval")) {
            Long until = loginCodes.get(q.get("code"));
            boolean live = until != null && until > System.currentTimeMillis();
            JsonObject r = new JsonObject();
            r.addProperty("error_code", 944009);
            r.addProperty("error", live ? "authorization_pending" : "device_code_expire");
            send(ex, 400, "application/json; charset=utf-8", gson.toJson(r));
        // Member centre cashier (PRODUCT host): the VIP products of the data file asked for by
        // prdKeys, else by prdIds, else all; the product keys of product ids; no renewal tips.
        } else if (path.equals("/mandrill/service/products/v3/vip") && isOlderProductsCall(jsonBody(body))) {
            // The older products call (009's products screen, ProductsInfoModelK) takes the product
            // list itself as the response.
            json(ex, status("1", "success", data.vipProducts(new ArrayList<>(), new ArrayList<>())));
        } else if (path.equals("/mandrill/service/products/v3/vip")) {
            JsonObject ask = jsonBody(body);
            JsonObject r = new JsonObject();
            r.add("products", data.vipProducts(strings(ask, "prdKeys"), strings(ask, "prdIds")));
            r.addProperty("expId", Catalog.str(data.object("vipProducts"), "expId"));
            json(ex, status("1", "success", r));
        } else if (path.equals("/mandrill/service/products/show-prdKeys")) {
            String ids = q.containsKey("prdIds") ? q.get("prdIds") : "";
            String keys = data.vipProductKeys(Arrays.asList(ids.split(",")));
            json(ex, status("1", keys.isEmpty() ? "no product" : "success", new JsonPrimitive(keys)));
        // A Tencent programme's single-purchase product (TencentProducts): its pay status and the
        // data file's tvod prices of the programme (cid); a programme without them is not found.
        } else if (path.equals("/mandrill/service/products/tencent/cid_vip") && data.content(q.getOrDefault("cid", "")) != null
                && data.content(q.get("cid")).has("tvod")) {
            JsonObject c = data.content(q.get("cid"));
            JsonObject result = new JsonObject();
            result.addProperty("ret", 0);
            result.addProperty("code", 0);
            result.addProperty("msg", "success");
            result.addProperty("costtime", 0);
            JsonObject d = new JsonObject();
            d.addProperty("cid", Catalog.str(c, "contentId"));
            d.add("need_bids", new JsonArray());
            d.add("need_pkgs", new JsonArray());
            d.addProperty("pay_status", Integer.parseInt(Catalog.str(c, "payStatus")));
            d.addProperty("pid", q.getOrDefault("pid", ""));
            d.addProperty("playable", 0);
            d.add("tvod", c.get("tvod"));
            d.addProperty("recordNo", "");
            d.addProperty("tips", "");
            JsonObject r = new JsonObject();
            r.add("result", result);
            r.add("data", d);
            json(ex, r);
        } else if (path.equals("/mandrill/service/products/renewal/tips")) {
            json(ex, status("1", "success", new JsonArray()));
        // The custom cashier's configuration (DZResponse: its style and products with their
        // prices), the data file's customCashier; its pre-orders are the ones below.
        } else if (path.equals("/mandrill/service/cashdesk/v1/customize")) {
            json(ex, status("1", "success", data.object("customCashier")));
        // Pay (PAY host). Without a user token: not logged in. A pre-order (one-off or renewing)
        // issues an order code and its pay QR, which nobody pays: the pay result stays unpaid.
        // Coupon popup: no coupons.
        // The gift cashier (DYLActivity): its page configuration (CMS host) and gift bags (PRODUCT
        // host), the data file's giftCashier, for any content; its pre-orders are the ones below.
        } else if ((m = DYL_PAY_CONFIG.matcher(path)).matches()) {
            JsonObject r = new JsonObject();
            r.add("data", data.object("giftCashier").get("config"));
            r.addProperty("errorCode", "0");
            r.addProperty("errorMessage", "");
            json(ex, r);
        } else if (path.equals("/mandrill/service/gift_bags")) {
            JsonObject r = status("1", "success", data.object("giftCashier").get("bags"));
            r.addProperty("statusCode", 1);
            json(ex, r);
        // The pay auth of a content (the gift cashier's pay poll): nothing is ever paid here.
        } else if (path.equals("/goldenpheasant/service/pay/auth")) {
            if (!hasUser(ex)) {
                json(ex, pay(NO_LOGIN, "用户未登录", JsonNull.INSTANCE));
                return;
            }
            JsonObject r = new JsonObject();
            r.addProperty("expireTime", "");
            r.addProperty("vipName", "");
            r.addProperty("isPaid", false);
            r.addProperty("txVip", false);
            r.add("paidVids", new JsonArray());
            json(ex, pay("0", "", r));
        } else if (path.equals("/goldenpheasant/v2/service/preOrder/preUnifyScan")
                || path.equals("/goldenpheasant/v2/service/preOrder/preRenewScan")
                || path.equals("/goldenpheasant/v2/service/preOrder/preTxPointScan")) {
            if (!hasUser(ex)) {
                json(ex, pay(NO_LOGIN, "用户未登录", JsonNull.INSTANCE));
                return;
            }
            String code = md5(body + "|" + System.nanoTime()).substring(0, 20);
            payOrders.put(code, System.currentTimeMillis() + PAY_QR_EXPIRE_S * 1000L);
            JsonObject r = new JsonObject();
            r.addProperty("code", code);
            r.addProperty("qrCodeUrl", baseUrl + "pay?code=" + code);
            r.addProperty("qrExpireTime", PAY_QR_EXPIRE_S);
            json(ex, pay("0", "", r));
        } else if (path.equals("/goldenpheasant/v2/service/payOrder/queryPayResult")) {
            if (!hasUser(ex)) {
                json(ex, pay(NO_LOGIN, "用户未登录", JsonNull.INSTANCE));
                return;
            }
            Long until = payOrders.get(q.get("code"));
            JsonObject r = new JsonObject();
            r.addProperty("status", until == null ? "NOT_EXIST" : until > System.currentTimeMillis() ? "NOT_PAY" : "CLOSED");
            json(ex, pay("0", "", r));
        } else if (path.equals("/goldenpheasant/ysp/service/custom/vo/dialog/msg")) {
            if (!hasUser(ex)) {
                json(ex, pay(NO_LOGIN, "用户未登录", new JsonArray()));
                return;
            }
            json(ex, pay("0", "", new JsonArray()));
        // The incentive ad's quota (PERMISSTION_CHECK host, IncentiveAdRequest): how many free-time
        // unlocks a user has left today (incentiveAd.timesPerDay, less those made), and the free
        // minutes unlocked so far; an unlock (rewards/add/dur) adds incentiveAd.minutesPerUnlock.
        } else if (path.equals("/goldenpheasant/service/adv/eligible/qry/times")
                || path.equals("/goldenpheasant/service/adv/eligible/qry/dur")
                || path.equals("/goldenpheasant/service/adv/rewards/add/dur")) {
            String user = token(ex);
            if (user == null) {
                json(ex, pay(NO_LOGIN, "用户未登录", JsonNull.INSTANCE));
                return;
            }
            JsonObject rule = data.object("incentiveAd");
            int[] used = incentiveUnlocks.computeIfAbsent(user, k -> new int[2]);
            synchronized (used) {
                int left = Math.max(0, rule.get("timesPerDay").getAsInt() - used[0]);
                if (path.endsWith("/add/dur")) {
                    if (left == 0) {
                        json(ex, pay("1", "今日解锁次数已达上限", JsonNull.INSTANCE));
                        return;
                    }
                    used[0]++;
                    used[1] += rule.get("minutesPerUnlock").getAsInt();
                    json(ex, pay("0", "", JsonNull.INSTANCE));
                    return;
                }
                JsonObject r = new JsonObject();
                r.addProperty("userId", user);
                r.addProperty("duration", path.endsWith("/times") ? left : used[1]);
                json(ex, pay("0", "", r));
            }
        // The user's prize wins (PRIZE host, the prizes page): no prize draws are held here, so
        // a logged-in user has won nothing.
        } else if (path.equals("/api/prize/winRecords")) {
            json(ex, hasUser(ex) ? pay("0", "", new JsonArray()) : pay(NO_LOGIN, "用户未登录", JsonNull.INSTANCE));
        // The WeChat public account's follow code (USER host, getWxPubQrCode, the about-us page): the
        // address the QR code carries, as plain text.
        } else if (path.equals("/oauth2-ucenter/assist/wxPubAccount/qrCode")) {
            send(ex, 200, "text/plain; charset=utf-8", baseUrl + "wxpub");
        // The user's privacy grants (USER_BEHAVIOR, uaction/authorize: the login's and the play
        // settings' uploads, the cancel of the grants): a logged-in user's upload is taken.
        } else if (path.equals("/uaction/authorize")) {
            if (hasUser(ex)) {
                authorizeBody = body;
            }
            JsonObject r = new JsonObject();
            r.addProperty("error", hasUser(ex) ? "" : "no_login");
            r.addProperty("error_code", hasUser(ex) ? 0 : Integer.parseInt(NO_LOGIN));
            r.addProperty("error_description", hasUser(ex) ? "" : "用户未登录");
            json(ex, r);
        // The CCTV zone (我的央视频道, CCTVSpecialActivity): the user's channel programmes
        // (USER_BEHAVIOR, getYsInfo) and the recommended ones (CCTVRECOMMEND, getBlockRecommend),
        // from the data file's "cctvZone".
        } else if (path.equals("/uaction/ys/get")) {
            JsonObject zone = data.object("cctvZone");
            JsonObject d = new JsonObject();
            d.add("updateTime", zone.get("updateTime"));
            d.add("list", zone.has("taiLives") ? zone.get("taiLives") : new JsonArray());
            JsonObject r = new JsonObject();
            r.addProperty("error_code", "0");
            r.add("data", d);
            json(ex, r);
        } else if (path.startsWith("/xinshiting_cctv/recommend/common/blockrecommend/")) {
            JsonObject zone = data.object("cctvZone");
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", "0");
            r.add("data", zone.has("recommend") ? zone.get("recommend") : new JsonArray());
            json(ex, r);
        // A CCTV zone item's latest content (getLatestContentInfo): the item whose tcCode (TC) or
        // tpCode (CP) is asked, its "latest" programmes from the contents as vodInfo; no live info.
        } else if ((m = LATEST_CONTENT.matcher(path)).matches()) {
            String key = "CP".equals(m.group(4)) ? "tpCode" : "tcCode";
            JsonArray items = new JsonArray();
            JsonObject zone = data.object("cctvZone");
            for (String list : new String[] {"taiLives", "recommend"}) {
                if (zone.has(list)) items.addAll(zone.getAsJsonArray(list));
            }
            JsonObject info = null;
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if (!m.group(5).equals(Catalog.str(item, key)) || !item.has("latest")) continue;
                JsonArray vods = new JsonArray();
                for (JsonElement id : item.getAsJsonArray("latest")) {
                    JsonObject c = data.content(id.getAsString());
                    if (c == null) continue;
                    JsonObject vod = new JsonObject();
                    vod.addProperty("vid", Catalog.str(c, "contentId"));
                    vod.addProperty("title", Catalog.str(c, "title"));
                    vod.addProperty("programId", Catalog.str(c, "contentId"));
                    vod.addProperty("vipFlag", Catalog.str(c, "vipFlag"));
                    vods.add(vod);
                }
                info = new JsonObject();
                info.add("vodInfo", vods);
                info.add("lvInfo", new JsonArray());
            }
            if (info != null) json(ex, cms(info)); else notFound(ex);
        // Log and analytics uploads (LOG, SENSOR_SERVICE_URL): accepted and dropped.
        } else if (path.equals("/sa") || path.startsWith("/sa/") || path.startsWith("/log")) {
            if (path.startsWith("/log")) {
                logUploads.add(path);
            }
            send(ex, 200, "text/plain", "ok");
        } else if ((m = IMAGE.matcher(path)).matches()) {
            imageRequests.add(path);
            send(ex, 200, "image/png", png(m.group(1)));
        // The web pages the boot guide points at (Help_FeedBack_H5_2022, HTML_PATH_COLLECT_PROTOCOL_YSP): the data file's h5Pages.
        } else if ((m = H5_PAGE.matcher(path)).matches() && data.object("h5Pages").has(m.group(1))) {
            send(ex, 200, "text/html; charset=utf-8", data.object("h5Pages").get(m.group(1)).getAsString());
        } else {
            notFound(ex);
        }
    }

    /**
     * What a search-page request looks for: the title of the suggestion's content (contentId), or
     * the keyword itself.
     */
    private String searchQuery(Map<String, String> q) {
        String id = q.get("contentId");
        JsonObject c = id == null ? null : data.content(id);
        if (c != null) return Catalog.str(c, "title");
        return q.containsKey("keyword") ? q.get("keyword") : "";
    }

    /** A tab of the search results (SearchTabDataItem); a field and value narrow the results. */
    private static JsonObject searchTab(String name, int count, String field, String value) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("count", String.valueOf(count));
        t.addProperty("statsField", field);
        t.addProperty("statsValue", value);
        t.addProperty("statsType", field == null ? "all" : field);
        return t;
    }

    /** A content as one search hit (SearchResultDataItem), opening its details. */
    private static JsonObject searchItem(JsonObject c, String query) {
        JsonObject o = new JsonObject();
        String id = Catalog.str(c, "contentId");
        String title = Catalog.str(c, "title");
        o.addProperty("contentId", id);
        o.addProperty("contentUUID", id);
        o.addProperty("contentType", Catalog.str(c, "contentType"));
        o.addProperty("title", title);
        o.addProperty("highLightName", Catalog.highlight(title, query));
        o.addProperty("subTitle", Catalog.str(c, "subTitle"));
        o.addProperty("year", Catalog.str(c, "year"));
        o.addProperty("vImage", Catalog.str(c, "vImage"));
        o.addProperty("hImage", Catalog.str(c, "hImage"));
        o.addProperty("videoType", Catalog.str(c, "subTitle"));
        o.addProperty("isShortVideo", "0");
        o.addProperty("actionType", "OPEN_DETAILS");
        if ("PS".equals(Catalog.str(c, "contentType"))) {
            o.addProperty("recentMsg", "全" + Catalog.str(c, "seriesSum") + "集");
        }
        return o;
    }

    /** The CMS envelope (ModelResult, TerminalConfig): errorCode "0" and data. */
    static JsonObject cms(JsonElement payload) {
        JsonObject r = new JsonObject();
        r.addProperty("errorCode", "0");
        r.addProperty("errorMessage", "");
        r.add("data", payload);
        return r;
    }

    /** The statusCode/message/response form of the activation, clock, city and upgrade services. */
    static JsonObject status(String code, String message, JsonElement response) {
        JsonObject r = new JsonObject();
        r.addProperty("statusCode", code);
        r.addProperty("message", message);
        r.add("response", response);
        return r;
    }

    /** The errorCode/errorMessage/response form of the pay services. */
    static JsonObject pay(String code, String message, JsonElement response) {
        JsonObject r = new JsonObject();
        r.addProperty("errorCode", code);
        r.addProperty("errorMessage", message);
        r.add("response", response);
        return r;
    }

    /** Whether the request carries a user token ("Bearer <token>"). */
    static boolean hasUser(HttpExchange ex) {
        return token(ex) != null;
    }

    /** The user token of the request ("Bearer <token>"), or null when it carries none. */
    static String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        return token.isEmpty() ? null : token;
    }

    /** A JSON request body as an object (empty when it is none). */
    /** The older products call names no version, product ids or keys: all products. */
    static boolean isOlderProductsCall(JsonObject ask) {
        return !ask.has("version") && !ask.has("prdIds") && !ask.has("prdKeys");
    }

    static JsonObject jsonBody(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The non-empty strings of a JSON array member (empty when absent). */
    private static List<String> strings(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                if (!v.isJsonNull() && !v.getAsString().isEmpty()) out.add(v.getAsString());
            }
        }
        return out;
    }

    private void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body));
    }

    private void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "application/json; charset=utf-8", "{\"errorCode\":\"404\",\"errorMessage\":\"not found\"}");
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** A 16x9 PNG in a colour taken from the image name; a background (a name ending in _bg) dark, for the light words over it. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.endsWith("_bg") ? name.hashCode() & 0x3F3F3F : name.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < 9; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                if (!q.containsKey(k)) q.put(k, v);
            } catch (Exception ignored) {
                // a malformed pair is skipped
            }
        }
        return q;
    }

    /** The request body as text (uploads are read and dropped by the routes that don't use it). */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
