/*
 * Uploads every regular file found in a fixed daily-log directory, one HTTP post per file, tagged
 * with the app's flavor, channel id, app key, stored UUID and the given service name. The log root
 * is external storage when it is mounted and writable, and otherwise the app's internal files
 * directory. asyncUpload runs the same upload as a named task on the shared executor pool.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.renrofen.libs.Constant;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.logger.upload.LogUploadUtils;
import com.renrofen.logger.upload.ReportCallBack;

import java.io.File;

public class TencentPlayerLog {

    private static final String TAG = "TencentPlayerLog";

    public static void asyncUpload(final Context context, final String service, final ReportCallBack callBack) {
        ExecutorPool.get().submit("logsdk_upload", new Runnable() {
            @Override
            public void run() {
                upload(context, service, callBack);
            }
        });
    }

    public static void upload(Context context, String service, ReportCallBack callBack) {
        final String path = "/vrom/dailylog/UniSDK_comnewtvcboxtv/dailylog";
        File job = context.getFilesDir();
        // If the storage checks throw, the exception is printed and the internal files directory
        // stays as the root.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File baseDirectory = Environment.getExternalStorageDirectory();
                if (baseDirectory.canWrite()) {
                    job = baseDirectory;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        File dailyLog = new File(job, path);
        Log.e(TAG, "upload: "+ dailyLog.getAbsolutePath());

        // If the directory is missing, the method returns without calling callBack.
        if ( !dailyLog.isDirectory()) {
            return;
        }

        // Subdirectories are skipped. The same callBack is handed to each file's post.
        for (File file : dailyLog.listFiles()) {
            if (file.isFile()) {
                LogUploadUtils.httpPost(context,
                        file,
                        Libs.get().getFlavor(),
                        Libs.get().getChannelId(),
                        Libs.get().getAppKey(),
                        (String) SPrefUtils.getValue(Constant.UUID_KEY, ""),
                        service,
                        callBack);
            }
        }
    }

}
