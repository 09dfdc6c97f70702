package com.renrofen.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the parameter text an H5 page hands to the app (jump, startFloatPlayer ...) into a map:
 * a JSON object ("{\"jsCallback\":\"cb\",\"activityId\":\"1\"}") gives its top-level keys with
 * their values as text; any other text is read as "a=1&b=2". Null, empty or broken JSON gives an
 * empty map, never null.
 */
public final class ParamsParser {

    private ParamsParser() {
    }

    public static Map<String, String> parse(String params) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        String text = params.trim();
        if (!text.startsWith("{")) {
            map.putAll(StringHelper.parseQueryParams(text));
            return map;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                map.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
