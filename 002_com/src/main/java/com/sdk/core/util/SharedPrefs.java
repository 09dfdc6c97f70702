/*
 * Stores and reads single values in the default shared preferences when prefName is null, or in
 * the named private file otherwise. A null context makes writes do nothing and reads return the
 * default.
 */
package com.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public final class SharedPrefs {
    public static <T> void putValue(Context context, String prefName, String key, T value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences;
        if (prefName == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        // Only Boolean, String, Integer, Float and Long are written. Any other type, or a null
        // value, is silently skipped, and each write is applied asynchronously.
        if (preferences != null) {
            if (value instanceof Boolean) {
                preferences.edit().putBoolean(key, (Boolean) value).apply();
            } else if (value instanceof String) {
                preferences.edit().putString(key, (String) value).apply();
            } else if (value instanceof Integer) {
                preferences.edit().putInt(key, (Integer) value).apply();
            } else if (value instanceof Float) {
                preferences.edit().putFloat(key, (Float) value).apply();
            } else if (value instanceof Long) {
                preferences.edit().putLong(key, (Long) value).apply();
            }
        }
    }

    public static <T> T getValue(Context context, String prefName, String key, T defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences preferences;
        if (prefName == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        if (preferences != null) {
            // The value is read through getAll and cast unchecked to T. A stored value of another
            // type, such as an Integer read with a String default, fails with ClassCastException
            // at the caller's assignment rather than here.
            Map<String, ?> data = preferences.getAll();
            if (data != null && data.get(key) != null) {
                defaultValue = (T) data.get(key);
            }
        }
        return defaultValue;
    }
}
