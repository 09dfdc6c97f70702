/*
 * Receives the start and the end of a player host switch.
 */
package com.renrofen.player

interface SwitchCallback {
    /**
     * 开始切换
     */
    fun onSwitchBegin()

    /**
     * 结束切换
     */
    fun onSwitchEnd()
}
