/* Stand-in for the Tencent ktsdk CommDevIdInfo (not served by any registry): the device-wide common device-id record (common devid and its seq, comm id, pt), stored as JSON text or, in the old layout, as the bare common devid. */
package com.tencent.ktsdk.common.devid;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommDevIdInfo {
    private static final String KEY_COMM_DEV_ID = "comm_devid";
    private static final String KEY_COMM_DEV_ID_SEQ = "comm_devid_seq";
    private static final String KEY_COMM_ID = "comm_id";
    private static final String KEY_PT = "pt";

    public String commDevId = "";
    public String commDevIdSeq = "";
    public String commId = "";
    public String pt = "";

    /**
     * Reads what encode wrote. Text that is not a JSON object is the old layout, which holds only
     * the common devid (see the 3.3-3.8 sdcard layer). Null for empty text.
     */
    public static CommDevIdInfo parse(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return null;
        }
        String value = text.trim();
        CommDevIdInfo info = new CommDevIdInfo();
        if (value.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(value);
                info.commDevId = json.optString(KEY_COMM_DEV_ID, "");
                info.commDevIdSeq = json.optString(KEY_COMM_DEV_ID_SEQ, "");
                info.commId = json.optString(KEY_COMM_ID, "");
                info.pt = json.optString(KEY_PT, "");
                return info;
            } catch (JSONException e) {
                return null;
            }
        }
        info.commDevId = value;
        return info;
    }

    /** The record as one line of JSON text, the form parse reads. */
    public String encode() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_COMM_DEV_ID, nullToEmpty(commDevId));
            json.put(KEY_COMM_DEV_ID_SEQ, nullToEmpty(commDevIdSeq));
            json.put(KEY_COMM_ID, nullToEmpty(commId));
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
        if (!(o instanceof CommDevIdInfo)) {
            return false;
        }
        CommDevIdInfo other = (CommDevIdInfo) o;
        return TextUtils.equals(nullToEmpty(commDevId), nullToEmpty(other.commDevId))
                && TextUtils.equals(nullToEmpty(commDevIdSeq), nullToEmpty(other.commDevIdSeq))
                && TextUtils.equals(nullToEmpty(commId), nullToEmpty(other.commId))
                && TextUtils.equals(nullToEmpty(pt), nullToEmpty(other.pt));
    }

    @Override
    public int hashCode() {
        return (nullToEmpty(commDevId) + "|" + nullToEmpty(commDevIdSeq) + "|" + nullToEmpty(commId) + "|"
                + nullToEmpty(pt)).hashCode();
    }

    @Override
    public String toString() {
        return "CommDevIdInfo{commDevId=" + commDevId + ", commDevIdSeq=" + commDevIdSeq + ", commId=" + commId
                + ", pt=" + pt + "}";
    }
}
