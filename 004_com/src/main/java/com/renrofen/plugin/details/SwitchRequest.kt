/*
 * Fetches the related configuration for a SubContent in a coroutine bound to the given lifecycle
 * owner, and writes the outcome into subContent.relatedConfig. The request sends the Libs app key
 * and channel id, the parent info and a content id chosen by content type. A failure, whether a
 * non-zero error code or a thrown exception, stores null unless cancel() ran first.
 */
package com.renrofen.plugin.details

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.renrofen.cms.Request
import com.renrofen.cms.bean.SubContent
import com.renrofen.libs.Libs
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SwitchRequest {

    private var job: Job? = null

    /**
     * Set only by cancel(); it stops failures from nulling the value but leaves the launched job
     * running.
     */
    private var cancelled = false

    fun cancel() {
        cancelled = true
    }

    fun request(lifecycleOwner: LifecycleOwner, parentInfo: ParentInfo, subContent: SubContent) {
        job = lifecycleOwner.lifecycleScope.launch(ExceptionHandler(CoroutineExceptionHandler, subContent, this)) {
            val result = Request.getContent()
                .getRelatedConfig(
                    Libs.get().getAppKey(),
                    Libs.get().getChannelId(),
                    parentInfo.parentType,
                    parentInfo.parentId,
                    contentIdOf(subContent)
                )
            // Only an errorCode that parses to exactly 0 counts; a null result, a null code or
            // non-numeric text all fail.
            val success = result?.errorCode?.toIntOrNull() == 0
            if (success) {
                subContent.relatedConfig.value = result?.data
            } else if (!cancelled) {
                subContent.relatedConfig.value = null
            }
            subContent.relatedConfig.completed = false
        }
    }

    private fun contentIdOf(subContent: SubContent): String? {
        // TX-CP and TX-PG items use programId; any other type, including null, uses contentID.
        return if (TextUtils.equals("TX-CP", subContent.contentType)
            || TextUtils.equals("TX-PG", subContent.contentType)
        ) {
            subContent.programId
        } else {
            subContent.contentID
        }
    }

    /**
     * Installed in the launch context so a thrown request mirrors the failure branch, clearing
     * completed and nulling the value unless cancelled.
     */
    private class ExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val content: SubContent,
        private val request: SwitchRequest
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            content.relatedConfig.completed = false
            if (!request.cancelled) {
                content.relatedConfig.value = null
            }
        }
    }
}
