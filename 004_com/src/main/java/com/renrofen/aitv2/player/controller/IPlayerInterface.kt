/*
 * Programme-level player control: playVideo takes a MediaProgramme rather than a view and video
 * data, followed by start, stop, pause, release, seek and status queries for ads, buffering, pause
 * and readiness. Unlike IPlayerControlInterface it gives no default bodies, so implementers supply
 * every member. Here releaseVideo returns a Long, and isTaskPrepared is kept apart from
 * isPrepared.
 */
package com.renrofen.aitv2.player.controller

import android.view.KeyEvent
import com.renrofen.aitv2.bean.MediaProgramme

interface IPlayerInterface {
    fun isWait():Boolean

    fun playVideo(mediaProgramme: MediaProgramme):Boolean

    fun stopVideo(): Boolean

    fun startVideo(): Boolean

    fun pauseVideo(): Boolean

    fun releaseVideo():Long

    fun isADRunning(): Boolean

    fun isPlayingAD():Boolean

    fun isPlaying(): Boolean


    fun seekTo(position: Long)

    /**
     * 播放器运行最大进度
     */
    fun getMaxProcess():Long

    /**
     * 播放器当前运行到的进度
     */
    fun getCurrentPosition(): Long

    /**
     * 播放物理真实时长，不是真实进度
     */
    fun getDuration(): Long

    fun canSeek(): Boolean

    fun isAlive():Boolean

    fun onKeyEvent(event: KeyEvent):Boolean

    fun getBufferedPosition(): Long

    fun isPrepared(): Boolean

    fun isBuffering(): Boolean

    fun isPaused(): Boolean

    fun isTaskPrepared(): Boolean

    fun isHavingAD(): Boolean
}
