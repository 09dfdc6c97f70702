/*
 * A process-wide singleton that broadcasts PointChangeItem updates to registered
 * java.util.Observer instances.
 */
package com.renrofen.user.v2.view

import androidx.annotation.Keep
import java.util.Observable

class PointsExchangeObservable : Observable() {
    @Keep
    data class PointChangeItem(val index: Int,
                               val data: Any)

    companion object {
        /**
         * Created on the first get() under a lock, so concurrent callers share one instance.
         */
        private val instance: PointsExchangeObservable by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PointsExchangeObservable() }
        fun get(): PointsExchangeObservable {
            return instance
        }
    }

    fun notifyChange(item: PointChangeItem) {
        // setChanged must come first; without it notifyObservers sends nothing.
        setChanged()
        notifyObservers(item)
    }

}
