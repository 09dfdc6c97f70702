/*
 * Reads and writes single values in the private preferences file named by prefsName. The typed
 * getter or setter is chosen from the runtime type of the value passed in. Only String, Integer,
 * Float, Boolean and Long are handled.
 */
package com.renrofen.tinkers.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TinkerPrefs {
    public static final String pathUrlKey = "tinker_path_url";
    private static final String prefsName = "tinker_config";

    /**
     * The type of defaultValue picks the getter. For example, get(ctx, k, 0) uses getInt and
     * returns an Integer. A null or unsupported default returns null without reading. A key stored
     * under a different type makes the typed SharedPreferences getter throw ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else {
            return null;
        }
    }


    /**
     * A null or unsupported value writes nothing. apply makes the change visible in memory at once
     * and writes it to disk asynchronously.
     */
    public static <T> void put(Context context, String key, T value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (value instanceof String) {
            sp.edit().putString(key, (String) value).apply();
        } else if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Float) {
            sp.edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (Long) value).apply();
        }
    }
}
