/*
 * Holds one address with its numeric type, written to and read from a JSON object with the keys ip
 * and ipType.
 */
package com.tencent.httpdns.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IpInfo {
    public String ip;
    public int ipType = 0;

    public String toJson() {
        return toString();
    }

    @Override
    public String toString() {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ip", ip);
            jsonObject.put("ipType", ipType);

            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns false for null or empty text or for malformed JSON, and then leaves the fields
     * unchanged. Missing keys still return true, leaving ip empty and ipType 0.
     */
    public boolean parseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                ip = jsonObject.optString("ip");
                ipType = jsonObject.optInt("ipType");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
