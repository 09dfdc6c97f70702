package com.renrofen.device.report;

/**
 * Result of one log upload (LogUploader and DailyLogUploader): whether it went through and the
 * server's answer or a note on what happened.
 */
public interface UploadCallback {
    void onResult(boolean success, String message);
}
