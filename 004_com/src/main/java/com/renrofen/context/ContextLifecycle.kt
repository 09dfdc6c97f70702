/*
 * Extension helpers that add or remove a lifecycle observer only when the Context is a
 * LifecycleOwner and do nothing otherwise, plus a shortcut to the per-context ContextSetting.
 */
package com.renrofen.context

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

fun Context.addLifecycleObserver(observer: DefaultLifecycleObserver) {
    if (this is LifecycleOwner) {
        lifecycle.addObserver(observer)
    }
}

fun Context.removeLifecycleObserver(observer: DefaultLifecycleObserver) {
    if (this is LifecycleOwner) {
        lifecycle.removeObserver(observer)
    }
}

fun Context.getContextSetting(): ContextSetting? {
    return ContextSetting.getInstance(this)
}
