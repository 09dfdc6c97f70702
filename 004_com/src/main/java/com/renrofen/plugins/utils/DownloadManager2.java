/*
 * Lazily created singleton that downloads an APK and an SO file one after the other through a
 * single FileDownloader queue. Both tasks report to the same listener, which must tell them apart
 * by task. Setup failures are sent to PluginLoader's status listener under ZIP_APK_NAME.
 */
package com.renrofen.plugins.utils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.renrofen.plugins.PluginLoader;
import com.renrofen.plugins.i.PluginEventListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager2 {

    public static DownloadManager2 instance = null;
    private FileDownloadListener listener;

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    public void downloadPair(String apkUrl, String apkDestPath, String soUrl, String soDestPath, FileDownloadListener listener) {
        // Any exception during queue setup is reported to the plugin status listener as a failure.
        try {
            this.listener = listener;
            // Each task is downloaded again even if its file exists, and setPath's false flag
            // makes each destination a file path, not a directory.
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            tasks.add(FileDownloader.getImpl().create(apkUrl)
                    .setForceReDownload(true)
                    .setPath(apkDestPath, false));
            tasks.add(FileDownloader.getImpl().create(soUrl)
                    .setForceReDownload(true)
                    .setPath(soDestPath, false));
            // Each task reports progress at most 100 times and no more often than every 100 ms,
            // and is retried automatically up to three times after an error.
            queueSet.setCallbackProgressTimes(100);
            queueSet.setCallbackProgressMinInterval(100);
            queueSet.setAutoRetryTimes(3);
            // This switches a FileDownloader-wide setting, so it affects every download in the
            // process, not only this pair.
            FileDownloader.enableAvoidDropFrame();
            queueSet.downloadSequentially(tasks);
            queueSet.start();
        } catch (Exception e) {
            PluginEventListener statusListener = PluginLoader.INSTANCE.getStatusListener();
            if (statusListener != null) {
                statusListener.onFailure(PluginLoader.ZIP_APK_NAME, "下载异常" + e);
            }

        }

    }
}
