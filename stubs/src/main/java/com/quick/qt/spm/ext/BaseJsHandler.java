/* Stand-in for the QuickTracking (Umeng QT) analytics SDK (not served by any registry): base web-bridge handler used by the repo's SpmWebBridge: answers success and turns the page's JSON
 * into maps (top-level values as strings; the page-param/extra/transfer parts, which only the dropped
 * analytics used, are empty). */
package com.quick.qt.spm.ext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseJsHandler implements JsHandler {
    @Override
    public JSONObject handle(String sid, String callback, JSONObject obj) {
        return success();
    }

    protected static JSONObject success() {
        JSONObject result = new JSONObject();
        try {
            result.put("result", new JSONObject());
            result.put("msg", "UA_SUCCESS");
            result.put("code", 0);
        } catch (JSONException ignored) {
        }
        return result;
    }

    protected static Map<String, Object> toMap(JSONObject obj) {
        Map<String, Object> map = new HashMap<>();
        if (obj == null) {
            return map;
        }
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = obj.opt(key);
            if (value != null && value != JSONObject.NULL) {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }

    protected static Map<String, Object> toGlobalMap(JSONObject obj) {
        return toMap(obj);
    }

    protected static Map<String, Object> extractPageParams(JSONObject obj) {
        return new HashMap<>();
    }

    protected static Map<String, Object> extractExtras(JSONObject obj) {
        return new HashMap<>();
    }

    protected static Map<String, Object> extractTransfer(JSONObject obj) {
        return new HashMap<>();
    }
}
