/*
 * Reports playback resuming after a pause. beforeTrack finds the latest play and pause events for
 * the same uuid in the shared list, adds the paused span to the play's pauseLength and takes the
 * play's record. onTrack sends that record as a CONTINUE event, and afterTrack calls removeLast
 * with the pause type and uuid.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList
import org.json.JSONObject

class TrackEventContinue(uuid: String) : BaseTrackEvent(uuid) {
    override val trackEventType: TrackEventType
        get() = TrackEventType.CONTINUE
    override val needAddInList: Boolean
        get() = false

    private var trackBean: AITplay? = null

    override fun afterTrack(list: LinkedList<TrackEvent>): Boolean {
        removeLast(TrackEventType.PAUSE, list, uuid)
        return true
    }

    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {
        // Without an earlier play or pause for this uuid, returning false stops the run, so
        // nothing is sent and nothing is removed.
        val play = getEventLast(TrackEventType.PLAY, list, uuid) as TrackEventPlay? ?: return false
        val pause =
            getEventLast(TrackEventType.PAUSE, list, uuid) as TrackEventPause? ?: return false
        // Example: a pause with updateTime 10000 and this continue at 13000 add 3000 to
        // pauseLength.
        play.pauseLength = play.pauseLength + (updateTime - pause.updateTime)
        trackBean = play.trackBean
        trackBean?.apply {
            // The play form comes from the latest full-screen event, looked up without a uuid. If
            // there is none, small-screen playback is used.
            this.playForm =
                (getEventLast(TrackEventType.EnterFullScreen, list) as TrackEventEnterFullScreen?)?.playForm
                    ?: "小屏播放"
        }
        return true
    }

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        trackBean?.also {
            try {
                val json = JSONObject()
                putJsonObject(json, it)
                sendTrack(SensorTrackType.CONTINUE, json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }
}
