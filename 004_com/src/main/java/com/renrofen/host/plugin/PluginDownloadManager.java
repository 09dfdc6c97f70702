/*
 * Downloads a list of plugin APKs one after another with the FileDownloader library, and clears
 * downloads. startMulti turns each plugin into a task saved as <savePath>/<pluginName>.apk and
 * tagged with the plugin id, so the single shared listener can tell which plugin a callback
 * belongs to. stopMulti pauses the tasks bound to that same listener. deleteAllFile wipes the
 * library's task records and the files in its default save root, which is not necessarily the
 * savePath given to startMulti.
 */
package com.renrofen.host.plugin;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.renrofen.host.plugin.bean.Plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginDownloadManager {
    private static String TAG = "upgradeManager";

    public  void startMulti(List<Plugin> pluginList, String savePath, FileDownloadListener listener) {
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
        List<BaseDownloadTask> tasks = new ArrayList<>();

        for (Plugin plugin : pluginList) {
            BaseDownloadTask task = FileDownloader.getImpl().create(plugin.getUrl())
                    .setPath(savePath + File.separator + plugin.getPluginName() + ".apk");
            // The tag carries the plugin id because all callbacks go to one listener and need a
            // way back to their plugin.
            task.setTag(Long.valueOf(plugin.getPluginId()));
            tasks.add(task);
            Log.i("cboxtv_host", plugin.getPluginName() + " has been added download tasks(url:" + plugin.getUrl() + ")");
        }
        // Progress is reported at most 100 times per task and no more often than every 100 ms.
        queueSet.setCallbackProgressTimes(100);
        queueSet.setCallbackProgressMinInterval(100);
        /**
         * 所有任务在下载失败的时候都自动重试3次
         */
        queueSet.setAutoRetryTimes(3);
        // Batches callbacks posted to the main thread, so a burst of progress events from many
        // tasks does not stall the UI.
        FileDownloader.enableAvoidDropFrame();
        // This only queues the tasks to run one at a time in list order; nothing downloads until
        // start below.
        queueSet.downloadSequentially(tasks);
        queueSet.start();
    }

    /**
     * Pauses the running tasks that report to this listener; pass the same listener that was given
     * to startMulti.
     */
    public  void stopMulti(FileDownloadListener listener) {
        FileDownloader.getImpl().pause(listener);
    }

    public   void deleteAllFile() {
        // Clears the library's stored task records before deleting the top-level entries of the
        // default save root; i counts entries the loop tried, not entries actually removed.
        FileDownloader.getImpl().clearAllTaskData();
        int i = 0;
        File file = new File(FileDownloadUtils.getDefaultSaveRootPath());
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if(files!=null) {
                for (File f : files) {
                    i++;
                    f.delete();
                }
            }
        }
        Log.d("cboxtv_host", "Complete delete"+i+" files");
    }
}
