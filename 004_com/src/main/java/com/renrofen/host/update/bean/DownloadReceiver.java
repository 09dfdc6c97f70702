/*
 * Turns DownloadManager broadcasts for the update APK into an install attempt, and reports upgrade
 * outcomes. onReceive takes the download id from the broadcast, stores it in the static downId and
 * in SPrefUtils, then starts InstallIntentService. That service reads the id back and calls
 * queryFileUri, which checks the download's status. On failure it reports and asks for a retry
 * through a local broadcast; on success it reports, tracks an event, checks the file and hands it
 * to UpdateInstaller.installApk. The static downId, mDownLoadId and newVersion are shared by the
 * receiver, the service and the package-added/replaced report.
 */
package com.renrofen.host.update.bean;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.host.libary.SensorData;
import com.renrofen.plugin.details.update.UpdateInstaller;
import com.renrofen.plugin.details.screen.ApkUpdater;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.Md5Utils;
import com.renrofen.libs.util.SPrefUtils;

import java.io.File;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadReceiver extends BroadcastReceiver {
    private static final String TAG = DownloadReceiver.class.getSimpleName();
    private static long downId;
    private static String mDownLoadId;
    private static final String UPDATA_KEY = "updata_key";
    public static final String ACTION_RETRY_DOWNLOAD = "com.renrofen.cboxtv.retry_download";
    public static final String ACTION_START_INSTALL = "com.renrofen.cboxtv.start_install";
    private static String newVersion;

    /**
     * 查询更新文件
     */
    private static void queryFileUri(long downloadApkId) {
        // 获取downLoadId，上报使用
        mDownLoadId = Md5Utils.md5(SystemUtils.getDeviceMac(Host.getContext()).replace(":", "").toUpperCase()
                + System.currentTimeMillis());
        Log.d(TAG, "mDownLoadId: === " + mDownLoadId);

        // newVersion is an empty string when nothing has been stored under "newVersion", so the
        // reports then carry an empty field.
        SharedPreferences sharedPreferences = Host.getContext().getSharedPreferences("NewVersion", Context.MODE_PRIVATE);
        newVersion = sharedPreferences.getString("newVersion", "");

        Log.d(TAG, "downloadApkId : " + downloadApkId);
        DownloadManager dManager = (DownloadManager) Host.getContext().getSystemService(Context
                .DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadApkId);
        if (dManager == null) {
            Log.e(TAG, "DownloadManager is null");
            return;
        }

        Cursor c = dManager.query(query);
        if (c == null) {
            return;
        }
        // A false result means DownloadManager has no row for this id, for example when downId
        // fell back to 0.
        boolean moveToFist = c.moveToFirst();
        if (!moveToFist) {
            Log.e(TAG, "Cursor moveToFirst failed");
            c.close();
            return;
        }
        int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
        Log.d(TAG, "DownLoadReceiver status : " + status);
        String downloadFileUrl;
        // Only SUCCESSFUL and FAILED act; pending, running or paused downloads fall through to the
        // close at the end with nothing done.
        if (status != DownloadManager.STATUS_SUCCESSFUL) {
            if (status == DownloadManager.STATUS_FAILED) {
                //下载失败
                Log.e(TAG, "download failed ,retry to download");
                // 下载失败，上报
                UpdateInstaller.upgradeLogUpload("1,2," + String.valueOf((DeviceUtil.getAppVersionCode(Host.getContext()))) + "," + newVersion + "," + mDownLoadId + ",");
                ApkUpdater.showToast(Host.getContext(), "下载失败，开始重新下载...");
                retryDownload();
            }

        } else {
            //下载完成,提示安装
            sensorsUpLoad();
            // 下载成功，上报
            UpdateInstaller.upgradeLogUpload("1,1," + String.valueOf((DeviceUtil.getAppVersionCode(Host.getContext()))) + "," + newVersion + "," + mDownLoadId + ",");
            Toast.makeText(Host.getContext(), "下载完成", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "queryFileUri: STATUS_SUCCESSFUL");
            // COLUMN_LOCAL_URI holds a URI string, so it is parsed with URI.create, because
            // File(URI) accepts only an absolute file: URI.
            downloadFileUrl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            Log.e(TAG, "downloadFileUrl=" + downloadFileUrl);
            File file = new File(URI.create(downloadFileUrl));
            if (!file.exists()) {
                Log.e(TAG, "file is not exists,retry to download");
                // The cursor is closed on this early return, because the close at the end of the
                // method is skipped.
                retryDownload();
                c.close();
                return;
            }
            // Passes the static downId rather than the parameter; the two match when called from
            // onHandleIntent.
            UpdateInstaller.installApk(Uri.parse(downloadFileUrl), downId, newVersion);
        }
        c.close();
    }

    /**
     * Local broadcast, so only receivers in this process registered for ACTION_RETRY_DOWNLOAD get
     * it.
     */
    private static void retryDownload() {
        LocalBroadcastManager.getInstance(Host.getContext())
                .sendBroadcast(new Intent(ACTION_RETRY_DOWNLOAD));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Every broadcast with extras overwrites downId. It becomes 0 when neither
                // EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS nor EXTRA_DOWNLOAD_ID is present.
                long[] clickIds = bundle.getLongArray(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                // Only the first clicked id is used; any further ids in the array are ignored.
                downId = (clickIds != null && clickIds.length > 0)
                        ? clickIds[0] : bundle.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // Persisted so InstallIntentService can recover the id if the static field has
                // been reset.
                SPrefUtils.setValue(UPDATA_KEY, downId);
                Log.d(TAG, "DownLoadReceiver onReceive : " + downId);
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                        || DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                    // The DownloadManager query and file check run in the IntentService rather
                    // than here in onReceive.
                    sendMsgByIntentService(context);
                }
            }
        }

        // The "1,4" report puts the empty field before mDownLoadId: "1,4,<version
        // code>,<newVersion>,,<mDownLoadId>". Both values are null if queryFileUri has not run in
        // this process.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)
                || intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            UpdateInstaller.upgradeLogUpload("1,4," + String.valueOf((DeviceUtil.getAppVersionCode(Host.getContext()))) + "," + newVersion + ",," + mDownLoadId);
        }
    }

    /**
     * Sends "UpgradeStart" with lastVersion as the current version code in string form and
     * newVersion. A JSONException is only printed, so the install still proceeds.
     */
    private static void sensorsUpLoad() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("lastVersion", String.valueOf(DeviceUtil.getAppVersionCode(Host.getContext())));
            properties.put("newVersion", newVersion);
            SensorData.track("UpgradeStart", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class InstallIntentService extends IntentService {

        public InstallIntentService() {
            // TAG here resolves to the nested class's own TAG, so the worker thread is named
            // "InstallIntentService".
            super(TAG);
            Log.d(TAG, "InstallIntentService");
        }

        private static final String TAG = "InstallIntentService";
        /**
         * The only action onHandleIntent handles; sendMsgByIntentService sets it.
         */
        public static final String START_INTENT_SERVICE =
                "startIntentService";

        @Override
        protected void onHandleIntent(@Nullable Intent intent) {

            if (intent != null) {
                Log.d(TAG, "onHandleIntent : " + intent.getAction());
                if (START_INTENT_SERVICE.equals(intent.getAction())) {
                    // For any non-negative downId the stored value replaces it, with the in-memory
                    // value as default. Example: after a process restart downId is 0, and the
                    // value saved by onReceive is used.
                    if (0 <= downId) {
                        downId = (long) SPrefUtils.getValue(UPDATA_KEY, downId);
                    }
                    queryFileUri(downId);

                }
            }
        }
    }

    /**
     * 启动InstallIntentService处理下载结果
     */
    private void sendMsgByIntentService(Context context) {
        Log.d(TAG, "sendMsgByIntentService");
        // Explicit intent naming the nested service class.
        Intent intent = new Intent(context, InstallIntentService.class);
        intent.setAction(InstallIntentService.START_INTENT_SERVICE);
        context.startService(intent);
    }
}
