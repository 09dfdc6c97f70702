/*
 * Chooses a task implementation from the content type, wires the caller's callback block to it and
 * starts it in the given coroutine scope, or reports an unsupported type as an error. The
 * companion holds one lazily created instance and forwards its get to it.
 */
package com.renrofen.tasks

import com.renrofen.log.TvLogHelper
import com.renrofen.tasks.impl.ContentTask
import com.renrofen.tasks.impl.MddPsTask
import com.renrofen.tasks.impl.TxCsPsTask
import com.renrofen.tasks.impl.TxProgramTask
import com.renrofen.tasks.impl.TxPsTask
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

class MTaskManager private constructor() {

    fun <T> get(
        scope: CoroutineScope,
        contentType: String?,
        contentId: String?,
        callback: CallbackHolder<T>.() -> Unit
    ) {
        val taskParam = TaskParam(contentId, contentType)

        // The match is case-insensitive: "tx-ps" becomes "TX-PS" and selects TxPsTask. A null type
        // skips every branch and gives null. The cast to Task<T> is unchecked, so T is whatever
        // the caller asks for.
        @Suppress("UNCHECKED_CAST")
        val task = when (contentType?.uppercase(Locale.getDefault())) {
            "CS", "PS", "CG", "TV", "TX-TV", "TX-CG" -> ContentTask(taskParam)
            "TX-PG" -> TxProgramTask(taskParam)
            "TX-PS" -> TxPsTask(taskParam)
            "TX-CS" -> TxCsPsTask(taskParam)
            "MDD-PS" -> MddPsTask(taskParam)
            else -> null
        } as Task<T>?
        val holder = CallbackHolder<T>()
        // Runs the caller's block so that its onSuccess and onError lambdas are stored in holder.
        holder.apply(callback)
        if (null != task) {
            // The task gets its own callback, which forwards to holder and then destroys the task.
            // After the first result or error, later dispatches reach nobody and any linked next
            // tasks are destroyed as well.
            task.configureCallback {
                onSuccess { result, param ->
                    holder.onSuccess(result, param)
                    task.destroy()
                }
                onError { param, code, desc, throwable ->
                    holder.onError(param, code, desc, throwable)
                    task.destroy()
                }
            }
            // The returned Job is neither kept nor handed back to the caller.
            task.start(scope)
        } else {
            TvLogHelper.error(
                "MTaskManager",
                "unSupportedType($contentType)"
            )
            // The error is delivered synchronously, before get returns, with code "-2" and the
            // type text as passed in, not uppercased.
            holder.onError(taskParam, "-2", "unSupportedType($contentType)", null)
        }
    }

    companion object {
        /**
         * Synchronized lazy initialization creates the single instance once, on the first call to
         * get.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MTaskManager()
        }

        fun <T> get(
            scope: CoroutineScope,
            contentType: String?,
            contentId: String?,
            callback: CallbackHolder<T>.() -> Unit
        ) {
            getInstance().get(scope, contentType, contentId, callback)
        }

        private fun getInstance(): MTaskManager {
            return instanceHolder.value
        }
    }
}
