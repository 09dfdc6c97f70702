package com.renrofen.libs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared-preference values of the app (its libraries and plugins), kept in the app's "config" file. The type of a
 * value follows the value written (setValue) or the default given (getValue): String, Boolean,
 * Integer, Float or Long.
 */
public final class SPrefUtils {
    private static final String FILE_NAME = "config";

    private SPrefUtils() {
    }

    /**
     * Context of the calls that give none (setValue(key, value), getValue(key, def)); set once
     * by the application (MainPageApplication.setApplication).
     */
    private static Context appContext;

    public static void init(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** Written with the context from init; before init nothing is written. */
    public static void setValue(String key, Object value) {
        if (appContext != null) {
            setValue(appContext, key, value);
        }
    }

    /** Read with the context from init; before init the default is returned. */
    public static Object getValue(String key, Object defValue) {
        if (appContext == null) {
            return defValue;
        }
        return getValue(appContext, key, defValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object getValue(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }
}
