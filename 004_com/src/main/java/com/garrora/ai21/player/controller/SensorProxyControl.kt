/*
 * Wraps another PlaybackEngine and forwards every call to it, while sending analytics events
 * through the sensor target's player object at playback start, first prepare, pause, resume, seek,
 * heartbeat and stop. playVideo fetches the sensor target, fills the player object with content
 * and play parameters, tracks "AI21play" and starts a heartbeat coroutine. Later calls reuse the
 * same sensorTarget, paused flag and heartbeatJob. The player callback is wrapped so onPrepared
 * reports success once per playVideo. releaseVideo sends a last heartbeat, tracks "AI21stop",
 * drops the target and cancels the heartbeat, so calls made after it report nothing until
 * playVideo runs again.
 */
package com.garrora.ai21.player.controller

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.FrameLayout
import com.garrora.ai21.Ai21FullScreenActivity
import com.garrora.ai21.R
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.ktx.parseNumber
import com.garrora.ai21.player.view.PlayerViewModel
import com.garrora.ai21.utils.DimenUtils
import com.garrora.ai21.utils.DurationFormatter
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.cms.BootGuide
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo
import java.util.LinkedHashMap
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every PlaybackEngine call reaches controlInterface unchanged; reporting only runs alongside it
 * and never changes a result or blocks a call.
 */
class SensorProxyControl(private val controlInterface: PlaybackEngine) : PlaybackEngine {

    companion object {
        const val LOG_TAG = "SensorProxyControl"
    }

    /**
     * Guards the one-time success report in PlayerCallbackWrapper.onPrepared. playVideo resets
     * it, so each playback reports success at most once.
     */
    private var prepared = false

    /**
     * Set by pauseVideo and cleared by startVideo and seekTo; decides whether startVideo or seekTo
     * first tracks "AI21playContinue". playVideo does not reset it.
     */
    private var paused = false

    /**
     * Assigned on each playVideo and set to null in releaseVideo; while null, every reporting step
     * is skipped but forwarding still happens.
     */
    private var sensorTarget: ISensorTarget? = null

    /**
     * Holds the repeating coroutine from startHeartbeat so releaseVideo can cancel it; stays null
     * when the heartbeat is switched off.
     */
    private var heartbeatJob: Job? = null

    override fun onKeyEvent(event: KeyEvent): Boolean {
        return controlInterface.onKeyEvent(event)
    }

    override fun getCurrentPosition(): Long {
        return controlInterface.getCurrentPosition()
    }

    override fun getBufferedPosition(): Long {
        return controlInterface.getBufferedPosition()
    }

    override fun getDuration(): Long {
        return controlInterface.getDuration()
    }

    override fun isReady(): Boolean {
        return controlInterface.isReady()
    }

    override fun isPaused(): Boolean {
        return controlInterface.isPaused()
    }

    override fun loadProgramme(playerProgramme: PlayerProgramme) {
        controlInterface.loadProgramme(playerProgramme)
    }

    override fun isSeekable(): Boolean {
        return controlInterface.isSeekable()
    }

    override fun isPlaying(): Boolean {
        return controlInterface.isPlaying()
    }

    override fun isPlayingAD(): Boolean {
        return controlInterface.isPlayingAD()
    }

    override fun isADRunning(): Boolean {
        return controlInterface.isADRunning()
    }

    override fun isVod(): Boolean {
        return controlInterface.isVod()
    }

    override fun getPlayId(): String {
        return controlInterface.getPlayId()
    }

