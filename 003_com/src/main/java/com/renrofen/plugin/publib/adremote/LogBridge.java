/*
 * Binder stub that exposes logging to other processes. Each call is forwarded unchanged to
 * UpLogUtils.Logger, isEnabled returns that logger's answer, and the stub keeps no state of its
 * own.
 */
package com.renrofen.plugin.publib.adremote;

import com.renrofen.plugin.publib.UpLogRemote2;
import com.renrofen.plugin.publib.UpLogUtils;

public final class LogBridge extends UpLogRemote2.Stub {
    @Override
    public final void logMessage(int severity, String message) {
        UpLogUtils.Logger.logMessage(severity, message);
    }

    @Override
    public final void uploadLogs() {
        UpLogUtils.Logger.uploadLogs();
    }

    @Override
    public final void logEvent(String event, String value) {
        UpLogUtils.Logger.logEvent(event, value);
    }

    @Override
    public final boolean isEnabled() {
        return UpLogUtils.Logger.isEnabled();
    }
}
