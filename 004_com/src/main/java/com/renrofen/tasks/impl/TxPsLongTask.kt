/*
 * Fetches TencentPsLong data for contentId on the IO dispatcher and reports it through
 * dispatchSuccess when errorCode is "0", or through dispatchError with the returned code and
 * message for anything else, such as "1". ExceptionHandler turns an exception from the coroutine
 * into code "-1" with message "exception".
 */
package com.renrofen.tasks.impl

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.TencentPsLong
import com.renrofen.tasks.Task
import com.renrofen.tasks.TaskParam
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 获取选集数据
 */
class TxPsLongTask(taskParam: TaskParam) : Task<TencentPsLong>(taskParam) {
    override fun start(scope: CoroutineScope): Job {
        return scope
            .launch(ExceptionHandler(this)) {
                val tpl = withContext(Dispatchers.IO) {
                    CmsRequests.getTencentPsLongSuspend(contentId)
                }
                if (tpl.errorCode == "0") {
                    dispatchSuccess(tpl)
                } else {
                    dispatchError(tpl.errorCode, tpl.errorMessage)
                }
                // Reached for both errorCode outcomes but not when the request throws, since the
                // exception leaves the coroutine before this line.
                startNext(scope)
            }
    }

    private class ExceptionHandler(
        val task: TxPsLongTask,
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            task.dispatchError("-1", "exception", exception)
        }
    }
}
