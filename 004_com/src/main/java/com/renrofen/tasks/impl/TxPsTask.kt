/*
 * Loads a content record for the task's content id and, when its error code is "0", fills it in
 * through two chained sub-tasks built from the same parameters: a TxPsLongTask result fills
 * subData and a TxPsRankTask result fills shortVideo. This task reports success only from the rank
 * step's callbacks, so a rank failure still delivers the content, while a long-task error is
 * forwarded as this task's error. A failed top-level request or a thrown exception ends in an
 * error instead.
 */
package com.renrofen.tasks.impl

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.TencentPs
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

class TxPsTask(taskParam: TaskParam) : Task<TencentPs>(taskParam) {
    override fun start(scope: CoroutineScope): Job {
        return scope.launch(ExceptionHandler(this)) {
            val tencentContent =
                withContext(Dispatchers.IO) { CmsRequests.getTencentPsSuspend(this@TxPsTask.contentId) }
            if (tencentContent.errorCode == "0") {
                chain(
                    Task.TaskPack(TxPsLongTask(taskParam)) {
                        setOnSuccess { bean, _ ->
                            tencentContent.data.subData = bean?.data
                        }
                        setOnError { _, code, msg, throwable ->
                            dispatchError(code, msg, throwable)
                        }
                    },
                    Task.TaskPack(TxPsRankTask(taskParam)) {
                        setOnSuccess { bean, _ ->
                            tencentContent.data.shortVideo = bean?.data
                            dispatchSuccess(tencentContent)
                        }
                        // the ranking list is optional: deliver the content without it
                        setOnError { _, _, _, _ ->
                            dispatchSuccess(tencentContent)
                        }
                    })
            } else {
                dispatchError(tencentContent.errorCode, tencentContent.errorMessage)
            }
            // Called once chain returns or the error has been dispatched.
            startNext(scope)
        }
    }

    private class ExceptionHandler(
            private val task: TxPsTask
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // "-1" marks a thrown exception rather than a code taken from the server reply.
            task.dispatchError("-1", "exception", exception)
        }
    }
}
