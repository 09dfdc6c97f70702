/*
 * Loads a TencentCs record for contentId on the IO dispatcher and, only when its errorCode is "0",
 * chains a TxCsPsTask built from the same taskParam; any other code is dispatched as an error at
 * once. The chained task's error passes through unchanged. startNext follows either branch, but an
 * exception from the request ends the coroutine first and is reported by ExceptionHandler as code
 * "-1".
 */
package com.renrofen.tasks.impl

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.TencentCs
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
 * 腾讯视频媒资
 */
class TxCsTask(taskParam: TaskParam) : Task<TencentCs>(taskParam) {
    override fun start(scope: CoroutineScope): Job {
        return scope
            .launch(ExceptionHandler(this)) {
                var cs = withContext(Dispatchers.IO) {
                    CmsRequests.getSuspendTencentCs(contentId)
                }
                if (cs.errorCode == "0") {
                    var task = TxCsPsTask(taskParam)
                    chain(
                        TaskPack(task) {
                            // The ps result is ignored: success reports cs, captured from the
                            // outer request, so this task succeeds only after the chained task
                            // does.
                            setOnSuccess { ps, param ->
                                dispatchSuccess(cs)
                            }
                            setOnError { param, code, message, throwable ->
                                dispatchError(code, message, throwable)
                            }
                        },
                    )
                } else {
                    dispatchError(cs.errorCode, cs.errorMessage)
                }
                startNext(scope)
            }
    }

    private class ExceptionHandler(
        val task: TxCsTask,
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            task.dispatchError("-1", "exception", exception)
        }
    }
}
