package com.garrora.ai21.player.controller

import android.view.KeyEvent
import com.garrora.ai21.bean.PlayerProgramme

/**
 * What the AI21 player view asks of its player: play a programme (through the check chain),
 * control and query the running video, release it (returning the position it stopped at).
 */
interface PlayerCallback {

    fun playProgramme(playerProgramme: PlayerProgramme): Boolean

    fun loadProgramme(playerProgramme: PlayerProgramme)

    fun releaseVideo(): Long

    fun startVideo(): Boolean

    fun pauseVideo(): Boolean

    fun seekTo(time: Long)

    fun getCurrentPosition(): Long

    fun getDuration(): Long

    fun getBufferedPosition(): Long

    fun isADRunning(): Boolean

    fun isAdSupported(): Boolean

    fun isPaused(): Boolean

    fun isPlaying(): Boolean

    fun isPlayingAD(): Boolean

    fun isReady(): Boolean

    fun isSeekable(): Boolean

    fun onKeyEvent(event: KeyEvent): Boolean

    fun setDataSource(definit: String)

    fun setPlaySpeedRatio(speedRatio: Float)

    fun setVideoSilent(isSilent: Boolean)

    fun setXYaxis(xyAxisType: Int)
}
