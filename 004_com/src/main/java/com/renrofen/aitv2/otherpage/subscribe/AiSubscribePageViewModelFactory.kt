/*
 * Builds AiSubscribePageViewModel with the given coroutine scope; create returns that type for
 * whatever modelClass is requested, cast unchecked to T.
 */
package com.renrofen.aitv2.otherpage.subscribe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.CoroutineScope

class AiSubscribePageViewModelFactory(val coroutineScope: CoroutineScope) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AiSubscribePageViewModel(coroutineScope) as T
    }
}
