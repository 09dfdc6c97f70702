/*
 * Records one IP of a host with its hit count, running average latency, TTL, last update time and
 * last failure time, and converts the record to and from JSON.
 */
package com.tencent.httpdns.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description : 1个ip的信息
 */
public class IpInfo {
    public String host;
    public String ip;
    public int hit;
    public long avg;
    public long ttl;
    public long last;
    /**
     * Zero means no failure is recorded; otherwise it holds a wall-clock time in ms that IpCache
     * compares with the current time.
     */
    public long lastFail = 0;

    @Override
    public String toString() {
        // Returns an empty string if building the JSON fails.
        String json = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("host", host);
            jo.put("ip", ip);
            jo.put("hit", hit);
            jo.put("avg", avg);
            jo.put("ttl", ttl);
            jo.put("last", last);
            jo.put("lastFail", lastFail);

            json = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the same fields as toString except host; IpCache stores this form and restores host
     * from the saved entry.
     */
    public String toJsonWithoutHost() {
        String json = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("ip", ip);
            jo.put("hit", hit);
            jo.put("avg", avg);
            jo.put("ttl", ttl);
            jo.put("last", last);
            jo.put("lastFail", lastFail);

            json = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Returns false for empty or malformed input, and the fields stay unchanged because the
     * constructor throws before any assignment; absent keys become an empty string or 0.
     */
    public boolean parseFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        try {
            JSONObject jo = new JSONObject(json);
            host = jo.optString("host");
            ip = jo.optString("ip");
            hit = jo.optInt("hit");

            avg = jo.optLong("avg");
            ttl = jo.optLong("ttl");
            last = jo.optLong("last");

            lastFail = jo.optLong("lastFail", 0);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
