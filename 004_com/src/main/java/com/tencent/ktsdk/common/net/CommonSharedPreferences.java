/*
 * Wraps SharedPreferences access for a few fixed preference files. Every accessor goes through
 * getPreferences, which on Android 7.0 (API 24) and later replaces the requested mode with
 * MODE_PRIVATE, because world-readable modes are rejected there. The Mta methods read and write
 * typed values in "mta_sdk_pref". They fall back to the shell's context when handed null, and
 * return the default or do nothing when no context is available. Writes use apply(), which updates
 * the in-memory copy at once and writes to disk asynchronously.
 */
package com.tencent.ktsdk.common.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

public class CommonSharedPreferences {
    /**
     * Below API 24, the caller's mode is passed through unchanged.
     */
    private static SharedPreferences getPreferences(Context context, String sharedPreferenceName, int mode) {

        int realMode = mode;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            realMode = Context.MODE_PRIVATE;
        }
        return context.getSharedPreferences(sharedPreferenceName, realMode);
    }

    @SuppressLint("WorldReadableFiles")
    public static SharedPreferences getOpenPreferences(Context context) {
        return getPreferences(context, "open_preferences",
                Context.MODE_WORLD_READABLE);
    }

    @SuppressLint("WorldReadableFiles")
    public static SharedPreferences getAutoUpgradePreferences(Context context) {
        // The two flags are separate bits, so adding them is the same as OR-ing them; on API 24
        // and later both are replaced by MODE_PRIVATE.
        SharedPreferences pref = getPreferences(context, "autoupgrade_pref",
                Context.MODE_WORLD_READABLE
                        + Context.MODE_MULTI_PROCESS);
        return pref;
    }

    /**
     * No exception is caught here, unlike getMtaInt and getMtaLong.
     */
    public static String getMtaString(Context context, String key, String defValue) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context == null) {
            return defValue;
        }
        int mode = Context.MODE_PRIVATE;

        SharedPreferences pref = getPreferences(context, "mta_sdk_pref", mode);
        return pref.getString(key, defValue);
    }

    public static void putMtaString(Context context, String key, String value) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context == null) {
            return;
        }
        int mode = Context.MODE_PRIVATE;

        SharedPreferences prefs = getPreferences(context, "mta_sdk_pref", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply() returns without waiting for the disk write; reads in this process see the new
        // value immediately.
        editor.apply();
    }

    public static int getMtaInt(Context context, String key, int defValue) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context == null) {
            return defValue;
        }
        // If the key holds another type, getInt throws ClassCastException; that and any other
        // exception is logged, and the default is returned.
        int ret = defValue;
        try {
            int mode = Context.MODE_PRIVATE;

            SharedPreferences pref = getPreferences(context, "mta_sdk_pref", mode);
            ret = pref.getInt(key, defValue);
        } catch (Exception ex) {
            CommonLog.error("CommonSharedPreferences", "getIntForKey ex: " + ex.toString());
        }
        return ret;
    }

    public static void putMtaInt(Context context, String key, int value) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context == null) {
            return;
        }
        int mode = Context.MODE_PRIVATE;

        SharedPreferences prefs = getPreferences(context, "mta_sdk_pref", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getMtaLong(Context context, String key, long defValue) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context == null) {
            return defValue;
        }
        // Same fallback as getMtaInt: a failed read logs and returns defValue.
        long ret = defValue;
        try {
            int mode = Context.MODE_PRIVATE;

            SharedPreferences pref = getPreferences(context, "mta_sdk_pref", mode);
            ret = pref.getLong(key, defValue);
        } catch (Exception ex) {
            CommonLog.error("CommonSharedPreferences", "getLongForKey ex: " + ex.toString());
        }
        return ret;
    }

    public static void putMtaLong(Context context, String key, long value) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context == null) {
            return;
        }
        int mode = Context.MODE_PRIVATE;

        SharedPreferences prefs = getPreferences(context, "mta_sdk_pref", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static boolean getMtaBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context == null) {
            return defValue;
        }
        int mode = Context.MODE_PRIVATE;

        SharedPreferences pref = getPreferences(context, "mta_sdk_pref", mode);
        // Unlike the int and long readers, this read is not wrapped in a try block.
        return pref.getBoolean(key, defValue);

    }

    public static void putMtaBoolean(Context context, String key, boolean value) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context == null) {
            return;
        }
        int mode = Context.MODE_PRIVATE;

        SharedPreferences prefs = getPreferences(context, "mta_sdk_pref", mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
