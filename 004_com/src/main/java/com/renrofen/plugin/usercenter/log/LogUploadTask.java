package com.renrofen.plugin.usercenter.log;

import android.content.Context;

/**
 * Asks the feedback service for log help on behalf of this device (the user-feedback path).
 */
public class LogUploadTask {

    private final Context context;

    public LogUploadTask(Context context) {
        this.context = context;
    }

    /**
     * Sends the log-help request (PlaySettingNetAndLog.uploadLogHelp): it runs in the main scope,
     * and failures are only logged.
     */
    public void start() {
        new PlaySettingNetAndLog(context).uploadLogHelp();
    }
}