    override fun playVideo(
        context: Context,
        frameLayout: FrameLayout,
        videoDataStruct: VideoDataStruct,
        callBack: PlayCallback
    ): Boolean {
        Logger2.debug(LOG_TAG, "startVideo")
        // 上报准备播放信息
        sensorTarget = SensorDataSdk.getSensorTarget(context)
        // Cleared before delegating so the wrapper's onPrepared for this playback reports success
        // once more.
        prepared = false

        // The delegate receives a PlayerCallbackWrapper instead of the caller's callback, which is
        // how the success event gets reported; its return value is handed back unchanged at the
        // end.
        val result = controlInterface.playVideo(context, frameLayout, videoDataStruct,
            PlayerCallbackWrapper(callBack, this, videoDataStruct))
        sensorTarget?.playerObj?.let {
            // Clears values left by the previous playback. Calls that pass only an array of names,
            // here and below, hand keys without values to the SDK, unlike the key/value form.
            it.clear()

            it.putValue(arrayOf("firstLevelPanelID", "firstLevelPanelName", "secondLevelPanelID", "secondLevelPanelName"))

            val programme = videoDataStruct.getPlayerProgramme()
            val channel = videoDataStruct.getChannel()
            // 上报内容相关参数

            // 我的央视频道上报openId,其它情况置空
            if (channel.actionType == "OPEN_AI_MYCCTVCHANNEL") {
                it.putValue(arrayOf("openId"))
            } else {
                it.putValue("openId", "")
            }
            it.putValue("channelID", channel.channelId)
            // Two action types map to localized labels; any other channel reports its
            // substancename.
            it.putValue("channelName", when (channel.actionType) {
                "OPEN_AI_MYCCTVCHANNEL" -> DimenUtils.getString(R.string.ai21_my_cctv)
                "OPEN_AI_RECOMMEND" -> DimenUtils.getString(R.string.ai21_recommend)
                else -> channel.substancename
            })
            it.putValue("channelType", ChannelNameFormatter.getChannelType(channel))
            // A blank channel vipFlag is sent as "0".
            it.putValue("channelVipFlag", channel.vipFlag.ifBlank { "0" })
            it.putValue("pgID", ChannelNameFormatter.getProgramId(programme, channel))
            it.putValue("pgName", ChannelNameFormatter.getProgramName(programme, channel))
            it.putValue("pgType", ChannelNameFormatter.getProgramType(programme))

            it.putValue("firstLevelProgramType", programme.contentVideoType)
            it.putValue("secondLevelProgramType", programme.contentVideoClass)
            it.putValue("pgSetId", programme.programSetId)


            it.putValue("currentPageType", "AI21")

            it.putValue("section_name", programme.section_name)
            it.putValue("section_sort", programme.section_sort)
            it.putValue("scene_id", "personal_recommend")
            it.putValue("exp_id", programme.expId)
            it.putValue("strategy_id", programme.strategyId)
            it.putValue("retrieve_id", programme.retrieveId)
            it.putValue("log_id", programme.logId)
            it.putValue("module_sort", programme.module_sort)
            it.putValue("weight", programme.weight)


            it.putValue("copyRightSource", ChannelNameFormatter.getCopyRightSource(programme))
            it.putValue("playType", ChannelNameFormatter.getPlayType(programme))
            // payState carries the programme's payStatus only when the channel passes hasPayState;
            // otherwise it is empty.
            it.putValue("payState", if (ChannelNameFormatter.hasPayState(channel)) programme.payStatus else "")
            it.putValue("vipFlag", programme.vipFlag)
            it.putValue("isFree", ChannelNameFormatter.isFree(programme))
            it.putValue("isTrial", videoDataStruct.isTrySee)

            // 上报播放相关参数
            it.putValue("playid", getPlayId())
            it.putValue("playMethod", programme.playMethod)
            // Seconds for VOD and empty for live; historyPosition 90500 gives 90 by integer
            // division.
            it.putValue("v_sec", if (isVod()) videoDataStruct.historyPosition.div(1000) else "")
            it.putValue("videotype", "T")
            // In the full-screen activity an existing playSource found on the sensor target is
            // kept; in that activity without one, and in any other context, the default label is
            // used.
            if (context is Ai21FullScreenActivity) {
                if (sensorTarget?.findValue("playSource") == null) {
                    it.putValue("playSource", "推荐位播放器")
                } else {
                    it.putValue(arrayOf("playSource"))
                }
            } else {
                it.putValue("playSource", "推荐位播放器")
            }

            // 上报既定参数
            it.putValue(arrayOf("original_substanceid", "original_substancename"))
            // Topic fields are passed on only for the full-screen model and blanked otherwise.
            if (programme.model == PlayerViewModel.FULL_SCREEN) {
                it.putValue(arrayOf("topicID", "topicName", "topicPosition"))
            } else {
                it.putValue("topicID", "")
                it.putValue("topicName", "")
                it.putValue("topicPosition", "")
            }

            // The session is started before "AI21play" is tracked, so the event goes out with
            // every value set above.
            it.start(false)
            it.trackEvent("AI21play")
        }
        // 上报心跳
        startHeartbeat(!isVod())
        return result
    }

    override fun setPlaySpeedRatio(speed: Float) {
        controlInterface.setPlaySpeedRatio(speed)
    }

    override fun setXYaxis(type: Int) {
        controlInterface.setXYaxis(type)
    }

    /**
     * The resume event is tracked only after a pause. paused is cleared even when no sensor target
     * exists, and the delegate is always started.
     */
    override fun startVideo(): Boolean {
        Logger2.debug(LOG_TAG, "startVideo===$paused")
        val sensorPlayerStruct = sensorTarget?.playerObj
        if (sensorPlayerStruct != null) {
            if (paused) {
                sensorPlayerStruct.playContinue()
                // Position in whole seconds for VOD: 65432 ms gives 65; live sends an empty
                // string.
                sensorPlayerStruct.putValue("v_sec",if (isVod()) controlInterface.getCurrentPosition().div(1000) else "")
                sensorPlayerStruct.trackEvent("AI21playContinue")
            }
        }
        paused = false
        return controlInterface.startVideo()
    }

