/*
 * Marks itself changed before notifying, so each notifyItemChange call reaches every registered
 * observer.
 */
package com.renrofen.plugin.usercenter.v2.view

import androidx.annotation.Keep

import java.util.Observable

class CCTVSpecialObservable : Observable() {
    @Keep
    data class CCTVSpecialItemChange(val data: Any?)

    fun notifyItemChange(position: CCTVSpecialItemChange?) {
        setChanged()
        notifyObservers(position)
    }
}
