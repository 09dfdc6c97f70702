/*
 * Turns the raw dispatch reply into a read-only map from unit name to its IPv4 and IPv6 address
 * lists, parsing once in the constructor. Empty text, bad JSON, a non-zero or missing code, and an
 * absent or key-less unitResults all yield the shared empty map instead of throwing, so callers
 * only need to check for an empty map.
 */
package com.tencent.httpdns.nac;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.utils.HttpDnsUtils;
import com.tencent.httpdns.utils.log.HttpDnsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析 NAC 调度响应：读取 code 与 unitResults，
 * 每个单元的 endpoints / v6Endpoints 由带 ip 与 type 字段的对象组成。
 */
public class NacResponse {
    /**
     * Shared immutable empty map returned for each failed parse; nothing is ever put into it.
     */
    private static final Map<String, NacIpAddressList> emptyResult = Collections.emptyMap();

    private final Map<String, NacIpAddressList> addressMap;

    public NacResponse(String response) {
        addressMap = parseResponse(response);
    }

    /**
     * Wraps the map on each call so callers cannot change the parsed result.
     */
    public Map<String, NacIpAddressList> getAddressMap() {
        return Collections.unmodifiableMap(addressMap);
    }

    @Override
    public String toString() {
        return "NacResponse{" +
                "mNACIPAddressListMap=" + addressMap +
                '}';
    }

    private static Map<String, NacIpAddressList> parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            HttpDnsLog.log(Log.INFO, "NacResponse", "parseResponse: response empty");
            return emptyResult;
        }

        JSONObject jsonResult;
        try {
            jsonResult = new JSONObject(response);
        } catch (Exception e) {
            HttpDnsLog.log(Log.ERROR, "NacResponse", "parseResponse json ex:" + e.toString());
            return emptyResult;
        }

        // A missing code reads as -1, so only an explicit 0 counts as success.
        int code = jsonResult.optInt("code", -1);
        if (code != 0) {
            HttpDnsLog.log(Log.ERROR, "NacResponse", "parseResponse fail, code:" + code);
            return emptyResult;
        }

        JSONObject unitResults = jsonResult.optJSONObject("unitResults");
        if (null == unitResults) {
            HttpDnsLog.log(Log.ERROR, "NacResponse", "parseResponse fail, unitResults empty");
            return emptyResult;
        }

        Map<String, NacIpAddressList> hostIpListMap = new HashMap<>(16);
        // names() gives null when unitResults has no keys, e.g. {"unitResults":{}}, which also
        // ends in the empty map.
        JSONArray units = unitResults.names();
        if (null == units) {
            HttpDnsLog.log(Log.ERROR, "NacResponse", "parseResponse fail, units empty");
            return emptyResult;
        }

        // Units whose name is empty or whose value is not an object are skipped; a unit lacking
        // both endpoint arrays still gets an entry with two empty lists.
        for (int i = 0; i < units.length(); ++i) {
            String unit = units.optString(i);
            if (TextUtils.isEmpty(unit)) {
                continue;
            }

            JSONObject domainJson = unitResults.optJSONObject(unit);
            if (null == domainJson) {
                HttpDnsLog.log(Log.ERROR, "NacResponse", "parseResponse continue, domainJson empty");
                continue;
            }

            JSONArray v4Array = domainJson.optJSONArray("endpoints");
            JSONArray v6Array = domainJson.optJSONArray("v6Endpoints");

            List<String> v4IPList = parseIpList(v4Array);
            List<String> v6IPList = parseIpList(v6Array);

            NacIpAddressList naIPAddressList = new NacIpAddressList(v4IPList, v6IPList);
            HttpDnsLog.log(Log.INFO, "NacResponse", "parseResponse: add domain: " + unit + ", " + naIPAddressList);
            hostIpListMap.put(unit, naIPAddressList);
        }

        return hostIpListMap;
    }

    /**
     * Returns an immutable empty list for null or empty input, otherwise a new list holding only
     * entries that are objects with an ip that HttpDnsUtils.isValidIp accepts.
     */
    private static List<String> parseIpList(JSONArray ipJsonArray) {
        if (null == ipJsonArray || ipJsonArray.length() == 0) {
            return Collections.emptyList();
        }

        List<String> ipList = new ArrayList<>();
        for (int i = 0; i < ipJsonArray.length(); ++i) {
            JSONObject elem = ipJsonArray.optJSONObject(i);
            if (elem == null) {
                continue;
            }

            String ip = elem.optString("ip");
            int type = elem.optInt("type");

            if (!HttpDnsUtils.isValidIp(ip)) {
                HttpDnsLog.log(Log.WARN, "NacResponse", "parseIPList: invalid ip: " + ip);
                continue;
            }

            // type 为 1 的 IP 放在列表最前面
            if (1 == type) {
                ipList.add(0, ip);
            } else {
                ipList.add(ip);
            }

        }
        return ipList;
    }

}
