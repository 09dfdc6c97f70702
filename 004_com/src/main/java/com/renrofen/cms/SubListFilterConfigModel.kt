/*
 * Fetches a nullable integer flag for one content type from the content service and passes it to a
 * callback on the main thread. Each call cancels any request still running from an earlier call,
 * and cancel drops the current one. An empty type, a non-OK result, missing data or a thrown
 * exception all report null.
 */
package com.renrofen.cms

import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.utils.SystemUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SubListFilterConfigModel {
    /**
     * Holds only the latest request, so that a new call or cancel can stop it.
     */
    private var mSubListFilterJob: Job? = null
    private val scope = MainScope()
    fun getSubListFilterConfig(
        contentType: String?,
        callback: ((Int?) -> Unit)?
    ) {
        if (contentType == null || contentType.isEmpty()) {
            callback?.invoke(null)
            return
        }
        // Logs the exception and reports null. Job cancellation is not routed to this handler, so
        // a cancelled request calls back nothing.
        val exception = CoroutineExceptionHandler { _, exception ->
            TvLogHelper.error(TAG, "exception->$exception")
            callback?.invoke(null)
        }
        mSubListFilterJob?.cancel()
        mSubListFilterJob = scope.launch(context = exception) {
            val result = Request.getContent().getSubListFilterConfig(
                appKey = CmsLibary.getAppKey(),
                channelId = CmsLibary.getChannelId(),
                contentType = contentType,
                versionCode = SystemUtils.getVersionCode(CmsLibary.getContext()).toString(),
                uuid = StorageManager.getConfig().getString(Constant.UUID_KEY, "")
            )
            callback?.invoke(
                if (result.isOk()) {
                    result.data?.isFilterEC
                } else {
                    null
                }
            )
        }
    }

    fun cancel() {
        mSubListFilterJob?.cancel()
        mSubListFilterJob = null
    }

    companion object {
        private const val TAG = "SubListFilterConfigModel"
    }
}
