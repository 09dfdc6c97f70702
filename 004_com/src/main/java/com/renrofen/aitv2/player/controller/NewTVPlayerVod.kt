/*
 * Drives on-demand playback through an SDK player obtained from NewTvPlayerWrapper and exposes it
 * as an IPlayerControlInterface. playVideo copies app config, boot-guide URLs and the
 * VideoDataStruct into a NewTVPlayerInfo, attaches the countdown view, then asks the wrapper for a
 * player wired to two listeners. The player callback records prepared and buffering state in
 * fields and forwards each event to the caller's IPlayCallBackEvent, while the ad listener drives
 * the countdown view. releaseVideo tears everything down and resets the flags, so playback needs a
 * fresh playVideo afterwards.
 */
package com.renrofen.aitv2.player.controller

import android.content.Context
import android.view.KeyEvent
import android.widget.FrameLayout

import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.bean.VideoDataStruct
import com.renrofen.aitv2.globel.LogUtils
import com.renrofen.cms.BootGuide
import com.renrofen.aitv2.player.ad.CountDownComponent
import com.renrofen.aitv2.player.ad.CountDownComponentImpl

import java.util.LinkedHashMap

import tv.pelbevex.icntvplayersdk.BasePlayer
import tv.pelbevex.icntvplayersdk.CustomAdCounterListener
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper

class NewTVPlayerVod(private val uuid: String) : IPlayerControlInterface {

    companion object {
        private const val TAG = "NewTVPlayerVod"
    }

    /**
     * Set by playVideo and cleared only by releaseVideo; every control and query method does
     * nothing or returns a default while it is null.
     */
    private var mPelbevexPlayer: BasePlayer? = null
    private var mIPlayCallBackEvent: IPlayCallBackEvent? = null
    /**
     * These flags are local copies of state: prepared and buffering are set from SDK callbacks,
     * paused only from pauseVideo and startVideo, and releaseVideo resets all three.
     */
    private var prepared = false
    private var buffering = false
    private var paused = false

    // 点播广告倒数
    private var countDownComponent: CountDownComponent? = null
    /**
     * Creates the countdown component on first use and reuses it afterwards, only pointing it at
     * the given container; a null layout is passed straight through.
     */
    fun setFrameLayout(frameLayout: FrameLayout?) {
        if (countDownComponent == null) {
            countDownComponent = CountDownComponentImpl()
        }
        countDownComponent?.setViewGroup(frameLayout)
    }

    /**
     * Receives ad counter updates from the SDK; showTimer decides between updating the countdown
     * with show and count or hiding it. Updates that arrive after releaseVideo has cleared the
     * component are logged and dropped.
     */
    private val adCounterListener = object : CustomAdCounterListener {
        override fun onUpdateAdCounter(adid: String?, show: Boolean, showTimer: Boolean, count: Int, adType: String?, adUrl: String?) {
            LogUtils.i(TAG, "onUpdateAdCounter: ${show},${showTimer},${count}")
            if (countDownComponent == null) {
                LogUtils.w(TAG, "onUpdateAdCounter: == null")
                return
            }
            if (showTimer) {
                countDownComponent?.setTimer(show, count)
            } else countDownComponent?.gone()

        }
    }

    override fun getUuid(): String = uuid

    override fun onKeyEvent(event: KeyEvent): Boolean {
        return true
    }

