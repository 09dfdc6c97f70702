/*
 * Reacts to download-finished and notification-click broadcasts by recording the download id and
 * handing the work to ScreenInstallIntentService, which asks the system DownloadManager for that
 * download's status. A successful download whose local file exists goes to ScreenInstaller for
 * installation; a failed download or a missing file triggers a local ACTION_RETRY_DOWNLOAD
 * broadcast that ScreenPopup answers by restarting its download. The static downloadId is shared
 * by the receiver and the service, and is also saved in the config store so the service can
 * recover it in a new process.
 */
package com.renrofen.plugin.details.screen;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.AppContext;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.ToastUtil;

import java.io.File;
import java.net.URI;


/**
 * 接受下载完成广播，
 * 安装 apk
 */
public class ScreenDownloadReceiver extends BroadcastReceiver {

    /**
     * ScreenPopup listens for this action through LocalBroadcastManager and closes its dialog when
     * it arrives.
     */
    public final static String ACTION_START_INSTALL = "com.renrofen.cboxtv.screen.start_install";
    /**
     * 下载完成广播
     * 携带的参数为 {@link DownloadManager#EXTRA_DOWNLOAD_ID}
     */
    public final static String ACTION_DOWNLOAD_COMPLETE = "com.renrofen.cboxtv.screen.download_complete";

    /**
     * Sent locally by resendRetryBroadcast; ScreenPopup's receiver restarts the download on it.
     */
    public final static String ACTION_RETRY_DOWNLOAD = "com.renrofen.cboxtv.screen.retry_download";

    /**
     * Written by onReceive and read by the service in the same process; 0 when the broadcast
     * carried no id.
     */
    private static long downloadId;

    /**
     * Config-store key under which onReceive saves downloadId for the service to read back.
     */
    private static final String KEY_DOWNLOAD_ID = "screen_updata_key";

    private static final String TAG = ScreenDownloadReceiver.class.getSimpleName();

    /**
     * 查询下载状态信息
     */
    private static void queryDownloadStatus(long downloadApkId) {
        TvLogHelper.d(TAG, "downloadApkId : " + downloadApkId);
        DownloadManager downloadManager = (DownloadManager) AppContext.getContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadApkId);
        // getSystemService may return null, in which case nothing is queried and only an error is
        // logged.
        if (downloadManager != null) {
            Cursor cursor = downloadManager.query(query);
            if (cursor != null) {
                // Only the first row is read; an id unknown to DownloadManager gives no rows and
                // just a log line.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    TvLogHelper.d(TAG, "DownLoadReceiver status : " + status);
                    // Paused, pending and running states need no action; only success and failure
                    // do anything.
                    switch (status) {
                        //下载暂停
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        //下载延迟
                        case DownloadManager.STATUS_PENDING:
                            break;
                        //正在下载
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        //下载完成
                        case DownloadManager.STATUS_SUCCESSFUL:
                            ToastUtil.createToast(AppContext.getContext(), "下载完成", Toast.LENGTH_SHORT).show();
                            TvLogHelper.e(TAG, "queryFileUri: STATUS_SUCCESSFUL");
                            // COLUMN_LOCAL_URI holds a file URI string, which URI.create and the
                            // File(URI) constructor turn into a file for the existence check.
                            String downloadFileUrl = cursor.getString(cursor.
                                    getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            TvLogHelper.e(TAG, "downloadFileUrl=" + downloadFileUrl);
                            File downloadFile = new File(URI.create(downloadFileUrl));
                            // A successful record whose file no longer exists is treated like a
                            // failure and retried.
                            if (!downloadFile.exists()) {
                                TvLogHelper.e(TAG, "file is not exists,retry to download");
                                resendRetryBroadcast();
                                break;
                            }
                            // Hands the local URI and the shared downloadId to ScreenInstaller.
                            ScreenInstaller.installApk(Uri.parse(downloadFileUrl), downloadId);
                            break;
                        //下载失败
                        case DownloadManager.STATUS_FAILED:
                            TvLogHelper.e(TAG, "download failed ,retry to download");
                            ToastUtil.createToast(AppContext.getContext(), "下载失败，开始重新下载...", Toast.LENGTH_SHORT).show();
                            resendRetryBroadcast();
                            break;
                        default:
                            break;
                    }
                } else {
                    TvLogHelper.e(TAG, "Cursor moveToFirst failed");
                }
                // Closed after every branch, including the case with no rows.
                cursor.close();
            }
        } else {
            TvLogHelper.e(TAG, "DownloadManager is null");
        }

    }

    /**
     * Sent through LocalBroadcastManager, so it reaches only receivers registered in this process,
     * such as the one in ScreenPopup.
     */
    private static void resendRetryBroadcast() {
        LocalBroadcastManager.getInstance(AppContext.getContext())
                .sendBroadcast(new Intent(ACTION_RETRY_DOWNLOAD));
    }


    /**
     * Explicit intent to the nested service; its action must equal ACTION_START_INSTALL_SERVICE or
     * onHandleIntent ignores it.
     */
    private void startInstallService(Context context) {
        TvLogHelper.d(TAG, "sendMsgByIntentService");
        Intent intent = new Intent(context,
                ScreenDownloadReceiver.ScreenInstallIntentService.class);
        intent.setAction(
                ScreenDownloadReceiver.ScreenInstallIntentService.ACTION_START_INSTALL_SERVICE);
        context.startService(intent);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            Bundle date = intent.getExtras();
            if (date != null) {
                // Prefers the first id of a notification click, otherwise EXTRA_DOWNLOAD_ID with 0
                // as default; a broadcast without extras is ignored entirely.
                long[] clickIds = date.getLongArray(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                downloadId = (clickIds != null && clickIds.length > 0)
                        ? clickIds[0] : date.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                //本地保存状态，作为 service 重启时的状态恢复
                StorageManager.getConfig().put(KEY_DOWNLOAD_ID, downloadId);
                TvLogHelper.d(TAG, "DownLoadReceiver onReceive : " + downloadId);
                // Only these two actions start the service, though any action with extras still
                // updates the saved id.
                if (ScreenDownloadReceiver.ACTION_DOWNLOAD_COMPLETE
                        .equals(intent.getAction()) || DownloadManager
                        .ACTION_NOTIFICATION_CLICKED
                        .equals(intent.getAction())) {
                    startInstallService(context);
                }
            }
        }
    }

    /**
     * IntentService runs onHandleIntent on a worker thread, one intent at a time, and stops itself
     * once its queue is empty.
     */
    public static class ScreenInstallIntentService extends IntentService {
        public static final String ACTION_START_INSTALL_SERVICE = "startScreenInstallIntentService";

        private static final String TAG = "ScreenInstallIntentService";

        public ScreenInstallIntentService() {
            //调用父类的有参函数
            super("ScreenInstallIntentService");
            TvLogHelper.d(TAG, "ScreenInstallIntentService");
        }

        @Override
        protected void onHandleIntent(@Nullable Intent intent) {
            if (intent != null) {
                TvLogHelper.d(TAG, "onHandleIntent : " + intent.getAction());
                if (ACTION_START_INSTALL_SERVICE.equals(intent.getAction())) {
                    // For a non-negative in-memory id the stored value wins, with the in-memory
                    // one as fallback. After a process restart the static is 0, so the id saved by
                    // onReceive is used: static 0 and stored 42 gives 42.
                    if (downloadId >= 0) {
                        downloadId = StorageManager.getConfig().getLong(KEY_DOWNLOAD_ID, downloadId);
                    }
                    queryDownloadStatus(downloadId);
                }
            }
        }
    }
}