    /**
     * Reports a pause each time it is called while a target exists, including repeated pauses,
     * then forwards.
     */
    override fun pauseVideo(): Boolean {
        Logger2.debug(LOG_TAG, "pauseVideo")
        val sensorPlayerStruct = sensorTarget?.playerObj
        if (sensorPlayerStruct != null) {
            sensorPlayerStruct.pause()
            sensorPlayerStruct.putValue("v_sec", if (isVod()) controlInterface.getCurrentPosition().div(1000) else "")
            sensorPlayerStruct.trackEvent("AI21pause")
        }

        paused = true
        return controlInterface.pauseVideo()
    }

    /**
     * If paused, this first reports a resume and clears paused, though the delegate itself is only
     * asked to seek.
     */
    override fun seekTo(position: Long) {
        Logger2.debug(LOG_TAG, "seekto==上报埋点")
        // 上报seek
        sensorTarget?.playerObj?.let {
            if (paused) {
                it.playContinue()
                it.putValue("v_sec", if (isVod()) controlInterface.getCurrentPosition().div(1000) else "")
                it.trackEvent("AI21playContinue")
                paused = false
            }
            val currentPosition = getCurrentPosition()
            // Equal positions count as rewind. From 30000 to 45000 ms this is true and tracks
            // "AI21fastForward"; from 30000 to 10000 it tracks "AI21rewind".
            val fastForward = position > currentPosition;
            // Both positions are narrowed to Int before formatting.
            val fromProgressBarTime = DurationFormatter.formatTime(currentPosition.toInt())
            val toProgressBarTime = DurationFormatter.formatTime(position.toInt())
            it.putValue("fromProgressBarTime", fromProgressBarTime)
            it.putValue("toProgressBarTime", toProgressBarTime)
            // Taken before the delegate seeks, so v_sec holds the position the seek started from.
            it.putValue("v_sec", if (isVod()) controlInterface.getCurrentPosition().div(1000) else "")
            it.seek()
            it.trackEvent(if (fastForward) "AI21fastForward" else "AI21rewind")
        }

        // The delegate always receives the seek, with or without a sensor target.
        controlInterface.seekTo(position)
    }

    override fun releaseVideo() {
        Logger2.debug(LOG_TAG, "releaseVideo")
        // 上报停止播放
        val sensorPlayerStruct = sensorTarget?.playerObj
        if (sensorPlayerStruct != null) {
            // The final heartbeat goes out first; its playLengths is then replaced by
            // getPlayLengthWithoutAd for the stop event.
            sendHeartbeat(!controlInterface.isVod())
            sensorPlayerStruct.stop()
            sensorPlayerStruct.putValue("playLengths",sensorPlayerStruct.getPlayLengthWithoutAd())
            sensorPlayerStruct.putValue("v_sec", if (isVod()) controlInterface.getCurrentPosition().div(1000) else "")
            sensorPlayerStruct.trackEvent("AI21stop")
        }
        // With the target cleared, any heartbeat still running finds no player object and sends
        // nothing, before the job itself is cancelled.
        sensorTarget = null
        heartbeatJob?.cancel()
        controlInterface.releaseVideo()
    }

    override fun setVideoSilent(isSilent: Boolean) {
        controlInterface.setVideoSilent(isSilent)
    }

    override fun setDataSource(defini: String) {
        controlInterface.setDataSource(defini)
    }

    /**
     * An empty or "0" interval means the heartbeat is off and no job is created. Otherwise a
     * coroutine on a new MainScope sends right away, then every interval; "30" waits 30000 ms.
     */
    private fun startHeartbeat(isLive: Boolean) {
        val heartbeatSecond = getHeartbeatSeconds(isLive)
        if (TextUtils.isEmpty(heartbeatSecond) || TextUtils.equals(heartbeatSecond, "0")) {
            return
        }
        heartbeatJob = MainScope().launch {
            do {
                sendHeartbeat(isLive)
                // A non-numeric interval falls back to 60 seconds here.
                delay((heartbeatSecond.toLongOrNull() ?: 60) * 1000)
            } while (true)
        }
    }

    /**
     * Reads the config again on each tick, so a heartbeat that has been switched off stops
     * reporting while the loop keeps running.
     */
    private fun sendHeartbeat(isLive: Boolean) {
        val heartbeatSecond = getHeartbeatSeconds(isLive)
        if (TextUtils.isEmpty(heartbeatSecond) || TextUtils.equals(heartbeatSecond, "0")) {
            return
        }
        val sensorPlayerStruct = sensorTarget?.playerObj
        if (sensorPlayerStruct != null) {
            sensorPlayerStruct.playHeartbeat()
            // Passes the configured interval, parsed to a Long, to getPlayLengthForHeartbeat.
            sensorPlayerStruct.putValue("playLengths",sensorPlayerStruct.getPlayLengthForHeartbeat(heartbeatSecond.parseNumber().toLong()))
            sensorPlayerStruct.putValue("v_sec",if (isVod()) controlInterface.getCurrentPosition().div(1000) else "")
            sensorPlayerStruct.trackEvent("AI21playHeartbeat")
        }
    }

