/*
 * Player media-change tracking event with needAddInList false; onTrack sends AIT_MEDIA_CHANGE with
 * an empty JSON object, prints any exception and always returns false.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList
import org.json.JSONObject

class TrackEventMediaChange : BaseTrackEvent() {
    override val trackEventType: TrackEventType = TrackEventType.PLAYER_MEDIA_CHANGE
    override val needAddInList: Boolean = false

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        try {
            val jsonObject = JSONObject()
            sendTrack(SensorTrackType.AIT_MEDIA_CHANGE, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

}
