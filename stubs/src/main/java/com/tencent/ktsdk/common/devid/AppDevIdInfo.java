/* Stand-in for the Tencent ktsdk AppDevIdInfo (not served by any registry): the app's device-id record (app devid, common devid and its seq, devid/guid/pt of the app), stored as JSON text. */
package com.tencent.ktsdk.common.devid;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDevIdInfo {
    private static final String KEY_APP_DEV_ID = "app_devid";
    private static final String KEY_COMM_DEV_ID = "comm_devid";
    private static final String KEY_COMM_DEV_ID_SEQ = "comm_devid_seq";
    private static final String KEY_DEV_ID = "devid";
    private static final String KEY_GUID = "guid";
    private static final String KEY_PT = "pt";

    public String appDevId = "";
    public String commDevId = "";
    public String commDevIdSeq = "";
    public String devId = "";
    public String guid = "";
    public String pt = "";

    /** Reads what encode wrote; null for empty text or text that is not such a JSON object. */
    public static AppDevIdInfo parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text.trim());
            AppDevIdInfo info = new AppDevIdInfo();
            info.appDevId = json.optString(KEY_APP_DEV_ID, "");
            info.commDevId = json.optString(KEY_COMM_DEV_ID, "");
            info.commDevIdSeq = json.optString(KEY_COMM_DEV_ID_SEQ, "");
            info.devId = json.optString(KEY_DEV_ID, "");
            info.guid = json.optString(KEY_GUID, "");
            info.pt = json.optString(KEY_PT, "");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The record as one line of JSON text, the form parse reads. */
    public String encode() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_APP_DEV_ID, nullToEmpty(appDevId));
            json.put(KEY_COMM_DEV_ID, nullToEmpty(commDevId));
            json.put(KEY_COMM_DEV_ID_SEQ, nullToEmpty(commDevIdSeq));
            json.put(KEY_DEV_ID, nullToEmpty(devId));
            json.put(KEY_GUID, nullToEmpty(guid));
            json.put(KEY_PT, nullToEmpty(pt));
        } catch (JSONException e) {
            // put only throws for non-finite numbers; every value here is a string
        }
        return json.toString();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppDevIdInfo)) {
            return false;
        }
        AppDevIdInfo other = (AppDevIdInfo) o;
        return TextUtils.equals(nullToEmpty(appDevId), nullToEmpty(other.appDevId))
                && TextUtils.equals(nullToEmpty(commDevId), nullToEmpty(other.commDevId))
                && TextUtils.equals(nullToEmpty(commDevIdSeq), nullToEmpty(other.commDevIdSeq))
                && TextUtils.equals(nullToEmpty(devId), nullToEmpty(other.devId))
                && TextUtils.equals(nullToEmpty(guid), nullToEmpty(other.guid))
                && TextUtils.equals(nullToEmpty(pt), nullToEmpty(other.pt));
    }

    @Override
    public int hashCode() {
        return (nullToEmpty(appDevId) + "|" + nullToEmpty(commDevId) + "|" + nullToEmpty(commDevIdSeq) + "|"
                + nullToEmpty(devId) + "|" + nullToEmpty(guid) + "|" + nullToEmpty(pt)).hashCode();
    }

    @Override
    public String toString() {
        return "AppDevIdInfo{appDevId=" + appDevId + ", commDevId=" + commDevId + ", commDevIdSeq=" + commDevIdSeq
                + ", devId=" + devId + ", guid=" + guid + ", pt=" + pt + "}";
    }
}
