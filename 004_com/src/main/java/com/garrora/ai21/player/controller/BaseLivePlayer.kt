/*
 * Keeps a counted playback position for live streams and forwards player events to an optional
 * listener. A coroutine on the main dispatcher adds 500 ms to position every half second. On each
 * tick it may also advance PlayerClock.elapsed and report a channel switch or a completion,
 * depending on seekable and the programme data. eventRelay is the callback that underlying players
 * are given; it passes each event on to playCallback. Subclasses start the counter with
 * startPositionProcess and stop it with stopPositionProcess.
 */
package com.garrora.ai21.player.controller

import android.content.Context
import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.player.trysee.PlayerClock
import com.renrofen.aitv2.globel.Logger2
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BaseLivePlayer(protected val seekable: Boolean) {

    /** 是否已经准备完成 */
    protected var prepared = false

    /** 是否开始播放 */
    protected var started = false

    /** 是否暂停 */
    protected var paused = false

    /** 当前进度 */
    protected var position: Long = 0

    /** 获取进度任务 */
    protected var positionJob: Job? = null

    /**
     * Every override forwards through a safe call, so events are silently dropped while
     * playCallback is null; some events are also logged.
     */
    var eventRelay: PlayCallback = object : PlayCallback {
        override fun onPlayInfo(kttvNetVideoInfo: KttvNetVideoInfo) {
            playCallback?.onPlayInfo(kttvNetVideoInfo)
        }

        override fun onChannelSwitch(id: String, time: Long) {
            playCallback?.onChannelSwitch(id, time)
        }

        override fun changePlayWithDelay(delay: Int, type: String?) {
            playCallback?.changePlayWithDelay(delay, type)
        }

        override fun clearScreen() {
            playCallback?.clearScreen()
        }

        override fun onAdStartPlaying() {
            playCallback?.onAdStartPlaying()
        }

        override fun onCompletion(what: Int) {
            playCallback?.onCompletion(what)
        }

        override fun onError(what: Int, extra: Int, msg: String?) {
            Logger2.e(TAG, "mIPlayCallBackEventReal onError $what $extra")
            playCallback?.onError(what, extra, msg)
        }

        override fun onPlayerVipCharge() {
            playCallback?.onPlayerVipCharge()
        }

        override fun onPrepared(map: java.util.LinkedHashMap<String, String>?) {
            Logger2.i(TAG, "mIPlayCallBackEventReal onPrepared")
            playCallback?.onPrepared(map)
        }

        override fun onTimeout(msg: Int) {
            Logger2.i(TAG, "mIPlayCallBackEventReal onTimeout")
            playCallback?.onTimeout(msg)
        }

        override fun onVideoBufferEnd(type: String?) {
            playCallback?.onVideoBufferEnd(type)
            Logger2.i(TAG, "mIPlayCallBackEventReal onVideoBufferEnd")
        }

        override fun onVideoBufferStart(type: String?) {
            playCallback?.onVideoBufferStart(type)
            Logger2.i(TAG, "mIPlayCallBackEventReal onVideoBufferStart")
        }
    }

    /**
     * Set by subclasses; while null, events reaching eventRelay go nowhere.
     */
    protected var playCallback: PlayCallback? = null

    protected var context: Context? = null

    protected var videoData: VideoDataStruct? = null

    protected fun startPositionProcess() {
        Logger2.b(TAG, "startPositionProcess")
        // Prevents a second ticker from running, which would double the rate at which position
        // grows.
        if (positionJob != null) {
            Logger2.b(TAG, "startPositionProcess positionJob != null")
            return
        }
        // Starting while paused does nothing, so callers must clear paused before calling this
        // again.
        if (paused) {
            Logger2.b(TAG, "startPositionProcess isPause")
            return
        }

        // Position is a counter, not read from a player. For example, about 1.5 s after start,
        // three ticks have added 1500 to whatever value position already held.
        positionJob = MainScope().launch {
            delay(500L)

            while (true) {
                position += 500L
                // With no videoData both times fall back to 0, but completion is still gated by
                // isHasTime, which is then not true.
                val duration = (videoData?.liveEndTime ?: 0L) - (videoData?.liveStartTime ?: 0L)
                val durationLast = videoData?.liveEndTime ?: 0L

                if (videoData?.playerProgramme?.isOpenChannel() == true && videoData?.isTrySee == true) {
                    PlayerClock.elapsed += 500L
                }

                if (!seekable) {
                    // In this mode the current position is pushed through onChannelSwitch on every
                    // tick, with an empty id when channelId is null, and completion is never
                    // checked.
                    if (videoData?.playerProgramme?.openChannelModel == 1) {
                        val id = videoData?.playerProgramme?.channelId ?: ""
                        eventRelay.onChannelSwitch(id, position)
                    } else {
                        if (position >= durationLast) {
                            if (videoData?.isHasTime == true) {
                                eventRelay.onCompletion(1)
                            }
                        }
                    }
                } else {
                    // The loop keeps running after the threshold, so onCompletion(1) repeats every
                    // tick. Example: start 1000 and end 61000 give duration 60000, first reached
                    // on tick 120.
                    if (position >= duration) {
                        if (videoData?.isHasTime == true) {
                            eventRelay.onCompletion(1)
                        }
                    }
                }

                delay(500L)
            }
        }
    }


    protected fun stopPositionProcess() {
        Logger2.b(TAG, "stopPositionProcess")
        // Clearing the job lets startPositionProcess launch a fresh ticker. Position is not reset,
        // so counting resumes from the stopped value.
        positionJob?.cancel()
        positionJob = null
    }

    companion object {
        const val PLATFORM_WX = "wx"
        const val PLATFORM_QQ = "qq"
        const val PLATFORM_PH = "ph"
        const val PLATFORM_VU = "vu"
        private const val TAG = "BaseLivePlayer"
    }
}
