/*
 * Reports analytics events for the AI replay player to SensorData, each as a JSONObject in which
 * nullable text fields become empty strings, and logs each payload before sending it. Click events
 * carry no state. Page views are dropped while the same topic ID repeats, until clear resets that
 * memory. Playback timing is shared state: startPlayback opens a session clock and startPlayChange
 * opens a segment clock. pause and resume add paused time to both clocks, and stopPlayChange and
 * stopPlayback report elapsed seconds minus paused time, then reset their clocks.
 */
package com.renrofen.plugin.aitv.navigation

import android.util.Log

import com.renrofen.host.libary.SensorData

import org.json.JSONObject

object AiTvSensorsUtils {

    /**
     * Topic ID of the last page view that was sent. trackPageView compares against it to drop
     * repeats, and clear sets it back to null.
     */
    private var mTopicId: String? = null
    private var mChannelId: Int = 0

    /**
     * Wall-clock milliseconds when startPlayback ran. It is zero when no session is open, and
     * stopPlayback resets it.
     */
    private var mPlayStartTime:Long=0;
    private var mProgramId: Int = 0;
    // 点击事件
    @JvmStatic
    fun trackContentClick(
        topicName: String?,
        topicID: String?,
        topicPosition: String?,
        recommendPosition: String?,
        channelID: String?,
        channelName: String?,
        TVshowID: String?,
        TVshowName: String?
    ) {
        // Missing values are sent as empty strings, so the payload always carries all eight keys.
        val data = JSONObject()
        data.put("topicName", topicName ?: "")
        data.put("topicID", topicID ?: "")
        data.put("topicPosition", topicPosition ?: "")
        data.put("recommendPosition", recommendPosition ?: "")
        data.put("channelID", channelID ?: "")
        data.put("channelName", channelName ?: "")
        data.put("TVshowID", TVshowID ?: "")
        data.put("TVshowName", TVshowName ?: "")
        Log.i("AiTvSensorsUtils", "aiContentClick: $data")
        SensorData.track("AIContentClick", data)
    }

    // 页面看光事件
    @JvmStatic
    fun trackPageView(
        topicName: String?,
        topicID: String?,
        topicPosition: String?,
        recommendPosition: String?,
        channelID: String?,
        channelName: String?,
        TVshowID: String?,
        TVshowName: String?
    ) {

        // Focusing the same topic again sends only one page view. Because == also matches null, a
        // null topicID is skipped while no topic has been recorded.
        if (mTopicId == topicID) {
            Log.i("AiTvSensorsUtils", "aiPageView: mTopicId = $mTopicId topicID = $topicID")
            return
        }
        // Recorded before sending, so the next call with this ID returns early at the check above.
        mTopicId = topicID

        val data = JSONObject()
        data.put("topicName", topicName ?: "")
        data.put("topicID", topicID ?: "")
        data.put("topicPosition", topicPosition ?: "")
        data.put("recommendPosition", recommendPosition ?: "")
        data.put("channelID", channelID ?: "")
        data.put("channelName", channelName ?: "")
        data.put("TVshowID", TVshowID ?: "")
        data.put("TVshowName", TVshowName ?: "")
        Log.i("AiTvSensorsUtils", "aiPageView: $data")
        SensorData.track("AIPageView", data)
    }
    
    // 开始播放
    @JvmStatic
    fun startPlayback(
        channelID: Int,
        channelName: String?,
        TVshowID: Int,
        TVshowName: String?,
        programName: String?,
        programID: Int
    ) {
        // Starting a session resets both the session and segment clocks and drops any pending
        // pause, so time from an earlier session is not carried into this one.
        mChannelId = channelID;
        mPlayStartTime = System.currentTimeMillis();
        mPlayPausedTime = 0;

        mSegmentStartTime = System.currentTimeMillis()
        mSegmentPausedTime = 0
        mPauseStartTime = 0

        val data = JSONObject()
        data.put("channelID", channelID)
        data.put("channelName", channelName ?: "")
        data.put("TVshowID", TVshowID)
        data.put("TVshowName", TVshowName ?: "")
        data.put("programName", programName ?: "")
        data.put("programID", programID)
        // Every playback event carries the same fixed playType label.
        data.put("playType", "AI回看")
        Log.i("AiTvSensorsUtils", "aiPlayture: $data")
        SensorData.track("AIPlayTure", data)
    }

