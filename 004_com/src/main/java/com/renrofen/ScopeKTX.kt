/*
 * Runs a per-second countdown as a flow launched in a coroutine scope, reporting start, each tick
 * and the finish through optional callbacks, and hands back the Job that can cancel it. It also
 * has helpers that move work off the Android main thread and test which thread is current.
 */
package com.renrofen

import android.os.Looper
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

@ExperimentalCoroutinesApi
fun CoroutineScope.countDownFlow(seconds: Int,
                                 start: ((CoroutineScope) -> Unit)? = null,
                                 onTick: ((Int) -> Unit)? = null,
                                 end: (() -> Unit)? = null,
                                 error: ((t: Throwable) -> Unit)? = null): Job {
    // For seconds = 3 this emits 3, 2, 1, 0 about one second apart, so 0 arrives after about 3
    // seconds; a negative value emits nothing. The empty catch keeps a failure from reaching the
    // scope after onCompletion has reported it, and cancelling the returned Job also reaches
    // onCompletion with a cause.
    return flow {
        for (i in seconds downTo 0) {
            emit(i)
            if (i != 0) {//这里要注意是如果不等于0 就delay，如果不加判断，会最后多一个延迟
                kotlinx.coroutines.delay(1000)
            }
        }
    }.flowOn(Dispatchers.Main)
            .onEach { onTick?.invoke(it) }
            .onStart { start?.invoke(this@countDownFlow) }
            .onCompletion { cause ->
                // 有异常且设置了 error 回调时只回调 error，否则回调 end
                cause?.let { error?.invoke(it) } ?: end?.invoke()
            }
            .catch { }
            .launchIn(this@countDownFlow)
}

@ExperimentalCoroutinesApi
public fun countDown(scope: CoroutineScope,
                     time: Int,
                     onStart: ((CoroutineScope) -> Unit)? = null,
                     onTick: ((Int) -> Unit)? = null,
                     onEnd: (() -> Unit)? = null) {
    // No error callback is passed, so onEnd is also called when the countdown is cancelled or
    // fails.
    scope.countDownFlow(time, onStart, onTick, onEnd)
}

fun runOnThread(block: () -> Unit) {
    if (isMainThread()) {
        // Work started on the main thread goes to a new thread; on any other thread the block runs
        // synchronously on the caller.
        thread {
            block.invoke()
        }
    } else {
        block.invoke()
    }
}

fun isMainThread(): Boolean {
    // A thread without a Looper gets null here and counts as not main.
    return Looper.myLooper() == Looper.getMainLooper()
}
