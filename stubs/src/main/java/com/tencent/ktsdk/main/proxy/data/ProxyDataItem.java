/* Stand-in for the Tencent ktsdk shell (not served by any registry): one record of a downloaded proxy plugin apk (version, state, counters, md5, where it was downloaded from, its host api and name). */
package com.tencent.ktsdk.main.proxy.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyDataItem {
    private int version;
    private int status;
    private int loadCount;
    private int failCount;
    private String md5 = "";
    private String downloadUrl = "";
    private int hostApiVersion;
    private String proxyName = "";

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setHostApiVersion(int hostApiVersion) {
        this.hostApiVersion = hostApiVersion;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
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
        downloadUrl = "";
        hostApiVersion = 0;
        proxyName = "";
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
            obj.put("downloadUrl", downloadUrl);
            obj.put("hostApiVersion", hostApiVersion);
            obj.put("proxyName", proxyName);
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
            item.downloadUrl = obj.optString("downloadUrl");
            item.hostApiVersion = obj.optInt("hostApiVersion");
            item.proxyName = obj.optString("proxyName");
            return item;
        } catch (JSONException e) {
            return null;
        }
    }
}
