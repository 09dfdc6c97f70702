/*
 * Base processor for bridge calls: the default process returns an empty success JSON, and
 * subclasses reuse its helpers to build results and to turn page parameters into a string map.
 */
package com.aliyun.atm.spm.ext;

import android.text.TextUtils;

import com.alibaba.analytics.a.c_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StubProcesser implements IProcesser {
    private static final String CALLBACK_RESULT_EMPTY_SUCCESS = "{\"result\":{},\"msg\":\"UA_SUCCESS\",\"code\":0}";
    private static final String BASE64_PREFIX = "_$h5";

    public JSONObject process(String sid, String callback, JSONObject params) {
        return makeEmptySuccessResult();
    }

    /**
     * Parses the fixed success text on each call, so every caller gets its own object; null comes
     * back only if parsing failed, which handle reports as UNKNOWN_API.
     */
    public JSONObject makeEmptySuccessResult() {
        JSONObject result = null;
        try {
            result = new JSONObject(CALLBACK_RESULT_EMPTY_SUCCESS);
        } catch (JSONException e) {

        }
        return result;
    }

    /**
     * params must be non-null. Without _ish5 the map is empty, and with _ish5 but no url key the
     * result is null. Otherwise url and gokey are stored after c_2.encode, url with BASE64_PREFIX
     * in front, while logkey and spm-cnt are copied as they are.
     */
    public Map<String, String> getCustomMap4H5(JSONObject params) {
        Map<String, String> customMap = new HashMap<>();
        if (params.has("_ish5")) {
            customMap.put("_ish5", "1");
            // A failure while encoding stops filling, but the entries added so far are still
            // returned.
            try {
                if (params.has("url")) {
                    String url = params.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        customMap.put("url", BASE64_PREFIX + new String(c_2.encode(url.getBytes("UTF-8"), 2)));
                    }
                } else {
                    return null;
                }

                if (params.has("logkey")) {
                    customMap.put("logkey", params.optString("logkey"));
                }
                if (params.has("gokey")) {
                    String gokey = params.optString("gokey");
                    customMap.put("gokey", new String(c_2.encode(gokey.getBytes("UTF-8"), 2)));
                }
                if (params.has("spm-cnt")) {
                    customMap.put("spm-cnt", params.optString("spm-cnt"));
                }
            } catch (Throwable t) {

            }
        }
        return customMap;
    }
}
