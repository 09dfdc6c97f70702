/*
 * Fetches server time and client IP from the sys-info endpoint on the shared executor and keeps
 * them in static state. The URL carries the GUID, QUA and a random number; when a WAN IP is passed
 * it also asks for IP detail. parseOutput sends that detail on to WanIpInfoManager, hands any
 * client IP to MtaSdkUtils, and writes serverTime only while it is 0. resetServerTime zeroes the
 * value before fetching, which is the way to take a fresh one. JSON parse errors are only logged.
 */
package com.tencent.ktsdk.report;

import android.text.TextUtils;

import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器时间戳辅助类
 */
public class ServerTimeHelper {
    /**
     * 0 means no server time yet; ReportDataManager treats anything below 10000 as missing.
     */
    private static long serverTime = 0;

    /**
     * The server config's "is_can_report" switch (AllLocalConfigMng); true until it says otherwise.
     */
    private static boolean canReport = true;

    public static long getServerTime() {
        return serverTime;
    }

    public static void setCanReport(boolean isCanReport) {
        canReport = isCanReport;
    }

    private static void requestServerTime() {
        // Empty WAN IP: no IP-detail parameters are added.
        requestUrl(buildRequestUrl(""));
    }

    private static void requestServerTimeWithUrl(String wanIp) {
        requestUrl(buildRequestUrl(wanIp));
    }

    /**
     * Called with the player's WAN IP; the request and parsing run on the shared executor.
     */
    public static void requestServerTimeAsync(String wanIp) {
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(
                () -> requestServerTimeWithUrl(wanIp)
        );
    }

    /**
     * Blocking HTTP call, reached only from executor tasks in this class.
     */
    private static void requestUrl(String url) {
        CommonLog.info("ServerTimeHelper", "requestUrl:" + url);
        final String jsonResult = HttpUtils.getString(url, null);
        parseOutput(jsonResult, url);
    }

    /**
     * 重置服务器时间
     */
    public static void resetServerTime() {
        // Zeroed first so parseOutput accepts the new value; until the response arrives
        // getServerTime returns 0.
        serverTime = 0;
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(ServerTimeHelper::requestServerTime);
    }



    /**
     * 构建请求地址
     *
     * @return String
     */
    private static String buildRequestUrl(String wanips) {
        StringBuilder builder = new StringBuilder();
        final String qua = CommonSdkData.genMtaQua(UniSDKShell.getContext(), true, "", false);
        final String guid = GuidManager.getInstance().getGuid();
        builder.append(ApiUrls.getCheckSysInfoUrl());
        builder.append("otype=").append("json");
        // A new random number per request makes each URL differ.
        builder.append("&randnum=").append(Math.random());
        builder.append("&guid=").append(guid);
        builder.append("&Q-UA=").append(qua);
        if (!TextUtils.isEmpty(wanips)){
            builder.append("&ipdetail=").append("1");
            builder.append("&extraipdetail=").append(wanips);
        }

        return builder.toString();
    }


    /**
     * 解析 ipdetail 返回结果
     *
     * @param jsonObject data
     */
    private static void parseIpDetail(JSONObject jsonObject){
        if (jsonObject == null){
            return;
        }

        String extraIpDetailStr = "";
        String ipDetailStr = "";
        String clientIp = "";
        String extraIp = "";

        // Each summary is "[" + ip + "-" + backbone followed by country, province, city and town
        // with no separators, then "]".
        if (jsonObject.has("extraipdetail")){
        JSONObject extraIpDetailObject = jsonObject.optJSONObject("extraipdetail");
            if(extraIpDetailObject != null){
                extraIpDetailStr = "["+ extraIpDetailObject.optString("ip") +
                        "-" + extraIpDetailObject.optString("backbone") +
                        extraIpDetailObject.optString("country") +
                        extraIpDetailObject.optString("province") +
                        extraIpDetailObject.optString("city") +
                        extraIpDetailObject.optString("town") +
                        "]";
                CommonLog.info("ServerTimeHelper", "extraIpInfo: " +extraIpDetailStr);
                extraIp = extraIpDetailObject.optString("ip");
            }
        }

        if (jsonObject.has("ipdetail")){
            JSONObject ipDetailObject = jsonObject.optJSONObject("ipdetail");
            if(ipDetailObject != null){
                ipDetailStr = "["+ ipDetailObject.optString("ip") +
                        "-" + ipDetailObject.optString("backbone") +
                        ipDetailObject.optString("country") +
                        ipDetailObject.optString("province") +
                        ipDetailObject.optString("city") +
                        ipDetailObject.optString("town") +
                        "]";
                CommonLog.info("ServerTimeHelper", "clientIpInfo: " +ipDetailStr);
                clientIp = ipDetailObject.optString("ip");
            }
        }

        // Called even when neither block was present; WanIpInfoManager returns early when the
        // client IP is empty.
        WanIpInfoManager.fetchIpDetailInfo(clientIp,extraIp,ipDetailStr,extraIpDetailStr);
    }

    /**
     * 处理http请求的返回数据
     *
     * @param jsonResult String
     */
    private static void parseOutput(String jsonResult, String url) {
        try {
            CommonLog.info("ServerTimeHelper", "parseOutput jsonResult: " + jsonResult);
            // Malformed JSON throws JSONException, which is caught and logged below.
            JSONObject jsonObject = new JSONObject(jsonResult);
            String clientIP = "";
            if (jsonObject.has("data")) {
                JSONObject jsonData = jsonObject.optJSONObject("data");
                // IP detail is parsed only for requests built with a WAN IP, detected by the
                // parameter name in the URL.
                if (url.contains("extraipdetail")){
                    parseIpDetail(jsonData);
                }

                if (jsonData != null && jsonData.has("client_ip")) {
                    clientIP = jsonData.optString("client_ip");
                    // The client IP is updated on every response that carries it, even when
                    // serverTime is already set.
                    MtaSdkUtils.setClientIp(UniSDKShell.getContext(), clientIP);
                }
                if (jsonData != null && jsonData.has("server_time")) {
                    // Once a server time is held, later responses never replace it; only
                    // resetServerTime clears it.
                    if (serverTime != 0) {
                        // 已获取过服务器时间则不再更新
                        CommonLog.info("ServerTimeHelper", "serverTime:" + serverTime);
                        return;
                    }
                    // getLong throws JSONException for a non-numeric value, leaving serverTime at
                    // 0.
                    serverTime = jsonData.getLong("server_time");
                    CommonLog.info("ServerTimeHelper", "parseOutput serverTime: " + serverTime + ", clientIp: " + clientIP);
                }
            }
        } catch (JSONException e) {
            CommonLog.error("ServerTimeHelper", "parseOutput get serverTime error, e: " + e.toString());
        }
    }
}
