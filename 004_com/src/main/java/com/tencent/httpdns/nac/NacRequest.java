/*
 * Sends one synchronous dispatch query. The server names given at construction become the
 * "dispUnits" JSON array, and the body is POSTed to the URL from NacUrls.getNacUrl(). The reply
 * text, or null, is handed to NacResponse for parsing.
 */
package com.tencent.httpdns.nac;

import android.util.Log;

import com.tencent.httpdns.utils.log.HttpDnsLog;
import com.tencent.ktsdk.common.net.HttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NacRequest {

    private final JSONArray units;
    private final JSONObject requestBody;
    private final List<String> servers;

    public NacRequest(List<String> servers) {
        this.servers = servers;
        units = new JSONArray();
        requestBody = new JSONObject();
    }

    public NacResponse sendSync() {
        String response = null;

        try {
            // With a null or empty server list no request is sent and response stays null, so the
            // caller gets a NacResponse with an empty map; the same happens when building the JSON
            // or the post throws.
            if (servers != null && servers.size() > 0) {
                for (int i = 0; i < servers.size(); i++) {
                    units.put(servers.get(i));
                }

                // With servers "h1" and "h2" the body is {"dispUnits":["h1","h2"]}.
                requestBody.put("dispUnits", units);

                String nacUrl = NacUrls.getNacUrl();
                String jsonBody = requestBody.toString();
                HttpDnsLog.log(Log.INFO, "NacRequest", "sendSync nacUrl: " + nacUrl);
                HttpDnsLog.log(Log.INFO, "NacRequest", "sendSync jsonBody: " + jsonBody);


                // 同步请求
                response = HttpUtils.postString(nacUrl, null, jsonBody, true);
            }

        } catch (Exception e) {
            HttpDnsLog.log(Log.ERROR, "NacRequest", "sendSync ex:" + e.toString());
        }

        return new NacResponse(response);
    }
}
