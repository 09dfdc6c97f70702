/*
 * Exposes one process-wide ObservableNotifier that observers join or leave; the enabled flag is
 * only stored here, never checked.
 */
package com.renrofen.utils

import java.util.Observer

object GlobalObservable {
    @JvmStatic
    val observable = ObservableNotifier()

    @JvmStatic
    fun addObserver(observer: Observer) {
        observable.addObserver(observer)
    }

    @JvmStatic
    fun removeObserver(observer: Observer) {
        observable.deleteObserver(observer)
    }

    @JvmField
    var enabled: Boolean = false
}
