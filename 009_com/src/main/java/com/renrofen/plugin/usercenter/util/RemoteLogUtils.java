/*
 * Forwards log lines and key-value log fields to the "logRemote" plugin interface from
 * UserCenterPlugin, and always echoes them to the local log first. Each call looks the interface
 * up again and sends only if it reports itself enabled; a failed lookup, cast or send is caught.
 */
package com.renrofen.plugin.usercenter.util;

import android.util.Log;

import com.google.a.a.a.a.a.a_2;
import com.renrofen.plugin.ad.UpLogRemote2;
import com.renrofen.plugin.usercenter.UserCenterPlugin;

/**
 * 描述：     日志工具类
 */

public final class RemoteLogUtils {

    private static String logTag = "logsdk";

    public static void uploadLog(int level, String content) {
        Log.i(logTag, "uploadLog: " + level + "content:"+content);
        try {
            UpLogRemote2 remote = (UpLogRemote2) UserCenterPlugin.getAppInfo2().getPluginInterface("logRemote");
            // A null lookup result throws here and is absorbed by the catch.
            if (remote.isEnabled()) {
                remote.log(level, content);
            }
        } catch (Exception e) {
            a_2.a(e);
        }
    }

    public static void setLogField(String key, String value) {
        Log.i(logTag, "setLogFileds key: " + key + "value:"+value);
        try {
            UpLogRemote2 remote = (UpLogRemote2) UserCenterPlugin.getAppInfo2().getPluginInterface("logRemote");
            if (remote.isEnabled()) {
                remote.logEvent(key, value);
            }
        } catch (Exception e) {
            a_2.a(e);
        }
    }

}
