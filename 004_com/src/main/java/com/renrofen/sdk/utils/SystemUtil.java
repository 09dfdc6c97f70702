package com.renrofen.sdk.utils;

import android.content.Context;

/**
 * The push SDK's helpers: its debug log line, the manifest's meta-data and the ANDROID_ID (read as
 * com.renrofen.base.utils.SystemUtil reads it).
 */
public class SystemUtil {

    public static void Log(String tag, String msg) {
        com.renrofen.base.log.Log.d(tag, msg);
    }

    public static String getApplicationMetaData(Context context, String name) {
        return com.renrofen.base.utils.SystemUtil.getApplicationMetaData(context, name);
    }

    public static String getAndroidID(Context context) {
        return com.renrofen.base.utils.SystemUtil.getAndroidID(context);
    }
}
