/*
 * Loads the sub-content list for contentId on the IO dispatcher, reports it through
 * dispatchSuccess or dispatchError, then calls startNext so the next task runs.
 */
package com.renrofen.tasks.impl

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.SubContent
import com.renrofen.tasks.Task
import com.renrofen.tasks.TaskParam
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 获取子内容
 */
class SubContentTask(taskParam: TaskParam) : Task<List<SubContent>>(taskParam) {

    override fun start(scope: CoroutineScope) = scope.launch(CoroutineErrorHandler(this)) {
        val result = withContext(Dispatchers.IO) {
            CmsRequests.getSubContentSuspend(contentId)
        }
        if (result.isOk) {
            // Null data becomes an empty list, so success never passes null.
            dispatchSuccess(result.data ?: ArrayList())
        } else {
            dispatchError(result.errorCode, result.errorMessage)
        }
        startNext(scope)
    }

    /**
     * Reports uncaught exceptions as code "-1"; startNext is not reached then.
     */
    class CoroutineErrorHandler(private val task: SubContentTask) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            task.dispatchError("-1", "exception", exception)
        }

    }

}
