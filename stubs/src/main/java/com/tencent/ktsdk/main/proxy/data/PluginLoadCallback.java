/* Stand-in for the Tencent ktsdk shell (not served by any registry): the extraction record of a proxy plugin apk (its dex and so files). */
package com.tencent.ktsdk.main.proxy.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PluginLoadCallback {
    public static class ExtractRecord {
        public String name;
        public long crc;
        public long lastModified;
    }

    private int dexCount;
    private int libCount;
    private List<ExtractRecord> dexList;
    private List<ExtractRecord> libList;

    public int getDexCount() {
        return dexCount;
    }

    public int getLibCount() {
        return libCount;
    }

    public List<ExtractRecord> getDexList() {
        return dexList;
    }

    public List<ExtractRecord> getLibList() {
        return libList;
    }

    public void setDexCount(int dexCount) {
        this.dexCount = dexCount;
    }

    public void setLibCount(int libCount) {
        this.libCount = libCount;
    }

    public void setDexList(List<ExtractRecord> dexList) {
        this.dexList = dexList;
    }

    public void setLibList(List<ExtractRecord> libList) {
        this.libList = libList;
    }

    public void release() {
        dexCount = 0;
        libCount = 0;
        dexList = null;
        libList = null;
    }

    String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("dexCount", dexCount);
            obj.put("libCount", libCount);
            obj.put("dexList", toArray(dexList));
            obj.put("libList", toArray(libList));
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }

    static PluginLoadCallback fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            PluginLoadCallback info = new PluginLoadCallback();
            info.dexCount = obj.optInt("dexCount");
            info.libCount = obj.optInt("libCount");
            info.dexList = fromArray(obj.optJSONArray("dexList"));
            info.libList = fromArray(obj.optJSONArray("libList"));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONArray toArray(List<ExtractRecord> list) throws JSONException {
        JSONArray arr = new JSONArray();
        if (list != null) {
            for (ExtractRecord r : list) {
                JSONObject o = new JSONObject();
                o.put("name", r.name);
                o.put("crc", r.crc);
                o.put("lastModified", r.lastModified);
                arr.put(o);
            }
        }
        return arr;
    }

    private static List<ExtractRecord> fromArray(JSONArray arr) {
        if (arr == null) {
            return null;
        }
        List<ExtractRecord> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) {
                ExtractRecord r = new ExtractRecord();
                r.name = o.optString("name");
                r.crc = o.optLong("crc");
                r.lastModified = o.optLong("lastModified");
                list.add(r);
            }
        }
        return list;
    }
}
