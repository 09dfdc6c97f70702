/*
 * Sends analytics events through SensorDataSdk for the AI playback screens: content clicks, page
 * views, and playback start, stop and program-change events. Each event is built as a JSONObject
 * in which null strings become empty strings. The event is tracked against a sensor target taken
 * from the given context or from the current activity. Page views are deduplicated through the
 * shared last topic id, which clearTopicId resets. Play lengths come from shared timestamps:
 * aiPlayture starts the channel clock, playChangeStart starts the program clock, pause and restart
 * collect paused time, and aiStop and playChangeStop report elapsed seconds minus that paused
 * time.
 */
package com.renrofen.plugin.aitv.util

import android.content.Context
import android.util.Log

import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.aitv.AiPlayerActivity

import org.json.JSONObject

object AiTvSensorsUtils {
    const val TAG = "AiTvSensorsUtils"
    private const val SENSORS_EVENT_KEY_AI_PAGE_VIEW = "AIPageView"
    private const val SENSORS_EVENT_KEY_AI_CONTENT_CLICK = "AIContentClick"

    /**
     * Sent as playType in every playback event in this object.
     */
    private const val SENSORS_EVENT_VALUE_AI_PLAY_TYPE = "AI回看"

    var mTopicName = ""
    var mTopicPosition = ""
    var mRecommendPosition = ""

    fun aiContentClick(
            topicName: String?,
            topicID: String?,
            topicPosition: String?,
            recommendPosition: String?,
            channelID: String?,
            channelName: String?,
            tvshowId: String?,
            tvshowName: String?
    ) {
        val json = JSONObject()
        json.put("topicName", topicName ?: "")
        json.put("topicID", topicID ?: "")
        json.put("topicPosition", topicPosition ?: "")
        json.put("recommendPosition", recommendPosition ?: "")
        json.put("channelID", channelID ?: "")
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvshowId ?: "")
        json.put("TVshowName", tvshowName ?: "")
        Log.i(TAG, "aiContentClick: $json")

