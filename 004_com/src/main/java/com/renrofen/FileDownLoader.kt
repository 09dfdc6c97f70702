/*
 * Adapts the FileDownloader library to TypeFaceManager's downloader interface: each download call
 * sets the library up, starts a task writing to savePath, and reports only completion to the
 * listener.
 */
package com.renrofen

import android.content.Context

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.renrofen.typeface.TypeFaceManager

class FileDownLoader(val context: Context) : TypeFaceManager.TypeFaceDownLoader {


    override fun downLoad(url: String, savePath: String, listener: TypeFaceManager.DownLoadListener) {
        // Runs on every download call, so no separate setup step is needed first.
        FileDownloader.setup(context)
        FileDownloader.getImpl().create(url)
                .setPath(savePath)
                .setListener(object : SimpleFileDownLoadListener() {
                    override fun completed(task: BaseDownloadTask?) {
                        // Passes back the requested path, not a path read from the task.
                        listener.onComplete(savePath)
                    }
                }).start()
    }

    /**
     * Supplies empty bodies for every other callback, so the anonymous listener above only has to
     * override completed; errors, pauses and progress never reach the TypeFaceManager listener.
     */
    abstract class SimpleFileDownLoadListener : FileDownloadListener() {
        override fun warn(task: BaseDownloadTask?) {

        }

        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

        }

        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

        }

        override fun error(task: BaseDownloadTask?, e: Throwable?) {

        }

        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

        }
    }

}
