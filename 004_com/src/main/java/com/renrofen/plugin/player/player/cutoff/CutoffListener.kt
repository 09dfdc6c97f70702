/*
 * Player events that set the timing of the switch to a backup stream, plus release to cancel
 * pending work.
 */
package com.renrofen.plugin.player.player.cutoff

/**
 * 直播源切备用流监听
 */
interface CutoffListener {

    fun onSwitchLive()

    fun onEndBuffer()

    fun onPlaySuccess()

    fun onStartPlay()

    fun onStartBuffer()

    fun release()

}
