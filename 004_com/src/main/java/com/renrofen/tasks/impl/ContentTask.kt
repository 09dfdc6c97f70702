/*
 * Loads one content record for contentId on the IO dispatcher and, when the request succeeds with
 * non-null content, links a sub-content task chosen by the content's isTencent flag. That
 * sub-task's callbacks write the returned list into the same content object and then report
 * success with it, or report error "-3" when the list is null or empty. Failed requests, null
 * content and sub-task errors are all forwarded through dispatchError with their codes.
 * startNext(scope) runs at the end of the launched coroutine on every path that does not throw.
 */
package com.renrofen.tasks.impl

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.Content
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

class ContentTask(taskParam: TaskParam) : Task<Content>(taskParam) {
    override fun start(scope: CoroutineScope): Job {
        // The handler below is added to the launched coroutine's context; any exception it
        // receives is reported on this task as error "-1".
        return scope.launch(ExceptionHandler(CoroutineExceptionHandler.Key, this)) {
            val result =
                withContext(Dispatchers.IO) { CmsRequests.getSuspendContent(contentId) }
            if (result.isOk()) {
                val content = result.data
                // With an OK result but null content, the result's error code and message are
                // dispatched.
                if (content != null) {
                    val nextParam = taskParam

                    if (content.isTencent) {
                        linkTaskWith(SubContentTxTask(nextParam)) {
                            // result.data is the same object as content, so the callbacks fill the
                            // already loaded record in place.
                            setOnSuccess { data, playheadsTasks ->
                                result.data?.tencentData = data
                                if (data == null || data.isEmpty()) {
                                    dispatchError("-3", "播放列表为空")
                                } else {
                                    dispatchSuccess(result.data)
                                }
                            }
                            setOnError { task, errorCode, errorMessage, exception ->
                                dispatchError(errorCode, errorMessage, exception)
                            }
                        }
                    } else {
                        linkTaskWith(SubContentTask(nextParam)) {
                            setOnSuccess { data, playheadsTasks ->
                                result.data?.data = data?.toMutableList()
                                if (data == null || data.isEmpty()) {
                                    dispatchError("-3", "播放列表为空")
                                } else {
                                    dispatchSuccess(result.data)
                                }
                            }
                            setOnError { task, errorCode, errorMessage, exception ->
                                dispatchError(errorCode, errorMessage, exception)
                            }
                        }
                    }
                } else {
                    dispatchError(result.errorCode, result.errorMessage)
                }
            } else {
                dispatchError(result.errorCode, result.errorMessage)
            }
            // Reached after dispatching on every non-throwing branch, including both error paths.
            startNext(scope)
        }
    }

    /**
     * Passing CoroutineExceptionHandler.Key lets this element take the exception-handler slot of
     * the coroutine context.
     */
    class ExceptionHandler(key: CoroutineContext.Key<*>, val task: ContentTask) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            task.dispatchError("-1", "exception", exception)
        }
    }
}