    override fun playVideo(context: Context, frameLayout: FrameLayout, videoDataStruct: VideoDataStruct, callBack: IPlayCallBackEvent): Boolean {
        LogUtils.i(TAG, "playVideo: == 开始执行")
        mIPlayCallBackEvent = callBack
        val newTVPlayerInfo = NewTVPlayerInfo()
        newTVPlayerInfo.appKey = AiTVConfig.instant.appKey
        newTVPlayerInfo.channeId = AiTVConfig.instant.channelCode
        newTVPlayerInfo.cdnDispathURl = BootGuide.getBaseUrl("CDN")
        newTVPlayerInfo.dynamicKeyUrl = BootGuide.getBaseUrl("DYNAMIC_KEY")
        newTVPlayerInfo.playUrl = videoDataStruct.playUrl
        newTVPlayerInfo.seriesContentID = videoDataStruct.seriesId
        // Duration is multiplied by 1000 before it goes to the SDK, e.g. 90 becomes 90000.
        newTVPlayerInfo.duration = videoDataStruct.duration * 1000
        newTVPlayerInfo.programContentID = videoDataStruct.programId
        newTVPlayerInfo.dhDecryption = videoDataStruct.key
        newTVPlayerInfo.deviceId = AiTVConfig.instant.deviceId
        newTVPlayerInfo.startPosition = videoDataStruct.historyPosition.toInt()
        newTVPlayerInfo.price = videoDataStruct.price
        // The ad mode is chosen only from the current VIP status in AiTVConfig.
        newTVPlayerInfo.adModel = if (AiTVConfig.instant.isVip()) {
            2
        } else {
            0
        }
        newTVPlayerInfo.setResolution(videoDataStruct.definitionStr)
        // Must run before getPlayer, because the ad listener ignores updates while
        // countDownComponent is null and early ad counts would be lost.
        setFrameLayout(frameLayout)
        mPelbevexPlayer = NewTvPlayerWrapper.getInstance().getPlayer(frameLayout.context,
                frameLayout, newTVPlayerInfo, mPelbevexPlayerCallback, adCounterListener)
        LogUtils.i(TAG, "playVideo: == 执行结束")
        return true
    }

    private val mPelbevexPlayerCallback = object : NewTVPlayerInterface {
        override fun onBandWidthUpdate(p0: MutableList<Int>?) {
        }

        override fun onPrepared(linkedHashMap: LinkedHashMap<String, String>?) {
            prepared = true
            mIPlayCallBackEvent?.onPrepared(linkedHashMap)
        }

        // The Int overload of buffer start is ignored; only the String overload sets buffering and
        // notifies the caller.
        override fun onBufferStart(type: Int) {
        }

        override fun onBufferStart(source: String) {
            buffering = true
            mIPlayCallBackEvent?.onVideoBufferStart(source)
        }

        override fun onTimeout(type: Int) {
            mIPlayCallBackEvent?.onTimeout(type)
        }

        override fun onCompletion(type: Int) {
            mIPlayCallBackEvent?.onCompletion(type)
        }

        override fun onBufferEnd(source: String) {
            buffering = false
            mIPlayCallBackEvent?.onVideoBufferEnd(source)
        }

        override fun onError(what: Int, extra: Int, message: String?) {
            mIPlayCallBackEvent?.onError(what, extra, message)
        }

        override fun onAdStartPlaying() {
            mIPlayCallBackEvent?.onAdStartPlaying()
        }

        override fun onJumpToDetail(adOrVideo: Int, definitions: MutableList<String>?, jumpUrl: String?, url: String?) {
        }
    }

    /**
     * Releases the player only while content or an ad is playing and then returns true; otherwise,
     * or if the SDK throws, it returns false. Unlike releaseVideo, it keeps the player reference,
     * the callback and the flags.
     */
    override fun stopVideo(): Boolean {
        try {
            if (mPelbevexPlayer?.isPlaying == true || mPelbevexPlayer?.isADPlaying == true) {
                mPelbevexPlayer?.release()
                return true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    override fun pauseVideo(): Boolean {
        mPelbevexPlayer?.pauseVideo()
        paused = true
        return true
    }

    override fun startVideo(): Boolean {
        mPelbevexPlayer?.startVideo()
        paused = false
        return true
    }

    /**
     * Full teardown: it drops the callback so later SDK events reach no one, clears the player,
     * resets all flags, and hides and discards the countdown so that the next setFrameLayout
     * creates a new one.
     */
    override fun releaseVideo() {
        mPelbevexPlayer?.release()
        mIPlayCallBackEvent = null
        mPelbevexPlayer = null
        prepared = false
        buffering = false
        paused = false
        countDownComponent?.gone()
        countDownComponent = null
    }

    /**
     * Both ad queries read the same SDK flag and report false when no player is held.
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

    /**
     * Duration and position fall back to 0 when no player is held.
     */
    override fun getDuration(): Long {
        return mPelbevexPlayer?.duration?.toLong() ?: 0
    }

    override fun getCurrentPosition(): Long {
        return mPelbevexPlayer?.currentPosition?.toLong() ?: 0
    }

    override fun seekTo(position: Long) {
        mPelbevexPlayer?.seekTo(position)
    }

    override fun isPlayerPrepared(): Boolean = prepared

    override fun isBuffering(): Boolean = buffering

    override fun isPaused(): Boolean = paused

    override fun isAlive(): Boolean {
        return false
    }
}
