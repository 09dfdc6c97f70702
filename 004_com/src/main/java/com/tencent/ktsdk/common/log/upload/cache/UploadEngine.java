package com.tencent.ktsdk.common.log.upload.cache;

import java.io.File;

/**
 * Sends one log file to the log server; true when the server took it.
 */
public interface UploadEngine {
    boolean upload(File logFile, String server);
}
