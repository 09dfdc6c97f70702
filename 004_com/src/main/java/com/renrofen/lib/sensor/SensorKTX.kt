/*
 * Helpers for resolving a page context, running a repeating coroutine timer and stripping spaces.
 */
package com.renrofen.lib.sensor

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * 非Activity的ContextWrapper取其baseContext
 */
fun Context?.activity(): Context? {
    var context = this
    if (context != null) {
        // An Activity is returned as is, any other ContextWrapper loses one layer only, and other
        // contexts come back unchanged.
        if (context !is Activity && context is ContextWrapper) {
            context = context.baseContext
        }
    } else {
        context = null
    }
    return context
}

/**
 * initialDelay秒后执行action，之后每隔repeatSeconds秒重复执行
 */
fun CoroutineScope.launchIntervalAsync(
    initialDelay: Long = 0, repeatSeconds: Long = 0,
    action: () -> Unit
): Deferred<Unit> = async {
    // Times are in seconds, multiplied by 1000; action runs after initialDelay, then every
    // repeatSeconds until cancelled, or once when repeatSeconds is 0.
    if (initialDelay > 0) {
        kotlinx.coroutines.delay(initialDelay * 1000)
    }
    action()
    if (repeatSeconds > 0) {
        val repeatAction = repeatSeconds * 1000
        while (true) { // 无限循环
            kotlinx.coroutines.delay(repeatAction)
            action()
        }
    }
}

fun String.trimAll(): String {
    // Removes only the space character, not tabs or newlines.
    return replace(" ", "")
}
