/*
 * Forwards a log level and message to the service exported under "logRemote", catching any failure
 * from the lookup, the cast or the call.
 */
package com.renrofen.libs.router;

import com.renrofen.libs.ExportResolver;
import com.renrofen.plugin.ad.UpLogRemote2;

public final class LogReporter {

    public static void log(int logLevel, String content) {
        try {
            UpLogRemote2 service = (UpLogRemote2) ExportResolver.getInstance().exportReader.readExport("logRemote");
            service.log(logLevel, content);
        } catch (Exception e) {
            com.google.a.a.a.a.a.a.a(e);
        }
    }
}
