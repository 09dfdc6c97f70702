/*
 * Reports the end of a playback with its watched length, then removes the play and pause events
 * for this uuid. beforeTrack needs the matching TrackEventPlay and returns false without it; it
 * folds the last pause into pauseLength and computes playLength. onTrack passes playLength divided
 * by 1000 to sendWatchDuration and sends the play bean with playLengths under STOP. afterTrack
 * then calls removeLast for PLAY and PAUSE.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList

import kotlin.math.max

import org.json.JSONObject

class TrackEventPlayStop(uuid: String) : BaseTrackEvent(uuid) {

    private var trackBean: AITplay? = null
    private var playLength: Long = 0

    override val needAddInList: Boolean
        get() = false

    override val trackEventType: TrackEventType
        get() = TrackEventType.STOP


    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {
        val event: TrackEventPlay? = getEventLast(TrackEventType.PLAY, list, uuid) as TrackEventPlay?
        event?.let {
            val pause: TrackEventPause? = getEventLast(TrackEventType.PAUSE, list, uuid) as TrackEventPause?
            pause?.let { p ->
                it.pauseLength = it.pauseLength + (updateTime - p.updateTime)
            }
            playLength = if (it.startTime == 0L) {
                0
            } else {
                // Example: startTime 1000, updateTime 61000 and pauseLength 5000 give 55000; max
                // keeps the result at 0 or above.
                max((updateTime - it.startTime) - it.pauseLength, 0L)
            }
            trackBean = it.trackBean
            trackBean?.let { t ->
                val track: TrackEventEnterFullScreen? = getEventLast(TrackEventType.EnterFullScreen, list) as TrackEventEnterFullScreen?
                t.playForm = track?.playForm ?: "小屏播放"
            }
        } ?: return false
        return true
    }

    override fun afterTrack(list: LinkedList<TrackEvent>): Boolean {
        removeLast(TrackEventType.PLAY, list, uuid)
        removeLast(TrackEventType.PAUSE, list, uuid)
        return true
    }

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        sendWatchDuration(playLength / 1000)
        trackBean?.let {
            try {
                val jsonObject = JSONObject()
                putJsonObject(jsonObject, it)
                // Integer division truncates, so 55999 becomes 55.
                jsonObject.put("playLengths", (playLength / 1000).toInt())
                sendTrack(SensorTrackType.STOP, jsonObject)
            } catch (e :Exception) {
                e.printStackTrace()
            }
        }
        return true
    }
}
