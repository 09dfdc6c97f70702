/*
 * Forwards log calls to the "logRemote" object that the current plugin exposes through PluginLib,
 * fetching it anew on each call. Any Exception, including a missing remote or a failed cast, is
 * printed and swallowed, so none reaches the caller.
 */
package com.renrofen.libs.invoker;

import com.renrofen.libs.PluginLib;
import com.renrofen.plugin.publib.UpLogRemote;

public final class LogUpLoadInvoker {

    public static void uploadLog(int type, String data) {
        try {
            UpLogRemote logRemote = (UpLogRemote) PluginLib.get().getPlugin().getRemote("logRemote");
            logRemote.uploadLog(type, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadEnterAppLog() {
        try {
            UpLogRemote logRemote = (UpLogRemote) PluginLib.get().getPlugin().getRemote("logRemote");
            logRemote.uploadEnterAppLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLogFieldByKey(String key, String value) {
        try {
            UpLogRemote logRemote = (UpLogRemote) PluginLib.get().getPlugin().getRemote("logRemote");
            logRemote.setLogFileds(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
