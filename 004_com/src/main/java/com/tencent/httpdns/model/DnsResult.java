/*
 * Holds one host's resolved addresses together with a ttl, a last-update time and a numeric source
 * code, and renders them as a JSON string.
 */
package com.tencent.httpdns.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsResult {
    public String host;
    /**
     * Iteration over a copy-on-write list works on a snapshot, so another thread can change the
     * list while the loops below run.
     */
    public CopyOnWriteArrayList<IpInfo> ipList;
    public long ttl;
    public long lastUpdate;
    public int source;

    /**
     * Returns a new list, which is empty when ipList is null or empty. An entry with a null ip is
     * copied as null.
     */
    public List<String> getIpStrings() {
        List<String> ipArray = new ArrayList<>();

        if (ipList != null && ipList.size() > 0) {
            for (IpInfo ipInfo : ipList) {
                ipArray.add(ipInfo.ip);
            }
        }

        return ipArray;
    }

    /**
     * The keys last and from carry lastUpdate and source. A JSONException gives an empty string.
     */
    @Override
    public String toString() {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("host", host);

            JSONArray array = new JSONArray();
            if (ipList != null && ipList.size() > 0) {
                for (IpInfo ipInfo : ipList) {
                    array.put(ipInfo.toJsonWithoutHost());
                }
            }
            jsonObject.put("ipList", array);

            jsonObject.put("ttl", ttl);
            jsonObject.put("last", lastUpdate);
            jsonObject.put("from", source);

            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Maps source codes 1, 2 and 3 to names. Any other value, including 0, gives unknown.
     */
    public static String sourceName(int from) {
        if (from == 1) return "httpDns";
        if (from == 2) return "systemDns";
        if (from == 3) return "nac";
        return "unknown";
    }
}
