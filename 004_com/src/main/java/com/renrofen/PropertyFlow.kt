/*
 * Holds a value in a MutableStateFlow of FlowResult, so it can be read directly or observed by a
 * lifecycle-bound collector. Once the value has been assigned, observers receive it at once and no
 * collector starts.
 */
package com.renrofen

import android.content.Context
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class PropertyFlow<T>(initResult: T? = null) {

    private val state = MutableStateFlow(FlowResult(initResult))
    val flow: Flow<FlowResult<T>> = state

    /**
     * Stays false even when initResult is non-null, until the value setter runs.
     */
    var hasValue: Boolean = false
        private set

    var value: T?
        get() = state.value.data
        set(data) {
            // A fresh uniqueId makes setting the same data twice unequal, so the StateFlow still
            // emits.
            state.value = FlowResult(data)
            hasValue = true
        }

    fun observe(context: Context, change: (T?) -> Unit): Job? {
        if (hasValue) {
            change.invoke(value)
            return null
        }
        // Also yields null when context is not a LifecycleOwner.
        return bindPropertyFlow(context, flow, change)
    }

    fun observeWithCallback(context: Context, change: ValueCallback2<T>): Job? {
        if (hasValue) {
            change.onResult(value)
            return null
        }
        return bindPropertyFlow(context, flow) {
            change.onResult(it)
        }
    }

    var completed = false

    data class FlowResult<T>(val data: T?, val uniqueId: Long = System.nanoTime())
}
