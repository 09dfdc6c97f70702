/*
 * Wraps Android SharedPreferences with typed get and set helpers over the "mta_sdk_pref" file,
 * plus accessors for two other named files. Every call goes through openPreferences, which picks
 * the open mode by API level. A null Context falls back to the shell's global context. If that is
 * also null, getters return the caller's default and setters do nothing. Setters write with
 * apply(), so the new value is visible in memory at once and reaches disk later.
 */
package com.tencent.ktsdk.common.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.ktsdk.main.UniSDKShell;

public class CommonSharedPreferences {
    /**
     * Preference file names; PREFS_NAME backs all the typed helpers below.
     */
    public static final String PREFS_NAME = "mta_sdk_pref";
    public static final String PREFS_NAME_UPGRADE_SERVICE = "autoupgrade_pref";
    public static final String PREFS_NAME_OPEN_SP = "open_preferences";

    // 终端机器信息
    public static final String CPU_CORE_NUMBER = "cpu_core_number";
    /**
     * Key strings for preference entries; the typed helpers accept any key and never check it
     * against these.
     */
    public static final String BOX_GUID = "box_guid";
    public static final String BOX_GUID_SECRET = "box_guid_secret";
    public static final String BOX_IP = "box_ip";
    public static final String BOX_MEMORY_SIZE = "box_memory_size";
    public static final String BOX_ETHERNET_MAC = "box_ethernet_mac";
    public static final String BOX_WIFI_MAC = "box_wifi_mac";
    public static final String BOX_PLATFORM_ID = "box_platform_id";
    public static final String BOX_PT = "box_pt";
    public static final String BOX_PR = "box_pr";
    public static final String BOX_CHANNEL = "box_channel";
    // 终端GUID生成时间
    public static final String BOX_GUID_GENERATIME = "box_guid_generatime";

    public static final String BOX_START_TIME = "box_start_time";
    public static final String BOX_END_TIME = "box_end_time";
    public static final String BOX_OTT_FLAT = "box_ott_flag";

    public static final String TV_DEVID_SP = "tv_devid_sp";

    // 上一次拉取插件的时间
    public static final String PLUGIN_REQUEST_TIME = "plugin_request_time";

    // API 24 起只使用私有模式
    private static SharedPreferences openPreferences(Context context, String name, int mode) {
        // Below API 24, the two world-access bits (1 and 2) are cleared and the rest of the mode
        // is kept, so 6 | MODE_WORLD_READABLE (7) becomes 4, Context's MODE_MULTI_PROCESS, and
        // getVideoOpenSP's 1 becomes 0. From API 24 on, the requested mode is ignored and 0
        // (MODE_PRIVATE) is always used.
        if (android.os.Build.VERSION.SDK_INT < 24) {
            //noinspection deprecation
            int privateMode = mode & ~(Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
            return context.getSharedPreferences(name, privateMode);
        } else {
            return context.getSharedPreferences(name, 0);
        }
    }

    /**
     * 4 | MODE_WORLD_READABLE is 5, which openPreferences reduces to 4 below API 24 and to 0 from
     * API 24 on.
     */
    public static SharedPreferences getAutoUpgradeSP(Context context) {
        //noinspection WrongConstant
        return openPreferences(context, PREFS_NAME_UPGRADE_SERVICE, 4 | Context.MODE_WORLD_READABLE);
    }

    public static SharedPreferences getVideoOpenSP(Context context) {
        //noinspection WrongConstant
        return openPreferences(context, PREFS_NAME_OPEN_SP, 1);
    }

    /**
     * Returns defaultValue when no context is available or the key is absent; if the key holds a
     * value of another type, getString throws ClassCastException instead.
     */
    public static String getStringForKey(Context context, String key, String defaultValue) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context != null) {
            SharedPreferences sp = openPreferences(context, PREFS_NAME, 6 | Context.MODE_WORLD_READABLE);
            return sp.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void setStringForKey(Context context, String key, String value) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context != null) {
            SharedPreferences sp = openPreferences(context, PREFS_NAME, 6 | Context.MODE_WORLD_READABLE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // apply() returns before the write reaches disk, yet a later getter in this process
            // still sees the new value.
            editor.apply();
        }
    }

    /**
     * Uses the same context fallback and file as getStringForKey, so a key written by another
     * typed setter makes getInt throw rather than convert.
     */
    public static int getIntForKey(Context context, String key, int defaultValue) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context != null) {
            SharedPreferences sp = openPreferences(context, PREFS_NAME, 6 | Context.MODE_WORLD_READABLE);
            return sp.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void setIntForKey(Context context, String key, int value) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context != null) {
            SharedPreferences sp = openPreferences(context, PREFS_NAME, 6 | Context.MODE_WORLD_READABLE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * A value written by setLongForKey must be read back with this getter; getIntForKey on the
     * same key does not narrow it.
     */
    public static long getLongForKey(Context context, String key, long defaultValue) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context != null) {
            SharedPreferences sp = openPreferences(context, PREFS_NAME, 6 | Context.MODE_WORLD_READABLE);
            return sp.getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void setLongForKey(Context context, String key, long value) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context != null) {
            SharedPreferences sp = openPreferences(context, PREFS_NAME, 6 | Context.MODE_WORLD_READABLE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static boolean getBoolForKey(Context context, String key, boolean defaultValue) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context != null) {
            SharedPreferences sp = openPreferences(context, PREFS_NAME, 6 | Context.MODE_WORLD_READABLE);
            return sp.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Like the other setters, this silently drops the value when neither the argument nor the
     * shell provides a context.
     */
    public static void setBoolForKey(Context context, String key, boolean value) {
        if (context == null) {
            context = UniSDKShell.getContext();
        }
        if (context != null) {
            SharedPreferences sp = openPreferences(context, PREFS_NAME, 6 | Context.MODE_WORLD_READABLE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }
}
