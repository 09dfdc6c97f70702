/*
 * Keeps playback timestamps in one shared singleton and turns them into watched time in
 * milliseconds. setPlayState takes player state strings and a video's live, alternate or
 * short-video flags. For those three kinds, "stop" works out the elapsed time, sends it through
 * UserCenterRequest.addWatchDuration, asks for record list "3" and clears all state. For any other
 * video, "stop" only clears, and getPlayTime reads the time, adding pre-roll ad time. The state is
 * not kept per video, so one session's calls must finish before the next begins.
 */
package com.renrofen.host.utils

import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils

object PointWatchDurationUtils {
    /**
     * Start time in epoch milliseconds; 0 means "not started", which the play > 0 and play <= 0
     * checks depend on.
     */
    var play: Long = 0
    var playTure: Long = 0
    /**
     * pause and playContinue are the latest timestamps of those states; each resume adds the gap
     * between them to addWatchDuration.
     */
    var pause: Long = 0
    var playContinue: Long = 0
    var watchDuration: Long = 0
    var addWatchDuration: Long = 0//暂停累计时长
    /**
     * adStart is nonzero only while an ad segment is being timed; adDuration sums the closed
     * segments.
     */
    var adStart: Long = 0
    var adDuration: Long = 0
    val TAG = "PointWatchDurationUtils"

    /**
     * 方法描述：获取点播统计缓存观看时长
     */
    @JvmStatic
    fun getPlayTime(type: String): Long {
        // Closes an ad segment still running so it counts up to now before being returned.
        if (adStart > 0) {//贴片广告时长
            adDuration += System.currentTimeMillis() - adStart
            adStart = 0
        }
        // Elapsed time since play, minus paused time. E.g. play 10,000, now 70,000, paused 5,000
        // gives 55,000; with adDuration 3,000 the method returns 58,000. Play not set (0): nothing
        // watched yet.
        watchDuration = if (play > 0) System.currentTimeMillis() - play - addWatchDuration else 0

        // Logged at error level, every call.
        TvLogHelper.error(TAG, "type:$type,play:$play,playTure:$playTure,adStart:$adStart," +
                "adDuration:$adDuration,pause:$pause,addWatchDuration:$addWatchDuration,watchDuration:$watchDuration")
        val dur = watchDuration + adDuration
        // Each call returns only the time since the previous call: the totals are zeroed and the
        // clock restarts at now. addWatchDuration is zeroed as well.
        watchDuration = 0
        adDuration = 0
        addWatchDuration = 0
        play = System.currentTimeMillis()
        return dur
    }

    /**
     * 方法描述：存储播放状态
     * playState 包含  play、stop、pause、playContinue、playTure、ad_start、ad_complete、 ad_buffer_start、 ad_buffer_end、video_buffer_end
     */
    @JvmStatic
    fun setPlayState(
        playState: String,
        videoDataStruct: VideoDataStruct?,
    ) {
        // A null struct records nothing.
        if (videoDataStruct != null) {
            TvLogHelper.debug(
                TAG, "setPlayState----playState:" + playState + ",isLive:" + videoDataStruct.isLive
                        + ",isAlternate:" + videoDataStruct.isAlternate + ",isShortVideo:" + videoDataStruct.isShortVideo + " "
            )
            // The flags are checked in order live, alternate, short video; a struct with several
            // set takes the first match.
            if (videoDataStruct.isLive) {//直播
                when (playState) {
                    "play" -> play = System.currentTimeMillis()

                    "stop" -> {
                        // Pause is not handled in this branch, so the result is plain time from
                        // play to stop.
                        watchDuration = if (play > 0) System.currentTimeMillis() - play else 0
                        UserCenterRequest.addWatchDuration(watchDuration)
                        UserCenterUtils.getRecordList("3")
                        // Zeroing everything makes the next "play" start a fresh measurement.
                        clear()
                    }

                    "video_buffer_end" -> if (play <= 0) {
                        play = System.currentTimeMillis()
                    }
                    "playTure" -> playTure = System.currentTimeMillis()
                    else -> {}
                }
            } else if (videoDataStruct.isAlternate) {//轮播
                when (playState) {

                    "play" ->
                        play = System.currentTimeMillis()

                    "stop" -> {
                        watchDuration = if (play > 0) System.currentTimeMillis() - play else 0
                        UserCenterRequest.addWatchDuration(watchDuration)
                        UserCenterUtils.getRecordList("3")
                        clear()
                    }
                    "video_buffer_end" -> if (play <= 0) {
                        play = System.currentTimeMillis()
                    }
                    "playTure" -> playTure = System.currentTimeMillis()
                    else -> {}
                }

            } else if (videoDataStruct.isShortVideo) {//短视频
                when (playState) {

                    "play" ->
                        play = System.currentTimeMillis()
                    "pause" -> pause = System.currentTimeMillis()
                    "playContinue" -> {
                        playContinue = System.currentTimeMillis()
                        // E.g. pause at 20,000 and playContinue at 26,000 adds 6,000.
                        addWatchDuration += (playContinue - pause)
                    }
                    "stop" -> {
                        watchDuration =
                            if (play > 0) System.currentTimeMillis() - play - addWatchDuration else 0
                        UserCenterRequest.addWatchDuration(watchDuration)
                        UserCenterUtils.getRecordList("3")
                        clear()
                    }
                    "video_buffer_end" -> if (play <= 0) {
                        play = System.currentTimeMillis()
                    }
                    "playTure" -> playTure = System.currentTimeMillis()
                    else -> {}
                }

            } else {
                // On-demand videos: "stop" reports nothing here; the time is read through
                // getPlayTime.
                when (playState) {

                    "play" -> {
                        play = System.currentTimeMillis()
                        // If a pre-roll ad was still being timed, main playback closes its
                        // segment.
                        if (adStart > 0) {//贴片广告时长
                            adDuration += System.currentTimeMillis() - adStart
                            adStart = 0
                        }
                    }
                    "ad_start" -> if (play <= 0) {
                        adStart = System.currentTimeMillis()
                    }
                    "pause" -> pause = System.currentTimeMillis()
                    "playContinue" -> {
                        playContinue = System.currentTimeMillis()
                        addWatchDuration += (playContinue - pause)
                    }

                    "ad_buffer_start" ->
                        if (adStart > 0) {//贴片广告时长
                            adDuration += System.currentTimeMillis() - adStart
                            adStart = 0
                        }

                    "ad_buffer_end" -> if (play <= 0) {
                        adStart = System.currentTimeMillis()
                    }

                    "ad_complete" -> if (adStart > 0) {//贴片广告时长
                        adDuration += System.currentTimeMillis() - adStart
                        adStart = 0
                    }

                    "stop" -> {
                        // Drops whatever getPlayTime has not yet read.
                        clear()
                    }
                    "video_buffer_end" -> if (play <= 0) {
                        play = System.currentTimeMillis()
                    }
                    "playTure" -> {
                        playTure = System.currentTimeMillis()
                        // The same ad-closing step as "play", so either signal ends the pre-roll
                        // timing.
                        if (adStart > 0) {//贴片广告时长
                            adDuration += System.currentTimeMillis() - adStart
                            adStart = 0
                        }
                    }

                    else -> {}
                }
            }
        }
    }


    /**
     * Everything returns to 0, the "not set" value the timestamp checks rely on.
     */
    fun clear() {
        watchDuration = 0
        play = 0
        playTure = 0
        pause = 0
        playContinue = 0
        addWatchDuration = 0
        adStart = 0//贴片广告时长
        adDuration = 0
    }

}
