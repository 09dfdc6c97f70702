/*
 * Adapts the FileDownloader library to the typeface downloader interface. Each call sets the
 * library up with the held context, creates a task that saves the url to the given path, and
 * starts it. Completion or error is passed on to the callback. The nested adapter stubs the other
 * listener callbacks, so only completed and error need overriding.
 */
package com.renrofen.typeface

import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

class ContextTypefaceDownloader(val context: Context) : TypefaceManager.TypefaceDownloader {
    override fun download(
            url: String,
            savePath: String,
            listener: TypefaceManager.TypefaceDownloadCallback
    ) {
        FileDownloader.setup(context)
        FileDownloader.getImpl().create(url).setPath(savePath).setListener(object :
                DownloadListenerAdapter() {
            override fun completed(loadTask: BaseDownloadTask?) {
                // Reports the requested save path, not a path read back from the task.
                listener.onDownloaded(savePath)
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                // A null throwable reaches the callback as the text "null".
                listener.onError(e.toString())
            }
        }).start()
    }

    abstract class DownloadListenerAdapter : FileDownloadListener() {
        override fun warn(task: BaseDownloadTask?) {

        }

        override fun error(task: BaseDownloadTask?, e: Throwable?) {

        }

        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

        }

        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

        }

        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

        }
    }
}
