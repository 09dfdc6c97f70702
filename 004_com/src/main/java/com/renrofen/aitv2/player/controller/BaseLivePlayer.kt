/*
 * Relays playback events from an inner callback object to the replaceable playCallBack and keeps a
 * simulated position that grows by 500 every half second. Buffering start cancels this ticker, and
 * buffering end restarts it only when positionTaskEnabled is set. The ticker runs in
 * PlayerViewModel's viewModelScope, so it starts only when context is a FragmentActivity and stops
 * on cancel, on completion or when that scope is cleared.
 */
package com.renrofen.aitv2.player.controller

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.renrofen.aitv2.bean.VideoDataStruct
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 描述：
 * - 直播播放器基类
 */
open class BaseLivePlayer(
    /** 是否可以seek */
    protected val canSeek: Boolean
) {

    /** 回调事件，转发给 playCallBack */
    var eventCallBack = object : IPlayCallBackEvent {
        override fun changePlayWithDelay(delay: Int, url: String?) {
            playCallBack?.changePlayWithDelay(delay, url)
        }

        override fun onError(what: Int, extra: Int, msg: String?) {
            Logger2.e(TAG, "mIPlayCallBackEventReal onError $what $extra")
            // Every event uses a safe call, so with no playCallBack set the event is only logged
            // or is dropped.
            playCallBack?.onError(what, extra, msg)
        }

        override fun onTimeout(i: Int) {
            Logger2.info(TAG, "mIPlayCallBackEventReal onTimeout")
            playCallBack?.onTimeout(i)
        }

        override fun onAdStartPlaying() {
            playCallBack?.onAdStartPlaying()
        }

        override fun onPrepared(definitionDatas: LinkedHashMap<String, String>?) {
            Logger2.info(TAG, "mIPlayCallBackEventReal onPrepared")
            playCallBack?.onPrepared(definitionDatas)
        }

        override fun onCompletion(type: Int) {
            playCallBack?.onCompletion(type)
        }

        override fun onVideoBufferStart(typeString: String?) {
            playCallBack?.onVideoBufferStart(typeString)

            stopPositionProcess()
            Logger2.info(TAG, "mIPlayCallBackEventReal onVideoBufferStart")
        }

        override fun onVideoBufferEnd(typeString: String?) {
            playCallBack?.onVideoBufferEnd(typeString)

            // Gated so that buffering end never starts a ticker on a player that has not enabled
            // position tracking.
            if (positionTaskEnabled) {
                startPositionProcess()
            }
            Logger2.info(TAG, "mIPlayCallBackEventReal onVideoBufferEnd")
        }
    }

    /** 播放器回调实现 */
    protected var playCallBack: IPlayCallBackEvent? = null

    /** 进度时间任务是否启用 */
    protected var positionTaskEnabled: Boolean = false

    protected var isPrepared = false

    /** 播放进度 */
    protected var position = 0L

    /** 进度时间任务 */
    protected var positionJob: Job? = null

    protected var context: Context? = null

    protected var videoData: VideoDataStruct? = null

    /** 定时任务，更新播放位置 */
    protected fun startPositionProcess() {
        // With any other context, or null, nothing happens and a job that is already running is
        // left as it is.
        if (context is FragmentActivity) {
            val playerViewModel = ViewModelProviders.of(context as FragmentActivity)
                .get(PlayerViewModel::class.java)

            // Cancelling first means at most one loop adds to position at a time.
            stopPositionProcess()

            positionJob = playerViewModel.viewModelScope.launch {
                delay(500L)
                while (true) {
                    // position is never reset here, so a restart after buffering continues from
                    // the stored value.
                    position += 500L

                    // Duration is recomputed on every tick from videoData, and without videoData
                    // it is 0, so the first tick already reaches it.
                    val duration = videoData?.run { liveEndTime - liveStartTime } ?: 0L

                    // The loop ends here once onCompletion(1) has fired. For example, a duration
                    // of 3000 is reached on the sixth tick.
                    if (position >= duration) {
                        // Without hasTime the loop never breaks, and position keeps growing until
                        // the job is cancelled.
                        if (videoData?.hasTime == true) {
                            eventCallBack.onCompletion(1)
                            break
                        }
                    }
                    delay(500L)
                }
            }
        }
    }

    /** 取消定时任务 */
    protected fun stopPositionProcess() {
        positionJob?.cancel()
    }

    companion object {

        private const val TAG = "BaseLivePlayer"

        const val PLATFORM_QQ = "qq"
        const val PLATFORM_WX = "wx"
        const val PLATFORM_PH = "ph"
        const val PLATFORM_VU = "vu"
    }

}
