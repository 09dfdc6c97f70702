package com.garrora.ai21.player.controller

import android.content.Context
import android.view.KeyEvent
import android.widget.FrameLayout
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.VideoDataStruct

/**
 * One player of the AI21 layer, as Ai21Player drives it: plays a checked VideoDataStruct in the
 * given layout and reports through a PlayCallback; PlayerControlFactory makes one per content type.
 */
interface PlaybackEngine {

    fun playVideo(context: Context, layout: FrameLayout, videoDataStruct: VideoDataStruct, callBack: PlayCallback): Boolean

    fun releaseVideo()

    fun startVideo(): Boolean

    fun pauseVideo(): Boolean

    fun seekTo(time: Long)

    fun getCurrentPosition(): Long

    fun getDuration(): Long

    fun getBufferedPosition(): Long

    fun isADRunning(): Boolean

    fun isPaused(): Boolean

    fun isPlaying(): Boolean

    fun isPlayingAD(): Boolean

    fun isReady(): Boolean

    fun isSeekable(): Boolean

    fun loadProgramme(playerProgramme: PlayerProgramme)

    fun onKeyEvent(event: KeyEvent): Boolean

    fun setDataSource(definit: String)

    fun setPlaySpeedRatio(speedRatio: Float)

    fun setVideoSilent(isSilent: Boolean)

    fun setXYaxis(xyAxisType: Int)

    fun isVod(): Boolean

    fun getPlayId(): String
}
