/*
 * A process-wide singleton that broadcasts PointItem updates; attached PointOrProgramViewHolder
 * instances listen and rebind when the index matches.
 */
package com.renrofen.user.v2.view

import androidx.annotation.Keep
import java.util.Observable

class PointsObservable : Observable() {
    @Keep
    data class PointItem(val index: Int,
                         val data: Any)

    companion object {
        private val instance: PointsObservable by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PointsObservable() }
        fun get(): PointsObservable {
            return instance
        }
    }

    fun notifyChange(item: PointItem) {
        // Marking the object changed first is what lets observers receive the item;
        // notifyObservers then clears the flag.
        setChanged()
        notifyObservers(item)
    }

}
