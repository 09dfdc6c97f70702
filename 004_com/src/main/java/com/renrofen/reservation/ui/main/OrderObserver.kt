/*
 * Lazily created, lock-guarded singleton that broadcasts order refreshes to java.util.Observer
 * subscribers.
 */
package com.renrofen.reservation.ui.main

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import java.util.Observable

class OrderObserver private constructor() : Observable(), CoroutineScope by MainScope() {
    companion object {
        val instance: OrderObserver by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            OrderObserver()
        }
    }

    fun refreshOrder() {
        // setChanged must come first; without it notifyObservers calls nobody.
        setChanged()
        notifyObservers()
    }
}
