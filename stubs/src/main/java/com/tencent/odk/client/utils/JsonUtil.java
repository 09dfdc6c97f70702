/* Stand-in for the Tencent ODK stats SDK (not served by any registry): key-values as JSON. */
package com.tencent.odk.client.utils;

import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class JsonUtil {
    public static JSONObject toJsonObject(Properties p0) {
        JSONObject obj = new JSONObject();
        for (Map.Entry<Object, Object> e : p0.entrySet()) {
            try {
                obj.put(String.valueOf(e.getKey()), toJsonValue(e.getValue()));
            } catch (Exception ignored) {
            }
        }
        return obj;
    }

    public static Object toJsonValue(Object p0) {
        return p0 instanceof Number || p0 instanceof Boolean ? p0 : String.valueOf(p0);
    }
}
