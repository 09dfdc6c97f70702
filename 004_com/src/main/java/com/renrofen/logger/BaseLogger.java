/*
 * Helpers for logger subclasses: replace a null properties object with an empty one, then fill
 * missing keys from the shared values held by LoggerMap.
 */
package com.renrofen.logger;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 日志加入属性值
 */

public class BaseLogger {


    protected JSONObject checkParamIsNull(JSONObject properties) {
        if (properties == null) {
            Log.d("Logger", "properties is null, initialized it");
            properties = new JSONObject();
        }
        return properties;
    }

    /**
     * A key the caller already set wins; only absent keys are copied in.
     */
    protected void addProperty(final String key,final JSONObject properties) {
        if (!properties.has(key)) {
            try {
                properties.put(key, LoggerMap.get().get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
