package com.renrofen.aitv2.player.controller

import android.content.Context
import android.view.KeyEvent
import android.widget.FrameLayout
import com.renrofen.aitv2.bean.VideoDataStruct

interface IPlayerControlInterface {

    fun playVideo(context: Context, frameLayout: FrameLayout, videoDataStruct: VideoDataStruct, callBack: IPlayCallBackEvent): Boolean

    fun stopVideo(): Boolean

    fun startVideo(): Boolean

    fun pauseVideo(): Boolean

    fun releaseVideo()

    fun isADRunning(): Boolean

    fun isPlayingAD():Boolean

    fun isPlaying(): Boolean


    fun seekTo(position: Long)

    /**
     * 播放器运行最大进度
     */
    fun getMaxProcess():Long{
        return getDuration()
    }

    /**
     * 播放物理真实时长，不是真实进度
     */
    fun getDuration(): Long

    /**
     * 播放器当前运行到的进度
     */
    fun getCurrentPosition(): Long

    /**
     * Defaults to true. Live playback overrides it to false.
     */
    fun canSeek(): Boolean {
        return true
    }

    fun isAlive():Boolean

    fun getUuid(): String

    fun onKeyEvent(event: KeyEvent):Boolean

    /**
     * The NewTV player SDK reports no buffer level, so the buffered position is the played one.
     */
    fun getBufferedPosition(): Long {
        return getCurrentPosition()
    }

    fun isPlayerPrepared(): Boolean

    /**
     * Whether an ad is still to come; the NewTV player SDK only tells whether an ad plays.
     */
    fun isHavingAD(): Boolean {
        return isPlayingAD()
    }

    fun isBuffering(): Boolean

    fun isPaused(): Boolean
}
