/*
 * Runs coroutine or plain blocks so that their exceptions are logged instead of propagating.
 */
package com.renrofen.user

import com.renrofen.log.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns the LambdaLogger at once, before the launched block runs or finishes.
 */
fun CoroutineScope.launchWithSafeCall(
    tag: String,
    block: suspend () -> Unit
): LambdaLogger {
    val safeCall = LambdaLogger()
    val exception = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.error(tag, exception.message, exception)
            safeCall.logError(tag, exception)
        }
    }
    launch(exception) {
        // Any Exception, including cancellation, is caught here, so the handler above sees only
        // other Throwables such as Errors.
        try {
            block()
        } catch (ex: Exception) {
            safeCall.logError(tag, ex)
        } finally {
            safeCall.logDebug(tag)
        }
    }
    return safeCall
}

/**
 * Without the JvmName this would clash on the JVM with the extension above, which compiles to the
 * same parameter list.
 */
@JvmName("launchWithSafeCallIn")
fun launchWithSafeCall(scope: CoroutineScope, tag: String, block: suspend () -> Unit): LambdaLogger =
    scope.launchWithSafeCall(tag, block)

/**
 * Only Exception is caught; Errors still propagate.
 */
inline fun execWithSafeCall(tag: String, block: () -> Unit) {
    try {
        block()
    } catch (ex: Exception) {
        TvLogHelper.error(tag, ex.message, ex)
    }
}