        // Unlike aiPageView, a click also sets the topic fields through setPubValue before
        // tracking; if the current activity has no sensor target, nothing is sent.
        SensorDataSdk.getSensorTarget(ActivityStacks.get().currentActivity)?.run {
            setPubValue(SensorDataSdk.PubData("topicID", topicID ?: ""))
            setPubValue(SensorDataSdk.PubData("topicName", topicName ?: ""))
            setPubValue(SensorDataSdk.PubData("topicPosition", topicPosition ?: ""))
            setPubValue(SensorDataSdk.PubData("recommendPosition", recommendPosition ?: ""))
            trackEvent(SENSORS_EVENT_KEY_AI_CONTENT_CLICK, json)
        }
    }

    /**
     * Topic id of the last page view sent; null at start and after clearTopicId.
     */
    var mTopicID: String? = null

    fun aiPageView(
            topicName: String?,
            topicID: String?,
            topicPosition: String?,
            recommendPosition: String?,
            channelID: String?,
            channelName: String?,
            tvshowId: String?,
            tvshowName: String?
    ) {
        // Repeat page views for the same topic are dropped until the topic changes or clearTopicId
        // runs; because mTopicID starts as null, a null topicID is also dropped at that point.
        if (mTopicID == topicID) {
            Log.i(TAG, "aiPageView: mTopicId = $mTopicID topicID = $topicID")
            return
        }
        mTopicID = topicID

        val json = JSONObject()
        json.put("topicName", topicName ?: "")
        json.put("topicID", topicID ?: "")
        json.put("topicPosition", topicPosition ?: "")
        json.put("recommendPosition", recommendPosition ?: "")
        json.put("channelID", channelID ?: "")
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvshowId ?: "")
        json.put("TVshowName", tvshowName ?: "")
        Log.i(TAG, "aiPageView: $json")

        SensorDataSdk.getSensorTarget(ActivityStacks.get().currentActivity)?.let { sensorData ->
            sensorData.trackEvent(SENSORS_EVENT_KEY_AI_PAGE_VIEW, json)
        }
    }

    /**
     * Timing state shared by the playback events: start times are wall-clock milliseconds, the
     * pause totals are milliseconds, and mPauseStartTime is 0 while no pause is open.
     */
    private var mCurrentChannelId: Int = 0
    private var mCurrentProgramId: Int = 0
    private var mChannelStartTime: Long = 0
    private var mChannelPauseTotal: Long = 0
    private var mProgramStartTime: Long = 0
    private var mProgramPauseTotal: Long = 0
    private var mPauseStartTime: Long = 0

    fun aiPlayture(
            context: Context,
            channelID: Int,
            channelName: String?,
            tvshowId: Int,
            tvshowName: String?,
            programName: String?,
            programID: Int
    ) {
        // Starting a channel resets both clocks and both pause totals, so pauses from an earlier
        // session never count toward this one.
        mCurrentChannelId = channelID
        mChannelStartTime = System.currentTimeMillis()
        mChannelPauseTotal = 0
        mProgramStartTime = System.currentTimeMillis()
        mProgramPauseTotal = 0
        mPauseStartTime = 0

        val json = JSONObject()
        json.put("channelID", channelID)
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvshowId)
        json.put("TVshowName", tvshowName ?: "")
        json.put("programName", programName ?: "")
        json.put("programID", programID)
        json.put("playType", SENSORS_EVENT_VALUE_AI_PLAY_TYPE)
        Log.i(TAG, "aiPlayture: $json")

        // Inside the player activity, the event goes to that activity's sensor target; from any
        // other context it gets empty panel and topic fields and goes to the current activity's
        // target. The other three playback events branch the same way.
        if (context is AiPlayerActivity) {
            SensorDataSdk.getSensorTarget(context)?.let { sensorTarget ->
                sensorTarget.trackEvent("AIPlayTure", json)
            }
        } else {
            json.put("firstLevelPanelID", "")
            json.put("firstLevelPanelName", "")
            json.put("secondLevelPanelID", "")
            json.put("secondLevelPanelName", "")
            json.put("topicName", "")
            json.put("topicID", "")
            json.put("topicPosition", "")
            json.put("recommendPosition", "")
            SensorDataSdk.getSensorTarget(ActivityStacks.get().currentActivity)?.let { sensorTarget ->
                sensorTarget.trackEvent("AIPlayTure", json)
            }
        }
    }

    fun aiStop(
            context: Context,
            channelID: Int,
            channelName: String?,
            tvshowId: Int,
            tvshowName: String?,
            programName: String?,
            programID: Int
    ) {
        val json = JSONObject()
        json.put("channelID", channelID)
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvshowId)
        json.put("TVshowName", tvshowName ?: "")
        json.put("programName", programName ?: "")
        json.put("programID", programID)
        json.put("playType", SENSORS_EVENT_VALUE_AI_PLAY_TYPE)
        // A pause still open at stop is added to the channel total, so playLengths leaves it out.
        if (mPauseStartTime != 0L) {
            mChannelPauseTotal += System.currentTimeMillis() - mPauseStartTime
        }
        // Whole seconds by integer division: a start at 0 and a stop at 125_500 with 20_000 paused
        // gives 105.
        json.put("playLengths", (System.currentTimeMillis() - mChannelStartTime - mChannelPauseTotal) / 1000)
        Log.i(TAG, "aiStop: $json")

        if (context is AiPlayerActivity) {
            SensorDataSdk.getSensorTarget(context)?.let { sensorTarget ->
                sensorTarget.trackEvent("AIStop", json)
            }
        } else {
            json.put("firstLevelPanelID", "")
            json.put("firstLevelPanelName", "")
            json.put("secondLevelPanelID", "")
            json.put("secondLevelPanelName", "")
            json.put("topicName", "")
            json.put("topicID", "")
            json.put("topicPosition", "")
            json.put("recommendPosition", "")
            SensorDataSdk.getSensorTarget(ActivityStacks.get().currentActivity)?.let { sensorTarget ->
                sensorTarget.trackEvent("AIStop", json)
            }
        }

        // With every timer cleared there is no open pause, so a later restart adds nothing until
        // pause is called again.
        mChannelStartTime = 0
        mChannelPauseTotal = 0
        mProgramStartTime = 0
        mProgramPauseTotal = 0
        mPauseStartTime = 0
    }

    fun playChangeStart(
            context: Context,
            channelID: Int,
            channelName: String?,
            tvshowId: Int,
            tvshowName: String?,
            programName: String?,
            programID: Int
    ) {
        // Only the program clock is reset here; the channel clock keeps running across program
        // changes, so aiStop measures the whole channel session.
        mCurrentProgramId = programID
        mProgramStartTime = System.currentTimeMillis()
        mProgramPauseTotal = 0
        mPauseStartTime = 0

        val json = JSONObject()
        json.put("channelID", channelID)
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvshowId)
        json.put("TVshowName", tvshowName ?: "")
        json.put("programName", programName ?: "")
        json.put("programID", programID)
        json.put("playType", SENSORS_EVENT_VALUE_AI_PLAY_TYPE)
        Log.i(TAG, "playChangeStart: $json")

        if (context is AiPlayerActivity) {
            SensorDataSdk.getSensorTarget(context)?.let { sensorTarget ->
                sensorTarget.trackEvent("playChangeStart", json)
            }
        } else {
            json.put("firstLevelPanelID", "")
            json.put("firstLevelPanelName", "")
            json.put("secondLevelPanelID", "")
            json.put("secondLevelPanelName", "")
            json.put("topicName", "")
            json.put("topicID", "")
            json.put("topicPosition", "")
            json.put("recommendPosition", "")
            SensorDataSdk.getSensorTarget(ActivityStacks.get().currentActivity)?.let { sensorTarget ->
                sensorTarget.trackEvent("playChangeStart", json)
            }
        }
    }

    fun playChangeStop(
            context: Context,
            channelID: Int,
            channelName: String?,
            tvshowId: Int,
            tvshowName: String?,
            programName: String?,
            programID: Int
    ) {
        // An open pause counts toward both the channel and the program totals.
        if (mPauseStartTime != 0L) {
            mChannelPauseTotal += System.currentTimeMillis() - mPauseStartTime
            mProgramPauseTotal += System.currentTimeMillis() - mPauseStartTime
        }

        val json = JSONObject()
        json.put("channelID", channelID)
        json.put("channelName", channelName ?: "")
        json.put("TVshowID", tvshowId)
        json.put("TVshowName", tvshowName ?: "")
        json.put("programName", programName ?: "")
        json.put("programID", programID)
        json.put("playType", SENSORS_EVENT_VALUE_AI_PLAY_TYPE)
        // A program started at 50_000 and stopped at 80_000 with 5_000 paused gives playLengths
        // 25.
        json.put("playLengths", (System.currentTimeMillis() - mProgramStartTime - mProgramPauseTotal) / 1000)
        Log.i(TAG, "playChangeStop: $json")

        if (context is AiPlayerActivity) {
            SensorDataSdk.getSensorTarget(context)?.let { sensorTarget ->
                sensorTarget.trackEvent("playChangeStop", json)
            }
        } else {
            json.put("firstLevelPanelID", "")
            json.put("firstLevelPanelName", "")
            json.put("secondLevelPanelID", "")
            json.put("secondLevelPanelName", "")
            json.put("topicName", "")
            json.put("topicID", "")
            json.put("topicPosition", "")
            json.put("recommendPosition", "")
            SensorDataSdk.getSensorTarget(ActivityStacks.get().currentActivity)?.let { sensorTarget ->
                sensorTarget.trackEvent("playChangeStop", json)
            }
        }

        // mProgramStartTime is left as it is; clearing mPauseStartTime stops a later restart from
        // adding the pause that was just counted a second time.
        mProgramPauseTotal = 0
        mPauseStartTime = 0
    }

    fun pause() {
        Log.i(TAG, "pause: ")
        // Only the latest pause start is kept, so calling pause twice without restart measures the
        // pause from the second call.
        mPauseStartTime = System.currentTimeMillis()
    }

    fun restart() {
        Log.i(TAG, "restart: ")
        // A pause at 10_000 and a restart at 14_000 add 4_000 to both totals; a restart with no
        // open pause changes nothing.
        if (mPauseStartTime != 0L) {
            mChannelPauseTotal += System.currentTimeMillis() - mPauseStartTime
            mProgramPauseTotal += System.currentTimeMillis() - mPauseStartTime
        }
        mPauseStartTime = 0
    }

    /**
     * Allows the next aiPageView to be sent even for the topic that was reported last.
     */
    fun clearTopicId() {
        Log.i(TAG, "clear: ")
        mTopicID = null
    }
}
