package com.renrofen.logger;

import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;
import com.renrofen.logger.callback.UploadCallback;

import kotlin.Unit;

/**
 * Sends the app's own log files to a log report server.
 */
public class LogSender {

    /**
     * Uploads the app logs to url with the app and device identifiers (TvLogHelper.uploadLog: it
     * must be called on the main thread, and one upload runs at a time; both refusals come back
     * through callback as a failure). A null message is passed on as "".
     */
    public static void send(String url, final UploadCallback callback) {
        TvLogHelper.uploadLog(Libs.get().getContext(), url == null ? "" : url, (result, msg) -> {
            if (callback != null) {
                callback.onUploadResult(result, msg == null ? "" : msg);
            }
            return Unit.INSTANCE;
        });
    }
}
