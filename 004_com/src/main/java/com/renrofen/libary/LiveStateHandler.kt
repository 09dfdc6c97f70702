/*
 * Handler side of the manager, through which state updates, item removal and the current listener
 * are reached.
 */
package com.renrofen.libary

import com.renrofen.libary.entity.AlarmEntity

interface LiveStateHandler {

    fun getListener(): LiveStateListener?

    fun updateState(id: String?, state: Int, data: AlarmEntity?)

    fun removeItem(id: String?)
}
