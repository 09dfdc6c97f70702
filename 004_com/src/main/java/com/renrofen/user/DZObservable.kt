/*
 * Wraps java.util.Observable so that one call marks it changed and pushes a DZItemChange, possibly
 * null, to observers.
 */
package com.renrofen.user

import androidx.annotation.Keep
import com.renrofen.plugin.usercenter.v2.Pay.DZPriceItem
import java.util.Observable

class DZObservable : Observable() {

    fun notifyChange(data: DZItemChange?) {
        setChanged()
        notifyObservers(data)
    }

    @Keep
    data class DZItemChange(
        val data: DZPriceItem?
    )

}
