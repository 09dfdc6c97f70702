/*
 * Keeps one process-wide list of focus observers. dispatchViewFocusChanged calls each in the order
 * it was added, so an observer added twice is called twice.
 */
package com.renrofen

object FocusObserverRegistry {
    private val listeners = mutableListOf<FocusObserver>()

    fun addFocusObserver(observer: FocusObserver) {
        listeners.add(observer)
    }

    fun removeFocusObserver(observer: FocusObserver) {
        listeners.remove(observer)
    }

    fun dispatchViewFocusChanged(hasFocus: Boolean) {
        listeners.forEach { it.onViewFocusChanged(hasFocus) }
    }

    interface FocusObserver {
        fun onViewFocusChanged(hasFocus: Boolean)
    }
}
