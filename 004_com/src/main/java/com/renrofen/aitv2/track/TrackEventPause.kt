/*
 * Reports a pause by reusing the AITplay bean of the TrackEventPlay that getEventLast returns for
 * PLAY and this uuid. beforeTrack returns false when there is no such play event. Otherwise it
 * refreshes playForm from the latest full-screen event, and onTrack sends the bean under PAUSE.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList

import org.json.JSONObject

class TrackEventPause(uuid: String) : BaseTrackEvent(uuid) {

    private var trackBean: AITplay? = null

    override val needAddInList: Boolean
        get() = true

    override val trackEventType: TrackEventType
        get() = TrackEventType.PAUSE

    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {
        val event: TrackEventPlay = getEventLast(TrackEventType.PLAY, list, uuid) as TrackEventPlay? ?: return false
        // This assigns a reference, not a copy, so the playForm set next also changes the play
        // event's own bean.
        trackBean = event.trackBean
        trackBean?.let {
            val track: TrackEventEnterFullScreen? = getEventLast(TrackEventType.EnterFullScreen, list) as TrackEventEnterFullScreen?
            it.playForm = track?.playForm ?: "小屏播放"
        }
        return true
    }

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        trackBean?.let {
            try {
                val jsonObject = JSONObject()
                putJsonObject(jsonObject, it)
                sendTrack(SensorTrackType.PAUSE, jsonObject)
            } catch (e :Exception) {
                e.printStackTrace()
            }
        }
        return true
    }
}
