/*
 * Exception handler for the splash timer coroutine. It logs the exception. When the context is a
 * FragmentActivity that is already destroyed, it also cancels the timer so the task stops firing.
 */
package com.renrofen.plugin.usercenter.view

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import android.content.Context
import com.renrofen.log.TvLogHelper
import java.util.Timer
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SplashTimerExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val ctx: Context,
    private val timer: Timer?
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // A non-activity context or a live activity leaves the timer running, so later ticks still
        // happen after a failure.
        if (ctx is FragmentActivity) {
            if (ctx.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                timer?.cancel()
            }
        }
        TvLogHelper.error("liuming", "exception->$exception")
    }
}
