package com.renrofen.aitv2.ktx.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * A CoroutineScope over the given context (e.g. SupervisorJob() + Dispatchers.Main.immediate),
 * held by objects that run their own coroutines outside a ViewModel.
 */
class ViewModelScope(context: CoroutineContext) : CoroutineScope {
    override val coroutineContext: CoroutineContext = context
}
