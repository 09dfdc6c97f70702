package com.renrofen.aitv2.panel.viewmodel

import android.arch.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Coroutines launched from this scope run on the main thread through MainScope.
 */
class AiPanelViewModel : CoroutineScope by MainScope() {
    var mSubscriberListClickIndex: MutableLiveData<Int>? = MutableLiveData()
}
