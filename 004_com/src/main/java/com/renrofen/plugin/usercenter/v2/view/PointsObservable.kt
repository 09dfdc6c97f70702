/*
 * Process-wide broadcaster of PointItem updates that attached PointOrProgramViewHolder instances
 * observe. get returns one lazily created, synchronized instance.
 */
package com.renrofen.plugin.usercenter.v2.view

import androidx.annotation.Keep

import java.util.Observable

class PointsObservable : Observable() {

    fun notifyChange(item: PointItem) {
        // Without setChanged, notifyObservers would deliver nothing.
        setChanged()
        notifyObservers(item)
    }

    companion object {
        private val instance: PointsObservable by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PointsObservable()
        }

        fun get(): PointsObservable {
            return instance
        }
    }

    @Keep
    data class PointItem(val index: Int, val data: Any)
}
