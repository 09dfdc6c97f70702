/*
 * Lazily created singleton that starts one FileDownloader task per call and adapts the library's
 * listener to the smaller DownloadCallback interface. Completion, error and progress events are
 * forwarded; paused, pending and warn events are dropped. A null callback is allowed and then
 * receives nothing.
 */
package com.renrofen.plugins.utils;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class FileDownloadHelper {
    public static FileDownloadHelper instance = null;
    private final String TAG = FileDownloadHelper.class.getName();

    public static FileDownloadHelper getInstance() {
        if (instance == null) {
            instance = new FileDownloadHelper();
        }
        return instance;
    }

    public void download(String url, String path,DownloadCallback callback) {
        // An empty or null url or path starts no download and never calls the callback, so the
        // caller gets no error signal for it.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)){
            // Any existing file is downloaded again, and setPath with one argument treats path as
            // the target file.
            FileDownloader.getImpl().create(url)
                    .setForceReDownload(true)
                    .setPath(path)
                    .setListener(createListener(callback))
                    .start();
        }
    }

    /**
     * Each listener is built around one callback, so every download call gets its own listener.
     */
    private FileDownloadListener createListener(DownloadCallback callback) {
        return new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
               if (callback != null){
                   callback.onCompleted(task);
               }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (callback != null){
                    callback.onError(task,e);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (callback != null){
                    callback.onProgress(task,soFarBytes,totalBytes);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }

    public interface DownloadCallback {
        void onCompleted(BaseDownloadTask task);
        void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);
        void onError(BaseDownloadTask task, Throwable throwable);
    }
}
