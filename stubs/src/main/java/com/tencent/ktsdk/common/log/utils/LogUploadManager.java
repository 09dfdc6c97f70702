/* Stand-in for the Tencent ktsdk LogUploadManager (not served by any registry): the older name of the SDK log uploader; the upload is dropped (reports are not sent) and a temporary listener is told it did not succeed. */
package com.tencent.ktsdk.common.log.utils;

import android.content.Context;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.util.Map;

public class LogUploadManager {

    private static final LogUploadManager INSTANCE = new LogUploadManager();

    private TvTencentSdk.OnLogUploadListener tempUploadListener;

    private LogUploadManager() {
    }

    public static LogUploadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setTempUploadListener(TvTencentSdk.OnLogUploadListener listener) {
        tempUploadListener = listener;
    }

    public void doUploadLog(Context context, boolean manual, int type, int subType, Map<String, String> extra, boolean flush) {
        TVCommonLog.i("LogUploadManager", "doUploadLog dropped, manual: " + manual + ", type: " + type + ", subType: " + subType);
        TvTencentSdk.OnLogUploadListener listener;
        synchronized (this) {
            listener = tempUploadListener;
        }
        if (listener != null) {
            listener.onLogUpload(false);
        }
    }
}
