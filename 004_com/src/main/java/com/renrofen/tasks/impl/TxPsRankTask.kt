/*
 * Fetches a ranking play list for the task's content id and type on the IO dispatcher and reports
 * it through the Task base class. Error code "0" counts as success and any other code is passed on
 * as an error. An exception thrown in the coroutine becomes error "-1" through the attached
 * handler. After a normal reply, the next task is started in the same scope.
 */
package com.renrofen.tasks.impl

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.RankPlayListBean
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

class TxPsRankTask(taskParam: TaskParam) : Task<RankPlayListBean>(taskParam) {
    override fun start(scope: CoroutineScope): Job {
        return scope.launch(ExceptionHandler(this)) {
            val bean = withContext(Dispatchers.IO) {
                CmsRequests.getRankPlayList(this@TxPsRankTask.contentId, this@TxPsRankTask.contentType)
            }
            if (bean.errorCode == "0") {
                dispatchSuccess(bean)
            } else {
                dispatchError(bean.errorCode, bean.errorMessage)
            }
            // Runs after either reply outcome, but a thrown exception skips it because the handler
            // takes over instead.
            startNext(scope)
        }
    }

    private class ExceptionHandler(
            private val task: TxPsRankTask
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            task.dispatchError("-1", "exception", exception)
        }

    }
}
