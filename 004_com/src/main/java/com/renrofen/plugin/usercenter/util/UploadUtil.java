package com.renrofen.plugin.usercenter.util;

import android.content.Context;

import com.renrofen.log.TvLogHelper;
import com.renrofen.logger.callback.UploadCallback;
import com.tencent.ktsdk.main.TvTencentSdk;

/**
 * Uploads the Tencent player SDK's logs (the "tencent" upload of the log screens).
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";

    /**
     * The SDK's pending daily log is flushed first, then the SDK sends its logs to its own server;
     * url (the app's report server) is only logged. The SDK answers success or failure only, so
     * desc carries url.
     */
    public static void upload(Context context, final String url, final UploadCallback callback) {
        TvLogHelper.debug(TAG, "upload tencent log, report server=" + url);
        TvTencentSdk sdk = TvTencentSdk.getInstance();
        sdk.flushDailyLog(false);
        sdk.triggerUploadLog(new TvTencentSdk.OnLogUploadListener() {
            @Override
            public void onLogUpload(boolean success) {
                if (callback != null) {
                    callback.onUploadResult(success, url == null ? "" : url);
                }
            }
        });
    }
}
