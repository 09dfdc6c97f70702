/*
 * Exception handler installed on TxCsPsTask's coroutine: any exception that escapes it is reported
 * through the task's dispatchError with code "-1" and message "exception", passing the throwable
 * along.
 */
package com.renrofen.tasks.impl

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class TxCsPsTaskExceptionHandler(private val task: TxCsPsTask) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        task.dispatchError("-1",  "exception", exception)
    }
}