    // 停止播放
    @JvmStatic
    fun stopPlayback(
        channelID: Int,
        channelName: String?,
        TVshowID: Int,
        TVshowName: String?,
        programName: String?,
        programID: Int
    ) {
        var data = JSONObject()
        data.put("channelID",channelID)
        data.put("channelName", channelName ?: "")
        data.put("TVshowID", TVshowID)
        data.put("TVshowName", TVshowName ?: "")
        data.put("programName", programName ?: "")
        data.put("programID", programID)
        data.put("playType", "AI回看")
        // A pause still open at stop is closed here. Without this, the paused span would be
        // counted as watched time.
        if (mPauseStartTime != 0L) {
            mPlayPausedTime += System.currentTimeMillis() - mPauseStartTime
        }
        // Example: start at 0 ms, pause at 10000, stop at 30000. Paused time is 20000, and
        // playLengths is (30000 - 0 - 20000) / 1000 = 10. Long division drops any fractional
        // second.
        data.put("playLengths",((System.currentTimeMillis() - mPlayStartTime - mPlayPausedTime)/1000))
        Log.i("AiTvSensorsUtils", "aiStop: $data")
        SensorData.track("AIStop", data)
        // Clearing mPauseStartTime as well means a later resume adds nothing left over from this
        // session.
        mPlayStartTime = 0;
        mPlayPausedTime = 0;

        mSegmentStartTime = 0
        mSegmentPausedTime = 0
        mPauseStartTime = 0
    }
    // 开始切台
    @JvmStatic
    fun startPlayChange(
        channelID: Int,
        channelName: String?,
        TVshowID: Int,
        TVshowName: String?,
        programName: String?,
        programID: Int
    ) {
        mProgramId = programID;
        // A channel change opens a new segment clock while the session clock from startPlayback
        // keeps running.
        mSegmentStartTime = System.currentTimeMillis()
        mSegmentPausedTime = 0
        mPauseStartTime = 0

        val data = JSONObject()
        data.put("channelID", channelID)
        data.put("channelName", channelName ?: "")
        data.put("TVshowID", TVshowID)
        data.put("TVshowName", TVshowName ?: "")
        data.put("programName", programName ?: "")
        data.put("programID", programID)
        data.put("playType", "AI回看")
        Log.i("AiTvSensorsUtils", "playChangeStart: $data")
        SensorData.track("playChangeStart", data)
    }

    // 停止切台
    private var mSegmentStartTime: Long= 0 // 切台开始时间
    private var mSegmentPausedTime: Long= 0 // 切台暂停时长
    /**
     * Closes any open pause into both totals, then reports the segment's watched seconds the same
     * way stopPlayback does for the session.
     */
    @JvmStatic
    fun stopPlayChange(
        channelID: Int,
        channelName: String?,
        TVshowID: Int,
        TVshowName: String?,
        programName: String?,
        programID: Int
    ) {
        if (mPauseStartTime != 0L) {
            mPlayPausedTime += System.currentTimeMillis() - mPauseStartTime
            mSegmentPausedTime += System.currentTimeMillis() - mPauseStartTime
        }

        val data = JSONObject()
        data.put("channelID", channelID)
        data.put("channelName", channelName ?: "")
        data.put("TVshowID", TVshowID)
        data.put("TVshowName", TVshowName ?: "")
        data.put("programName", programName ?: "")
        data.put("programID", programID)
        data.put("playType", "AI回看")
        // The segment start comes from startPlayChange, or from startPlayback if no change has
        // been started since.
        data.put("playLengths",((System.currentTimeMillis() - mSegmentStartTime - mSegmentPausedTime)/1000))
        Log.i("AiTvSensorsUtils", "playChangeStop: $data")
        SensorData.track("playChangeStop", data)
        // mPauseStartTime is cleared because the open pause was already added to mPlayPausedTime
        // above. Leaving it set would let resume or stopPlayback add the same span a second time.
        mSegmentPausedTime = 0;
        mPauseStartTime = 0;
    }
    /**
     * Total paused milliseconds for the whole session, subtracted in stopPlayback.
     */
    private var mPlayPausedTime:Long=0;
    /**
     * Time the current pause began, or zero when not paused. pause sets it. resume, both start
     * methods and both stop methods clear it.
     */
    private var mPauseStartTime:Long=0;
    /**
     * Only marks when the pause began. The duration is added later by resume or by either stop
     * method.
     */
    @JvmStatic
    fun pause() {
        Log.i("AiTvSensorsUtils","pause: ")
        mPauseStartTime = System.currentTimeMillis();
    }
    @JvmStatic
    fun resume() {
        Log.i("AiTvSensorsUtils","restart: ")
        // A resume with no pending pause adds nothing, because mPauseStartTime is zero.
        if (mPauseStartTime != 0L){
            mPlayPausedTime += System.currentTimeMillis() - mPauseStartTime;
            // The same interval goes into both totals, since a pause affects the session and the
            // current segment alike.
            mSegmentPausedTime += System.currentTimeMillis() - mPauseStartTime;
        }
        mPauseStartTime = 0;

    }

    /**
     * Forgets the last reported topic, so the next trackPageView is sent for any topic, including
     * the same one.
     */
    @JvmStatic
    fun clear() {
        Log.i("AiTvSensorsUtils","clear: ")
        mTopicId = null
    }
}
