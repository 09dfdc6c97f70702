package com.renrofen.logger.callback;

/**
 * Outcome of a log upload started from the feedback and log screens: whether it went through and
 * the server's answer or a note on what happened.
 */
public interface UploadCallback {
    void onUploadResult(boolean result, String desc);
}
