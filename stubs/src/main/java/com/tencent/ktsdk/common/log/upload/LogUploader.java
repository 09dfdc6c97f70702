/* Stand-in for the Tencent ktsdk LogUploader (not served by any registry): uploads the SDK logs to the vendor's log server; like other reports, the upload is dropped and a registered listener is told it did not succeed. */
package com.tencent.ktsdk.common.log.upload;

import android.content.Context;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.util.Map;

public class LogUploader {

    private static final LogUploader INSTANCE = new LogUploader();

    private TvTencentSdk.OnLogUploadListener uploadListener;

    private LogUploader() {
    }

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    public synchronized void setUploadListener(TvTencentSdk.OnLogUploadListener listener) {
        uploadListener = listener;
    }

    public void upload(Context context, boolean manual, int type, int subType, Map<String, String> extra, boolean flush) {
        CommonLog.info("LogUploader", "upload dropped, manual: " + manual + ", type: " + type + ", subType: " + subType);
        TvTencentSdk.OnLogUploadListener listener;
        synchronized (this) {
            listener = uploadListener;
        }
        if (listener != null) {
            listener.onLogUpload(false);
        }
    }
}
