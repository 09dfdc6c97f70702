/*
 * Broadcasts a PriceItemChange to registered observers through java.util.Observable;
 * PricePresenter holders subscribe to it.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

import java.util.Observable

class PriceObservable : Observable(){

    fun notifyItemChange(position: PriceItemChange?){
        // Observable delivers nothing unless it is marked changed first, so this must precede
        // notifyObservers.
        setChanged()
        notifyObservers(position)
    }

    @Keep
    data class PriceItemChange(val data: PricesEntity?)
}
