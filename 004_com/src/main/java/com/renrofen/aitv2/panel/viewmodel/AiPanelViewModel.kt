/*
 * Holds one nullable LiveData of a subscriber-list click index, returned as the same instance by
 * both accessors, inside a class that is itself a main-thread coroutine scope.
 */
package com.renrofen.aitv2.panel.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class AiPanelViewModel : CoroutineScope by MainScope() {
    var mSubscriberListClickIndex: MutableLiveData<Int>? = MutableLiveData()

    fun selectedIndexLiveData() = mSubscriberListClickIndex

    fun selectedSubscribePosition() = mSubscriberListClickIndex
}
