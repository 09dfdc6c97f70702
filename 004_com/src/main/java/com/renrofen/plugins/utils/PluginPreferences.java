/*
 * Typed read and write helpers for the private "plugin_config" SharedPreferences file, reached
 * through PluginConfig's Application, so PluginConfig.init must have run first. Each call fetches
 * the preferences again and dispatches on the runtime type of the value given.
 */
package com.renrofen.plugins.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PluginPreferences {
    private static final String PREFS_NAME = "plugin_config";

    /**
     * 按默认值的类型读取配置, 不支持的类型返回 null
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sharedPreferences = PluginConfig.getInstance().getApplication().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE
        );
        // get("count", 0) autoboxes to Integer and reads with getInt, while get("count", 0L) uses
        // getLong; a null default also lands in the null branch without reading.
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        } else {
            return null;
        }
    }

    public static <T> void put(String key, T value) {
        SharedPreferences sharedPreferences = PluginConfig.getInstance().getApplication().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE
        );
        // Writes go through apply, which saves asynchronously; a null value or an unlisted type is
        // skipped without any error.
        if (value instanceof String) {
            sharedPreferences.edit().putString(key, (String) value).apply();
        } else if (value instanceof Integer) {
            sharedPreferences.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Float) {
            sharedPreferences.edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof Boolean) {
            sharedPreferences.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Long) {
            sharedPreferences.edit().putLong(key, (Long) value).apply();
        }
    }
}
