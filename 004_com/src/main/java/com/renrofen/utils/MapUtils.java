package com.renrofen.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a map into text that can travel in an Intent extra, as a JSON object: for example
 * {id=1, mid=2, extend="appversion=2.1"} gives {"id":"1","mid":"2","extend":"appversion=2.1"}.
 * Keys with a null value are left out; values are written as text. ParamsParser.parse reads it
 * back.
 */
public final class MapUtils {

    private MapUtils() {
    }

    public static String mapToString(Map<?, ?> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json.toString();
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            try {
                json.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
