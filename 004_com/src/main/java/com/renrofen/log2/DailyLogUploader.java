/*
 * Uploads every regular file in a fixed daily-log directory to the given URL on a background task.
 * uploadLogs only schedules uploadPendingLogs, which uses external storage when it is mounted and
 * writable, and otherwise the app's files directory. It then builds the log directory under that
 * base and passes each file to LogUploader with the app's flavor, channel id, app key and stored
 * UUID, using an empty string if none is stored. The same callback goes to every per-file upload.
 */
package com.renrofen.log2;

import android.content.Context;
import android.os.Environment;

import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.libs.Constant;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.libs.Libs;
import com.renrofen.device.report.LogUploader;
import com.renrofen.device.report.UploadCallback;

import java.io.File;

public class DailyLogUploader {

    /**
     * Returns at once, because the scan and uploads run later on the executor pool, so callers
     * learn of outcomes only through the callback.
     */
    public static void uploadLogs(Context context,String url,UploadCallback uploadCallback) {
        ExecutorPool.get().submit("logsdk_upload",
                new Runnable() {
                    @Override
                    public void run() {
                        uploadPendingLogs(context,url,uploadCallback);
                    }
                });
    }

    private static final String LOG_TAG="TencentPlayerLog";
    public static void uploadPendingLogs(Context context,String url,UploadCallback uploadCallback) {

        // This is the base used when external storage is unmounted or unwritable, or when its
        // check throws.
        File sd = context.getFilesDir();
        try {
            // Prefer writable external storage over the app's files directory
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File tempSdcard = Environment.getExternalStorageDirectory();
                if (tempSdcard.canWrite()) {
                    sd = tempSdcard;
                }
            }
        } catch (Exception e) {
            // The error is only printed, and the files-directory fallback stays in place.
            e.printStackTrace();
        }

          // The leading slash still resolves as a child of sd, so a base of /sdcard gives
          // /sdcard/vrom/dailylog/....
          File dailyLogDir = new File(sd, "/vrom/dailylog/UniSDK_comnewtvcboxtv/dailylog");
          TvLogHelper.error(LOG_TAG,"upload: "+dailyLogDir.getAbsolutePath());
        if (dailyLogDir.isDirectory()) {

            // listFiles returns null on an I/O error, which the check below covers.
            File[] files = dailyLogDir.listFiles();

            if (files != null) {
                for (File file : files) {
                    // Subdirectories are skipped, and nothing recurses into them.
                    if (file.isFile()) {
                        // The config values are read again for each file.
                        LogUploader.uploadLog(context,file, Libs.get().getFlavor()
                                , Libs.get().getChannelId(), Libs.get().getAppKey()
                                , StorageManager.getConfig().getString(Constant.UUID_KEY,"")
                                ,url,uploadCallback);

                    }
                }
            }
        }
    }
}
