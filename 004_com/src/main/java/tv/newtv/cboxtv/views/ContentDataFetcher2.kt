/*
 * Exposes ContentDataFetcher's lambda-based fetch to Java callers through a callback interface.
 * Each call launches a coroutine on a new MainScope, forwards the loaded content or the error code
 * and message to the callback, and logs the outcome.
 */
package tv.newtv.cboxtv.views

import com.renrofen.cms.bean.Content
import com.renrofen.log.TvLogHelper
import com.renrofen.reservation.viewmodel.ContentDataFetcher
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object ContentDataFetcher2 {
    private const val TAG = "ContentDataFetcher2"


    interface ContentCallback {
        fun onContentLoaded(content: Content)
        fun onError(errorCode: String?, errorMessage: String?)
    }

    @JvmStatic
    fun fetchContentData(content: Content, callBack: ContentCallback) {
        MainScope().launch {
            try {
                ContentDataFetcher.fetchContentData(content, {
                    // The callback runs before the log line, so an exception thrown by it skips
                    // that log.
                    callBack.onContentLoaded(it)
                    TvLogHelper.error(TAG, "onClick final contentData: ${it.title}, contentId: ${it.contentID} , vImage =${it.vImage} \ncontent = ${it}")
                },{ errorCode, errorMessage ->
                    callBack.onError(errorCode, errorMessage)
                    TvLogHelper.error(TAG, "Error fetching content data: $errorCode, $errorMessage")
                })
            } catch (e: Exception) {
                // An exception caught here is only logged, and the callback gets neither result
                // nor error.
                TvLogHelper.error(TAG, "Exception in onClick: ${e.message}")
            }

        }

    }
}
