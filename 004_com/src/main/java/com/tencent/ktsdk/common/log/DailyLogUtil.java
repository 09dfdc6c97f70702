/*
 * Builds, and creates on disk, the directories for daily logs, crash reports, screen captures and
 * logcat dumps, all under one per-package folder. It also computes an xlog path under the app's
 * internal files directory. getLogRootPath chooses the storage root and sets packageSuffix, which
 * getLogZipPath then appends. Each public folder getter goes through getLogZipPath, so the root is
 * chosen again on every call. convertUploadParam separately flattens a parameter map into a
 * query-string fragment.
 */
package com.tencent.ktsdk.common.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.main.UniSDKShell;

import java.io.File;
import java.util.Map;

public class DailyLogUtil {
    /**
     * Empty until getLogRootPath runs; it is set only as a side effect of that method.
     */
    private static String packageSuffix = "";

    private static void makeDir(@NonNull String filePath) {
        try {
            File path = new File(filePath);
            if (!path.exists()) {
                // A failed mkdirs is only logged; callers still receive the path.
                if (!path.mkdirs()) {
                    CommonLog.info("DailyLogUtil", "makePathDir false, path=" + filePath);
                }
            }
        } catch (Exception e) {
            CommonLog.info("DailyLogUtil", "makePathDir ex:" + e.toString());
        }
    }


    public static String getDailyLogPath(Context context) {
        // The result has the form root/vrom/dailylog/UniSDK plus suffix, then /dailylog; the
        // getters below differ only in the last folder name.
        String dailyLogFilePath = getLogZipPath(context) + File.separator + "dailylog";
        makeDir(dailyLogFilePath);
        CommonLog.info("DailyLogUtil", "getDailyLogPath, path=" + dailyLogFilePath);
        return dailyLogFilePath;
    }

    public static String getCrashLogPath(Context context) {
        String crashLogFilePath = getLogZipPath(context) + File.separator + "crashlog";
        makeDir(crashLogFilePath);
        CommonLog.info("DailyLogUtil", "getCrashLogPath, path=" + crashLogFilePath);
        return crashLogFilePath;
    }


    public static String getScreenCapPath(Context context) {
        String screencapPath = getLogZipPath(context) + File.separator + "screencap";
        makeDir(screencapPath);
        CommonLog.info("DailyLogUtil", "getScreenCapPath, path=" + screencapPath);
        return screencapPath;
    }



    public static String getLogcatPath(Context context) {
        String logcatPath = getLogZipPath(context) + File.separator + "logcat";
        makeDir(logcatPath);
        CommonLog.info("DailyLogUtil", "getLogcatPath, path=" + logcatPath);
        return logcatPath;
    }


    /**
     * 获取日志根目录，并记录包名后缀
     */
    private static String getLogRootPath(Context context) {
        // Each later choice overrides the earlier one: the internal files dir, then external
        // storage if mounted and writable, then the configured externalLogPathDir if set and
        // writable.
        File sdDir = context.getFilesDir();

        try {
            if (DeviceUtils.isExternalStorageMounted()) {
                /**挂载**/
                if (Environment.getExternalStorageDirectory().canWrite()) {
                    sdDir = Environment.getExternalStorageDirectory();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String externalLogPathDir = UniSDKShell.getInitConfig().getExternalLogPathDir();
        if(!TextUtils.isEmpty(externalLogPathDir)){
            File forceTargetPath = new File(externalLogPathDir);
            if(!forceTargetPath.canWrite()){
                CommonLog.error("DailyLogUtil", "### externalLogPathDir:" + externalLogPathDir + ", can not Write");
            }else {
                sdDir = forceTargetPath;
            }
        }

        // For package com.Foo.Bar the suffix is _comfoobar: dots are removed and letters lowered.
        packageSuffix = "_" + context.getPackageName().replace(".","").toLowerCase();
        return sdDir.getAbsolutePath();
    }

    public static String getLogZipPath(Context context){
        // String concatenation evaluates getLogRootPath before reading packageSuffix, so the
        // suffix is current for this context; swapping the operands would use the previous call's
        // value.
        String dailyLogFilePath = getLogRootPath(context) + "/vrom/dailylog" + File.separator + "UniSDK" + packageSuffix;
        makeDir(dailyLogFilePath);
        CommonLog.info("DailyLogUtil", "getLogZipPath, path=" + dailyLogFilePath);
        return dailyLogFilePath;
    }



    public static String getXlogPath(String startDate, Context context){
        File filesDir = context.getFilesDir();
        // Returns an empty string, not null, when the internal directory is missing or lacks read
        // or write access.
        if (filesDir == null || !filesDir.exists()) {
            return "";
        }

        if (!filesDir.canRead() || !filesDir.canWrite()) {//检测读写
            return "";
        }
        String xlogFilePath = filesDir.getAbsolutePath() + File.separator + "xlog";

        if(!TextUtils.isEmpty(startDate))
        {
            // Colons become underscores, so a startDate of a:b yields .../xlog/a_b. This directory
            // is not created here.
            xlogFilePath = xlogFilePath + File.separator + startDate.replaceAll(":","_");
        }

        return xlogFilePath;
    }


    /**
     * Each entry with a non-empty key becomes &key=value in map iteration order, without URL
     * encoding. So {a=1, b=2} gives &a=1&b=2, a null value is written as the text null, and a null
     * or empty map yields an empty string.
     */
    public static String convertUploadParam(Map<String, String> params) {

        CommonLog.debug("DailyLogUtil", "convertUploadParam.");
        String strParams = "";
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key)) {
                    strParams += "&" + key + "=" + value;
                }
            }
        }
        return strParams;
    }
}
