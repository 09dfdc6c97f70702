/*
 * Fetches a CMS record for contentId off the main thread and, when its errorCode is "0", links a
 * MddPsLongTask whose successful list is merged into that record before the record is dispatched
 * as success. Failures from either request go to dispatchError. startNext is called in both
 * branches, but an exception thrown inside the coroutine skips it and is reported through
 * CoroutineErrorHandler.
 */
package com.renrofen.tasks.impl

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.MaiduiduiPs
import com.renrofen.tasks.Task
import com.renrofen.tasks.TaskParam
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MddPsTask(taskParam: TaskParam) : Task<MaiduiduiPs>(taskParam) {

    override fun start(scope: CoroutineScope) = scope.launch(CoroutineErrorHandler(this)) {
        val result = withContext(Dispatchers.IO) {
            CmsRequests.getMaiduiduiPsSuspend(contentId)
        }
        // Success is the string "0"; any other code, including null, goes to the error branch.
        if (result.errorCode == "0") {
            linkTaskWith(MddPsLongTask(taskParam)) {
                setOnSuccess { data, _ ->
                    val list = data?.data
                    val psContent = result.data
                    // If the linked task gives no list, nothing is marked and subData becomes
                    // null.
                    list?.apply {
                        forEach {
                            // Only non-free items get a trial time, e.g. tryTime 30 becomes "30".
                            if (!it.isFree) {
                                it.tryTimeSecond = result.data.tryTime.toString()
                            }
                        }
                    }
                    psContent.subData = list
                    dispatchSuccess(result)
                }
                setOnError { _, code, message, throwable ->
                    dispatchError(code, message, throwable)
                }
            }
        } else {
            dispatchError(result.errorCode, result.errorMessage)
        }
        startNext(scope)
    }

    /**
     * Turns any uncaught exception into error code "-1".
     */
    class CoroutineErrorHandler(private val task: MddPsTask) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            task.dispatchError("-1", "exception", exception)
        }

    }

}