    /**
     * Chooses the VOD or live keys. The switch must equal "1", otherwise "" is returned; when
     * enabled with no value, "60" is used. Switch "1" with value "" gives "60"; switch "0" with
     * value "30" gives "".
     */
    private fun getHeartbeatSeconds(isLive: Boolean): String {
        var sensorsSec = if (!isLive) {
            BootGuide.getBaseUrl("SENSOR_VOD_PLAYER_HEARTBEAT")
        } else {
            BootGuide.getBaseUrl("SENSOR_LIVE_PLAYER_HEARTBEAT")
        }
        val enableHeartBeat = if (!isLive) {
            TextUtils.equals(BootGuide.getBaseUrl("SENSOR_VOD_PLAYER_HEARTBEAT_SWITCH"), "1")
        } else {
            TextUtils.equals(BootGuide.getBaseUrl("SENSOR_LIVE_PLAYER_HEARTBEAT_SWITCH"), "1")
        }
        if (!enableHeartBeat) {
            sensorsSec = ""
        } else if (TextUtils.isEmpty(sensorsSec)) {
            sensorsSec = "60"
        }
        // isNumeric is used only in this log; the returned string is not checked against it.
        Logger2.debug(LOG_TAG, "AI21playHeartbeat config(isLive=$isLive=sensorsSec=$sensorsSec" +
                "=isInteger=${isNumeric(sensorsSec)}=enableHeartBeat=$enableHeartBeat")
        return sensorsSec
    }

    /**
     * Matches an optional sign followed by any number of digits, so "+12" and "-" match while
     * "12a" does not; an empty string returns false before matching. The pattern is compiled again
     * on each call.
     */
    fun isNumeric(str: String): Boolean {
        val pattern: Pattern = Pattern.compile("^[-\\+]?[\\d]*$")
        if (TextUtils.isEmpty(str)) {
            return false
        }
        return pattern.matcher(str).matches()
    }

    /**
     * Passes every callback straight to callBack; only onPrepared adds reporting, using the outer
     * control's private state.
     */
    class PlayerCallbackWrapper(
        private val callBack: PlayCallback, private val control: SensorProxyControl,
        private val videoDataStruct: VideoDataStruct
    ) : PlayCallback {

        override fun onPlayerVipCharge() {
            callBack.onPlayerVipCharge()
        }

        override fun onTimeout(timeout: Int) {
            callBack.onTimeout(timeout)
        }

        override fun onPlayInfo(viewInfo: KttvNetVideoInfo) {
            callBack.onPlayInfo(viewInfo)
        }

        override fun onChannelSwitch(channelId: String, time: Long) {
            callBack.onChannelSwitch(channelId, time)
        }

        override fun changePlayWithDelay(delay: Int, url: String?) {
            callBack.changePlayWithDelay(delay, url)
        }

        override fun onVideoBufferStart(typeString: String?) {
            callBack.onVideoBufferStart(typeString)
        }

        override fun onVideoBufferEnd(typeString: String?) {
            callBack.onVideoBufferEnd(typeString)
        }

        override fun onPrepared(definitionDatas: LinkedHashMap<String, String>?) {
            // The caller is notified first; success is then reported only on the first onPrepared
            // after playVideo.
            callBack.onPrepared(definitionDatas)
            if (!control.prepared) {
                control.prepared = true
                control.sensorTarget?.playerObj?.let {
                    it.putValue("isTrial", videoDataStruct.isTrySee)
                    // Duration in seconds for VOD, empty for live.
                    it.putValue("videoLength", if (control.isVod()) control.controlInterface.getDuration().div(1000) else "")
                    // The larger of the resume point and the current position, in seconds: history
                    // 120000 ms and current 3000 ms give 120.
                    val position = Math.max(videoDataStruct.historyPosition.div(1000), control.controlInterface.getCurrentPosition().div(1000))
                    val sensorsPosition = if (control.isVod()) position else ""
                    it.putValue("v_sec", sensorsPosition)
                    // 上报播放成功
                    it.playTure()
                    it.trackEvent("AI21playTure")
                }
            }
        }

        override fun onError(what: Int, extra: Int, msg: String?) {
            callBack.onError(what, extra, msg)
        }

        override fun clearScreen() {
            callBack.clearScreen()
        }

        override fun onCompletion(type: Int) {
            callBack.onCompletion(type)
        }

        override fun onAdStartPlaying() {
            callBack.onAdStartPlaying()
        }

    }

}
