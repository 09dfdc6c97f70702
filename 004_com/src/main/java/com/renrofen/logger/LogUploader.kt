package com.renrofen.logger

import com.renrofen.libs.Libs
import com.renrofen.logger.callback.UploadCallback
import com.renrofen.n1.storage.StorageManager

/**
 * The logger's upload of the device log to a report server (the log screen's second upload): a
 * logcat dump sent to url by the bug-report uploader (log2.LogUploader), its outcome handed to
 * callback.
 */
object LogUploader {

    @JvmStatic
    fun upload(url: String, callback: UploadCallback?) {
        val context = Libs.get().context
        com.renrofen.log2.LogUploader.Builder(context, url, StorageManager.getEditor().getUserId(),
            Libs.get().flavor, Libs.get().appKey, Libs.get().channelId)
            .setServerUrl(url)
            .build()
            .uploadLog(true) { success, desc -> callback?.onUploadResult(success, desc ?: "") }
    }
}
