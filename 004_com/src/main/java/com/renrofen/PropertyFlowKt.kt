/*
 * Delivers each FlowResult's data to a callback from a coroutine in the context's lifecycleScope,
 * so collection is cancelled when that lifecycle is destroyed.
 */
@file:JvmName("PropertyFlowKt")

package com.renrofen

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

fun <T> bindPropertyFlow(context: Context?, flow: Flow<PropertyFlow.FlowResult<T>>?, block: (T?) -> Unit): Job? {
    return launchWithLifecycle(context, flow, block)
}

/**
 * Collects the flow in the lifecycle scope of [context]; returns null when [context] has no lifecycle.
 */
private fun <T> launchWithLifecycle(context: Context?, flow: Flow<PropertyFlow.FlowResult<T>>?, block: (T?) -> Unit): Job? {
    return if (context is LifecycleOwner) {
        context.lifecycleScope.launch {
            // With a null flow the coroutine ends at once without calling block.
            flow
                    ?.onCompletion {

                    }
                    ?.collect {
                        block(it.data)
                    }
        }
    } else {
        // A context that is not a LifecycleOwner gets no collection and no callbacks.
        null
    }
}
