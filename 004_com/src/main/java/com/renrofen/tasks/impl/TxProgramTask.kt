/*
 * Requests a TencentProgram for contentId on the IO dispatcher and dispatches it as the success
 * result when its errorCode is "0"; otherwise it dispatches that errorCode and errorMessage as an
 * error. startNext is called after either outcome, so a server-side error code does not stop what
 * follows. An exception from the request skips startNext and is reported by ExceptionHandler as
 * code "-1".
 */
package com.renrofen.tasks.impl

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.TencentProgram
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
 * 请求视频信息
 */
class TxProgramTask(taskParam: TaskParam) : Task<TencentProgram>(taskParam) {
    override fun start(scope: CoroutineScope): Job {
        return scope
            .launch(ExceptionHandler(this)) {
                // withContext suspends until the request returns, so the check below sees a
                // finished response.
                val program = withContext(Dispatchers.IO) {
                    CmsRequests.getTencentProgramSuspend(contentId)
                }
                if (program.errorCode == "0") {
                    dispatchSuccess(program)
                } else {
                    dispatchError(program.errorCode, program.errorMessage)
                }
                startNext(scope)
            }
    }

    private class ExceptionHandler(
        val task: TxProgramTask,
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            task.dispatchError("-1", "exception", exception)
        }
    }
}
