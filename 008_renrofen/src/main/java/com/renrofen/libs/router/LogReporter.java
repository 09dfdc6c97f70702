/*
 * Sends a text line to the "logRemote" service with code 88; any exception, including a missing
 * service or no registered PluginBase, is caught.
 */
package com.renrofen.libs.router;

import com.renrofen.libs.ExportResolver;
import com.renrofen.plugin.ad.UpLogRemote;

public final class LogReporter {

    public static void reportLog(String log) {
        try {
            UpLogRemote remote2 = (UpLogRemote) ExportResolver.getInstance().pluginBase.getService("logRemote");
            remote2.log(88, log);
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }
}
