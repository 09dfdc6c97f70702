package com.renrofen.device.report;

import android.content.Context;

import com.renrofen.tvlog.UploadLog;
import com.renrofen.utils.SystemUtils;

import java.io.File;

import kotlin.Unit;

/**
 * Posts single log files to the log report server (DailyLogUploader sends each daily-log file
 * through here).
 */
public class LogUploader {

    /**
     * Posts file to url on the caller's thread; the device MAC goes with it as the device id
     * header. A null callback just drops the result.
     */
    public static void uploadLog(Context context, File file, String flavor, String channelId, String appKey,
                                 String uuid, String url, final UploadCallback callback) {
        String mac = SystemUtils.getDeviceMac(context);
        UploadLog.postFile(context, file, flavor == null ? "" : flavor, channelId == null ? "" : channelId,
                appKey == null ? "" : appKey, uuid == null ? "" : uuid, mac == null ? "" : mac,
                url == null ? "" : url, (success, message) -> {
                    if (callback != null) {
                        callback.onResult(success, message);
                    }
                    return Unit.INSTANCE;
                });
    }
}
