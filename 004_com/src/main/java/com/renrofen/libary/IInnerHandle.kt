/*
 * Lets a holder reach the listener, record per-item states and drop items.
 */
package com.renrofen.libary

import com.renrofen.libary.entity.AlarmEntity

interface IInnerHandle {

    fun getListener(): LiveTaskListener?

    fun setItemState(item:String?,state:Int,data:AlarmEntity?)

    fun removeItemPlaying(item:String?)

}
