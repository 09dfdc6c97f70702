// Stand-in server for the Tencent ktsdk's tv host (LicenseHostMng.getTvHost, pointed here by cboxtv.server): the device capability config, the device ids, the carousel (rotate) channels and their programmes, the H5 pages of the SDK's web screens (VIP charge and login, network speed test), where nobody logs in or pays, and the shell's upgrade queries (no new version).
package com.renrofen.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data file's "tencentSdk" section:
 * <ul>
 * <li>apkFunctions: the device capability config (get_apk_functions), given in the
 * result/data form DeviceFunctionManager reads.</li>
 * <li>rotate: the carousel's channel_list (query_channel_list) and, per channel id, the programmes
 * it plays (query_program_in_channel: program_list, the first playing now).</li>
 * <li>pages: page name -> HTML of the SDK's H5 pages: "charge" (the pay proxy, for the charge and
 * login screens: a login code nobody scans, products nobody pays), "speedtest" (the network speed
 * page, which times the download of "speedSample").</li>
 * <li>speedSampleBytes: the size of the speed test's sample.</li>
 * </ul>
 * The upgrade queries of the shell (get_sdk_upgrade_info for the proxy apk, get_app_upgrade_info
 * for its plugins) answer ret 0 with no new version; the stats reports (/mstat/report, /mstat/boss)
 * are accepted and dropped. The device-id request (get_devid) issues a device its app and common
 * device ids once, kept by its guid for as long as the server runs.
 * Every other request of the tv host (the licence key check among them) is unknown here: the
 * server's own routes answer it, or it is not found.
 */
final class TencentSdk {
    private final Catalog data;
    private final Gson gson = new Gson();
    /** guid -> the device ids issued to it. */
    private final Map<String, JsonObject> devIds = new ConcurrentHashMap<>();

    TencentSdk(Catalog data) {
        this.data = data;
    }

    boolean route(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        JsonObject sdk = data.object("tencentSdk");
        JsonObject pages = sdk.has("pages") ? sdk.getAsJsonObject("pages") : new JsonObject();
        if (path.equals("/i-tvbin/user_info/get_apk_functions")) {
            JsonObject functions = sdk.has("apkFunctions") ? sdk.getAsJsonObject("apkFunctions") : new JsonObject();
            StandInServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(ok(functions)));
        } else if (path.equals("/i-tvbin/rotate_play/query_channel_list")) {
            JsonObject rotate = sdk.has("rotate") ? sdk.getAsJsonObject("rotate") : new JsonObject();
            JsonObject d = new JsonObject();
            d.add("channel_list", rotate.has("channel_list") ? rotate.get("channel_list") : new JsonArray());
            d.addProperty("start_index", 0);
            StandInServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(ok(d)));
        } else if (path.equals("/i-tvbin/rotate_play/query_program_in_channel")) {
            JsonObject rotate = sdk.has("rotate") ? sdk.getAsJsonObject("rotate") : new JsonObject();
            JsonObject programs = rotate.has("programs") ? rotate.getAsJsonObject("programs") : new JsonObject();
            String channel = q.get("channel_id");
            JsonObject d = new JsonObject();
            d.addProperty("base_timestamp", System.currentTimeMillis() / 1000);
            d.addProperty("start_index", 0);
            d.add("program_list", channel != null && programs.has(channel) ? programs.get(channel) : new JsonArray());
            StandInServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(ok(d)));
        } else if (path.equals("/ktweb/pay/proxy/proxy_tvpay") && pages.has("charge")) {
            StandInServer.send(ex, 200, "text/html; charset=utf-8", pages.get("charge").getAsString());
        } else if (path.equals("/i-tvbin/pay/tpl") && "autodata".equals(q.get("page")) && pages.has("speedtest")) {
            StandInServer.send(ex, 200, "text/html; charset=utf-8", pages.get("speedtest").getAsString());
        } else if (path.equals("/i-tvbin/upgrade_apk/get_sdk_upgrade_info")
                || path.equals("/i-tvbin/upgrade_apk/get_app_upgrade_info")) {
            // the shell's proxy and plugin upgrade checks: no new version (no download link)
            StandInServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(ok(new JsonObject())));
        } else if (path.equals("/mstat/report") || path.equals("/mstat/boss")) {
            // the stats SDK's event and IO reports (on the odk hosts, pointed here): accepted and dropped
            JsonObject r = new JsonObject();
            r.addProperty("ret", 0);
            StandInServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(r));
        } else if (path.equals("/pivos-tvbin/auth/get_devid")) {
            // the SDK's device ids (DevIdManager), asked for when the device keeps none: issued once per guid
            String guid = q.containsKey("guid") ? q.get("guid") : "";
            JsonObject ids = devIds.computeIfAbsent(guid, g -> {
                JsonObject r = new JsonObject();
                r.addProperty("ret", 0);
                r.addProperty("err_msg", "");
                r.addProperty("app_devid", UUID.randomUUID().toString().replace("-", ""));
                r.addProperty("comm_devid", UUID.randomUUID().toString().replace("-", ""));
                r.addProperty("comm_devid_seq", "1");
                r.addProperty("update_flag", 0);
                r.addProperty("heart_interval_sec", 7200);
                return r;
            });
            StandInServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(ids));
        } else if (path.equals("/i-tvbin/pay/speed_sample")) {
            int size = sdk.has("speedSampleBytes") ? sdk.get("speedSampleBytes").getAsInt() : 0;
            StandInServer.send(ex, 200, "application/octet-stream", new String(new char[size]).replace('\0', '0'));
        } else {
            return false;
        }
        return true;
    }

    /** The tv host's answer: result.ret 0 and the data. */
    private static JsonObject ok(JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("ret", 0);
        result.addProperty("msg", "");
        JsonObject r = new JsonObject();
        r.add("result", result);
        r.add("data", data);
        return r;
    }
}
