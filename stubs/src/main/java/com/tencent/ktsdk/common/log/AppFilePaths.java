/* Stand-in for the Tencent ktsdk AppFilePaths (not served by any registry): app-private directories of the SDK; getProcessLogCachePath gives (and creates) the xlog cache directory of a process under the app's files dir. */
package com.tencent.ktsdk.common.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class AppFilePaths {

    /** files/xlog for the main process, files/xlog_<name> for another process name. */
    public static String getProcessLogCachePath(String processName, Context context) {
        if (context == null) {
            return "";
        }
        String dirName = "xlog";
        if (!TextUtils.isEmpty(processName) && !processName.equals(context.getPackageName())) {
            dirName = dirName + "_" + processName.replace(context.getPackageName(), "").replaceAll("[^A-Za-z0-9_]", "");
        }
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            CommonLog.info("AppFilePaths", "mkdirs failed: " + dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }
}
