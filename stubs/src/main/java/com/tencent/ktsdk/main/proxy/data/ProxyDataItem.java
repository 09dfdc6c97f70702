/* Stand-in for the Tencent ktsdk shell (not served by any registry): one record of a downloaded proxy plugin apk (version, state, counters, md5). */
package com.tencent.ktsdk.main.proxy.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyDataItem {
    private int version;
    private int status;
    private int loadCount;
    private int failCount;
    private String md5 = "";

    public int getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public String getMd5() {
        return md5;
    }

    public void release() {
        version = 0;
        status = 0;
        loadCount = 0;
        failCount = 0;
        md5 = "";
    }

    public String describe() {
        return toJson();
    }

    String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("version", version);
            obj.put("status", status);
            obj.put("loadCount", loadCount);
            obj.put("failCount", failCount);
            obj.put("md5", md5);
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }

    static ProxyDataItem fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            ProxyDataItem item = new ProxyDataItem();
            item.version = obj.optInt("version");
            item.status = obj.optInt("status");
            item.loadCount = obj.optInt("loadCount");
            item.failCount = obj.optInt("failCount");
            item.md5 = obj.optString("md5");
            return item;
        } catch (JSONException e) {
            return null;
        }
    }
}
