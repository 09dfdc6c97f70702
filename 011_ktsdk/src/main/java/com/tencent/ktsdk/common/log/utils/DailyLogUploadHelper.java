/*
 * Assembles a DailyLogUpload from the app context. It gathers the daily, zipped, crash,
 * screen-capture and logcat directories into LogFilePaths, and fills LogUploadParams with the
 * network type, shell version, account tokens, app id, QUA and device id. An OkHttp-based upload
 * engine is then attached. The network type depends on both the preference check and the ethernet
 * check below, and getGUID supplies both the device id and the hashed user id.
 */
package com.tencent.ktsdk.common.log.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.AppFilePaths;
import com.tencent.ktsdk.common.log.DailyLogUtils;
import com.tencent.ktsdk.common.log.utils.log.LogFilePaths;
import com.tencent.ktsdk.common.log.utils.log.LogUploadParams;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.plugupdate.PluginUtils;

public class DailyLogUploadHelper {

    /**
     * Returns null when context is null; otherwise every path and parameter is set on the builder
     * before build() is called.
     */
    public static DailyLogUpload createDefaultDailyLogUpload(Context context) {
        DailyLogUpload dailyLogUpload = null;
        if (context != null) {
            DailyLogUpload.Builder builder = new DailyLogUpload.Builder();
            builder.context(context);

            //log files path
            LogFilePaths logFilePaths = new LogFilePaths();
            logFilePaths.dailyLogDir = AppFilePaths.getDailyLogDir(context);
            logFilePaths.totalLogDir = DailyLogUtils.getLogZipPath(context);
            logFilePaths.crashLogDir = AppFilePaths.getCrashLogDir(context);
            logFilePaths.screencapDir = AppFilePaths.getScreenCapDir(context);
            logFilePaths.logcatDir = AppFilePaths.getLogcatDir(context);

            //log upload params
            LogUploadParams logUploadParams = new LogUploadParams();
            // netType stays 1 unless the stored network preference equals 9 and an ethernet
            // network is available, in which case it becomes 4; both checks must pass.
            int netType = 1;
            if (isNetWorkPreferennce(context) && isEthernetAvailable(context)) {
                netType = 4;
            }
            logUploadParams.netType = netType;
            logUploadParams.appVersionName = PluginUtils.getShellVersName();
            CommonShellAPI.getInstance();
            logUploadParams.guid = CommonShellAPI.getGuid();
            // The user id comes from the same value as deviceid: its string hash passed through
            // Math.abs and written as decimal text.
            logUploadParams.userid = Math.abs(getGUID(context).hashCode()) + "";
            logUploadParams.openid = CommonShellAPI.getInstance().getOpenId();
            logUploadParams.accessToken = CommonShellAPI.getInstance().getAccessToken();
            logUploadParams.appid = UniSDKShell.getAppid();
            logUploadParams.qua = CommonSdkData.getPluginQUA(context);
            logUploadParams.deviceid = getGUID(context);

            builder.logFilePaths(logFilePaths);
            builder.logUploadParams(logUploadParams);

            builder.logUploadEngine(new OkHttpLogUploadEngine(context, 1));
            dailyLogUpload = builder.build();
        }
        return dailyLogUpload;
    }

    /**
     * 是否首选有线网络
     */
    public static boolean isNetWorkPreferennce(Context context) {
        // Reads the secure setting network_preference with a default of -1, so a device where the
        // setting is absent yields false.
        return 9 == Settings.Secure.getInt(context.getContentResolver(), "network_preference", -1);
    }


    /**
     * 是否有以太网
     */
    public static boolean isEthernetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device with no ethernet network info gets null here, so the method returns false; it
        // returns true only when the info exists and reports available.
        NetworkInfo ethernetNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (ethernetNetInfo != null && ethernetNetInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    public static String getGUID(Context context) {
        // Looks up the ANDROID_ID key through Settings.System and returns the stored string
        // unchanged, which may be null.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
