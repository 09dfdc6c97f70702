/*
 * Fetches sub-contents for contentId on the IO dispatcher and reports the whole result object as
 * success only when its errorCode equals "0". Any other code is forwarded with its message.
 * Exceptions are caught by the nested handler and reported as error "-1". startNext(scope) follows
 * on both non-throwing paths.
 */
package com.renrofen.tasks.impl

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.MaiduiduiSubContents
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

class MddPsLongTask(taskParam: TaskParam) : Task<MaiduiduiSubContents>(taskParam) {
    override fun start(scope: CoroutineScope): Job {
        return scope.launch(ExceptionHandler(CoroutineExceptionHandler.Key, this)) {
            val result = withContext(Dispatchers.IO) {
                CmsRequests.getMaiduiduiSubContentsSuspend(contentId)
            }
            // Success is judged by the string code alone, so a result whose code is "0" is
            // dispatched whatever its other fields hold.
            if (result.errorCode == "0") {
                dispatchSuccess(result)
            } else {
                dispatchError(result.errorCode,result.errorMessage)
            }
            // Runs after either dispatch, but is skipped when the request throws.
            startNext(scope)
        }
    }
    class ExceptionHandler(key: CoroutineContext.Key<*>, val task: MddPsLongTask) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            task.dispatchError("-1", "exception", exception)
        }
    }
}
