/*
 * Receives the player switch state as an int, either SWITCH_BEGIN or SWITCH_END.
 */
package com.renrofen.player

interface SwitchListener {

    fun onSwitchStateChanged(state: Int)

    companion object {
        //开始切换
        const val SWITCH_BEGIN = 0
        //结束切换
        const val SWITCH_END = 1
    }
}
