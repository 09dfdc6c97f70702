/* Stand-in for the Tencent ktsdk device-id RequestType (not served by any registry): the kind of device-id request (get new ids / check stored ones), its URL on the licence's TV host, and the parser of the JSON reply. */
package com.tencent.ktsdk.common.devid;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.LicenseHostMng;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestType {
    private static final String TAG = "TvDevIdRequest";

    public enum Type {
        /** No id is stored on the device: ask for new ones. */
        GET,
        /** Ids are stored: have them checked, and renewed when the server says so. */
        CHECK
    }

    private final Type type;

    public RequestType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /** The device-id URL on the licence's TV host, with the common Q-UA/guid/licence query. */
    public String getUrl() {
        String path = type == Type.CHECK ? "/pivos-tvbin/auth/check_devid?" : "/pivos-tvbin/auth/get_devid?";
        return ApiUrls.getScheme() + LicenseHostMng.getInstance().getTvHost() + path
                + "format=json&" + TvDevIdUtils.getUaQuery();
    }

    /**
     * Reads the reply: ret, err_msg, app_devid, comm_devid, comm_devid_seq, update_flag and
     * heart_interval_sec. Null for empty text or text that is not a JSON object.
     */
    public static DevIdResult parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result.trim());
            DevIdResult devIdResult = new DevIdResult();
            devIdResult.code = json.optInt("ret", -1);
            devIdResult.msg = json.optString("err_msg", "");
            devIdResult.appDevId = json.optString("app_devid", "");
            devIdResult.commDevId = json.optString("comm_devid", "");
            devIdResult.commDevIdSeq = json.optString("comm_devid_seq", "");
            devIdResult.update = json.optInt("update_flag", 0);
            devIdResult.checkInterval = json.optLong("heart_interval_sec", 0);
            return devIdResult;
        } catch (JSONException e) {
            CommonLog.error(TAG, "### parse devid result ex: " + e.toString());
            return null;
        }
    }
}
