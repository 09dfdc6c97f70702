/*
 * Decides whether and when a live stream falls back to a backup source, and notifies a
 * BackupSwitchCallback once when it does. The constructor reads a switchBackup seconds value from
 * the LIVE_TIME_CONFIG boot config. Only when a later URL exists in the live info and that value
 * is nonzero does it build two delayed tasks. Starting to buffer or play posts a task, and the end
 * of buffering or play success cancels it, so a stall that lasts the whole delay triggers the
 * switch. Release cancels both tasks.
 */
package com.renrofen.plugin.player.player.cutoff

import android.text.TextUtils
import com.renrofen.MainThreadPoster
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils
import org.json.JSONObject

/**
 * 直播源切备用流
 */
class LiveCutoffController(val liveInfo: LiveInfo?, var listener: BackupSwitchCallback? = null) : CutoffListener {

    private var liveSwitched: Boolean? = false
    private var cutoffEnabled: Boolean? = false
    private var delaySeconds: Int = 0

    private var bufferSwitchTask: Runnable? = null
    private var playSwitchTask: Runnable? = null

    companion object {
        const val TAG = "CutoffSwitch"
        const val LIVE_TIME_CONFIG_KEY = "LIVE_TIME_CONFIG"
        const val MIN_DELAY_SECONDS: Int = 3
        const val MAX_DELAY_SECONDS: Int = 120
    }

    init {

        // True only when a URL exists after the current index; elvis binds tighter than >, so a
        // list of 3 with index 1 gives 3 > 2, while index 2 gives false.
        var condition = liveInfo != null && liveInfo.liveUrlsList?.size?:0 > liveInfo.liveUrlsIndex + 1

        if (condition) {
            var baseUrl = BootGuide.getBaseUrl(LIVE_TIME_CONFIG_KEY)
            var number = 0
            if (!TextUtils.isEmpty(baseUrl)) {
                // A missing or non-numeric switchBackup yields 0 through optInt and leaves the
                // feature off; a malformed JSON string makes the JSONObject constructor throw.
                number = JSONObject(baseUrl!!).optInt("switchBackup")
            }
            TvLogHelper.error(TAG, "number:" + number + ",baseUrl:" + baseUrl)
            if (number == 0) {
                TvLogHelper.error(TAG, "后台未配置,不启动切备用流:" + cutoffEnabled)
            } else {
                cutoffEnabled = true

                // Clamps to the range 3 to 120 seconds: 1 becomes 3, 200 becomes 120, and a
                // negative value also becomes 3, because only exactly 0 disables the feature.
                delaySeconds = Math.max(MIN_DELAY_SECONDS, Math.min(MAX_DELAY_SECONDS, number))//最短3秒，最长2分钟
                TvLogHelper.error(TAG, "切备用流时间number:" + number)
                // Each task reads its own property, so the retry in trySwitch reposts this same
                // instance and removeCallback also cancels a pending retry.
                bufferSwitchTask = Runnable {
                    bufferSwitchTask?.let {
                        trySwitch(number, it)
                    }
                }

                playSwitchTask = Runnable {
                    playSwitchTask?.let {
                        trySwitch(number, it)
                    }
                }
            }
        }
    }

    override fun onStartBuffer() {
        TvLogHelper.error(TAG, "startBuffer")
        if (cutoffEnabled == true) {
            bufferSwitchTask?.let {
                MainThreadPoster.getInstance().postDelayed(bufferSwitchTask, delaySeconds * 1000L)
            }
        }
    }

    override fun onStartPlay() {
        TvLogHelper.error(TAG, "startPlay")
        if (cutoffEnabled == true) {
            playSwitchTask?.let {
                MainThreadPoster.getInstance().postDelayed(playSwitchTask, delaySeconds * 1000L)
            }
        }
    }

    override fun onPlaySuccess() {
        TvLogHelper.error(TAG, "playSuccess")
        if (cutoffEnabled == true) {
            playSwitchTask?.let {
                MainThreadPoster.getInstance().removeCallback(playSwitchTask)
            }
        }
    }

    override fun onEndBuffer() {
        TvLogHelper.error(TAG, "endBuffer")
        if (cutoffEnabled == true) {
            bufferSwitchTask?.let {
                MainThreadPoster.getInstance().removeCallback(bufferSwitchTask)
            }
        }
    }

    override fun onSwitchLive() {
        TvLogHelper.error(TAG, "switchLive:" + cutoffEnabled)
        if(cutoffEnabled == true){
            TvLogHelper.error(TAG, "直接切备用流")
            // Forces the switch at once on the calling thread instead of waiting for the delay.
            bufferSwitchTask?.run()
        }
    }


    /**
     * Only the first call that finds the network available notifies the listener; later calls
     * return early. While offline, the same runnable is reposted every 5 seconds until it is
     * removed. The delay argument is used only for logging.
     */
    fun trySwitch(delay: Int, runnable: Runnable) {
        if (NetworkUtils.isNetworkAvailable(Libs.get().getContext())) {
            // 如果不是第一次切比如说某些选台失败，有可能会再起一个任务
            TvLogHelper.error(TAG, "检测到时间,切备用流:" + delay)
            if (liveSwitched == true) {
                TvLogHelper.error(TAG, "switchLiveSuccess == true")
                return
            }
            listener?.onBackupSwitch()
            liveSwitched = true
        } else {
            TvLogHelper.error(TAG, "网络有问题,延迟切流")
            MainThreadPoster.getInstance().postDelayed(runnable, 5000L)
        }
    }

    /**
     * 播放器释放的时候及时回收，释放任务
     */
    override fun release() {
        if (cutoffEnabled == true) {
            bufferSwitchTask?.let {
                MainThreadPoster.getInstance().removeCallback(bufferSwitchTask)
            }
            playSwitchTask?.let {
                MainThreadPoster.getInstance().removeCallback(playSwitchTask)
            }
        }
    }

}
