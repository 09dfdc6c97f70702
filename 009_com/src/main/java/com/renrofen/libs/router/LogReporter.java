/*
 * Forwards log text to the logRemote interface obtained from the plugin registered in
 * BridgeHolder, printing any failure instead of throwing.
 */
package com.renrofen.libs.router;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.libs.BridgeHolder;
import com.renrofen.plugin.ad.UpLogRemote2;

public final class LogReporter {
    public static void reportLog(String message) {
        try {
            UpLogRemote2 remote2 = BridgeHolder.getInstance().plugin.getPluginInterface("logRemote");
            // reportLog fixes the level at 88, while log lets the caller choose it.
            remote2.log(88, message);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void log(int logLevel, String content) {
        try {
            UpLogRemote2 remote2 = BridgeHolder.getInstance().plugin.getPluginInterface("logRemote");
            remote2.log(logLevel, content);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
