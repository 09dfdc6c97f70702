/*
 * Process-wide broadcaster for PointChangeItem updates. get lazily creates one instance, with
 * creation synchronized.
 */
package com.renrofen.plugin.usercenter.v2.view

import androidx.annotation.Keep

import java.util.Observable

class PointsExchangeObservable : Observable() {

    fun notifyChange(item: PointChangeItem) {
        // java.util.Observable notifies observers only after setChanged.
        setChanged()
        notifyObservers(item)
    }

    companion object {
        private val instance: PointsExchangeObservable by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PointsExchangeObservable()
        }

        fun get(): PointsExchangeObservable {
            return instance
        }
    }

    @Keep
    data class PointChangeItem(val index: Int, val data: Any)
}
