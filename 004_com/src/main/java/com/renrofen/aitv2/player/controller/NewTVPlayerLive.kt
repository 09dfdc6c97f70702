/*
 * Plays a live stream through the NewTV player SDK wrapper and forwards SDK events to
 * eventCallBack from BaseLivePlayer. playVideo stores the callback, video data and context, fills
 * a NewTVPlayerInfo from app config, CMS base URLs and the video data, and obtains a player
 * attached to the given FrameLayout with the listener below. The playback position lives in the
 * base class: the first onPrepared seeds it from the system clock minus the live start time, and a
 * ticker stops on buffer start and restarts on buffer end once prepared. The duration is the live
 * window length, and seeking is reported unavailable.
 */
package com.renrofen.aitv2.player.controller

import android.content.Context
import android.view.KeyEvent
import android.widget.FrameLayout
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.bean.VideoDataStruct
import com.renrofen.aitv2.globel.LogUtils
import com.renrofen.cms.BootGuide
import java.util.LinkedHashMap
import tv.pelbevex.icntvplayersdk.BasePlayer
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper

class NewTVPlayerLive(private val uuid: String) : BaseLivePlayer(false), IPlayerControlInterface {
    /**
     * Null before playVideo and after releaseVideo, so every use goes through a safe call.
     */
    private var mPelbevexPlayer: BasePlayer? = null
    /**
     * Set by either buffer-start overload and cleared by onBufferEnd; read by isBuffering.
     */
    private var buffering = false
    private var paused = false

    private val mPelbevexPlayerCallback: NewTVPlayerInterface = object : NewTVPlayerInterface {
        override fun onPrepared(linkedHashMap: LinkedHashMap<String, String>?) {
            eventCallBack.onPrepared(linkedHashMap)
            // Only the first onPrepared seeds the position; later ones just forward. Example:
            // system time 1,000,000 and liveStartTime 940,000 give position 60,000, the elapsed
            // part of the window; with no videoData nothing is subtracted.
            if (!isPrepared) {
                position = AiTVConfig.instant.systemTime.invoke() - (videoData?.liveStartTime ?: 0L)
                startPositionProcess()
                isPrepared = true
            }
        }

        override fun onCompletion(type: Int) {
            eventCallBack.onCompletion(type)
        }

        // Both buffer-start overloads stop the position ticker. onBufferEnd below only restarts it
        // once prepared, so ticking cannot begin before the seed above.
        override fun onBufferStart(type: Int) {
            buffering = true
            eventCallBack.onVideoBufferStart("")
            stopPositionProcess()
        }

        override fun onBufferStart(s: String?) {
            buffering = true
            eventCallBack.onVideoBufferStart(s)
            stopPositionProcess()
        }

        override fun onBufferEnd(s: String?) {
            buffering = false
            eventCallBack.onVideoBufferEnd(s)
            // Resume the position ticker once prepared
            if (isPrepared) {
                startPositionProcess()
            }
        }

        override fun onError(what: Int, extra: Int, msg: String?) {
            eventCallBack.onError(what, extra, msg)
        }

        override fun onBandWidthUpdate(bandWidths: MutableList<Int>?) {
            //什么都不做
        }

        override fun onJumpToDetail(adOrVideo: Int, definitions: MutableList<String>?, jumpUrl: String?, url: String?) {

        }

        override fun onTimeout(timeout: Int) {
            eventCallBack.onTimeout(timeout)
        }

        override fun onAdStartPlaying() {
            eventCallBack.onAdStartPlaying()
        }

    }

    companion object {
        private const val TAG = "NewTVPlayerLive"
    }

    /**
     * Returns true whenever building the info and calling the wrapper does not throw, so true does
     * not mean playback has started.
     */
    override fun playVideo(context: Context, frameLayout: FrameLayout, videoDataStruct: VideoDataStruct, callBack: IPlayCallBackEvent): Boolean {
        LogUtils.i(TAG,"playVideo: == 开始执行")
        playCallBack = callBack
        videoData = videoDataStruct
        this.context = context
        val info = NewTVPlayerInfo()
        info.appKey = AiTVConfig.instant.appKey
        info.channeId = AiTVConfig.instant.channelCode
        info.cdnDispathURl = BootGuide.getBaseUrl("CDN")
        info.dynamicKeyUrl = BootGuide.getBaseUrl("DYNAMIC_KEY")
        info.playUrl = videoDataStruct.playUrl
        info.seriesContentID = videoDataStruct.contentUUID
        LogUtils.d(TAG, info.playUrl + " " + info.seriesContentID)
        info.dhDecryption = videoDataStruct.key
        info.deviceId = AiTVConfig.instant.deviceId
        info.playType = 1
        info.adModel = 2
        info.resolution = videoDataStruct.definitionStr

        mPelbevexPlayer = NewTvPlayerWrapper.getInstance().getPlayer(frameLayout.context, frameLayout,
                info, mPelbevexPlayerCallback, null)
        LogUtils.i(TAG,"layVideo: == 执行结束")
        return true
    }

    /**
     * Releases only while content or an ad is playing and returns true; otherwise, or on an
     * exception, it returns false. The player reference and the position job stay in place, unlike
     * in releaseVideo.
     */
    override fun stopVideo(): Boolean {
        try {
            if (mPelbevexPlayer?.isPlaying == true || mPelbevexPlayer?.isADPlaying == true) {
                mPelbevexPlayer?.release()
                return true
            } else {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Clears paused and returns true even when no player exists yet.
     */
    override fun startVideo(): Boolean {
        mPelbevexPlayer?.startVideo()
        paused = false
        return true
    }

    override fun pauseVideo(): Boolean {
        return true
    }

    /**
     * Cancelling the job stops position ticks after release. A repeated call finds the fields
     * already null.
     */
    override fun releaseVideo() {
        mPelbevexPlayer?.release()
        playCallBack = null
        mPelbevexPlayer = null
        positionJob?.cancel()
        positionJob = null
    }

    /**
     * Reads the same SDK flag as isPlayingAD.
     */
    override fun isADRunning(): Boolean {
        return mPelbevexPlayer?.isADPlaying ?: false
    }

    override fun isPlayingAD(): Boolean {
        return mPelbevexPlayer?.isADPlaying ?: false
    }

    override fun isPlaying(): Boolean {
        return mPelbevexPlayer?.isPlaying ?: false
    }

    override fun seekTo(position: Long) {
    }

    /**
     * Example: liveStartTime 1,000 and liveEndTime 4,600 give 3,600. It is 0 before any video data
     * is set.
     */
    override fun getDuration(): Long {
        return videoData?.run{
            liveEndTime - liveStartTime
        }?: 0L
    }

    /**
     * Returns the base-class position, which the ticker advances after the first prepare.
     */
    override fun getCurrentPosition(): Long {
        return position
    }

    /**
     * Overrides the interface default of true.
     */
    override fun canSeek(): Boolean {
        return false
    }

    override fun getUuid(): String = uuid

    /**
     * Mirrors the flag set at the end of the first onPrepared.
     */
    override fun isPlayerPrepared(): Boolean = isPrepared

    override fun isBuffering(): Boolean = buffering

    override fun isPaused(): Boolean = paused

    override fun isAlive(): Boolean {
        return true
    }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        return false
    }
}
