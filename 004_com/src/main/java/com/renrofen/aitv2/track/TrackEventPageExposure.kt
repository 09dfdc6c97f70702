/*
 * Sends a page exposure event: onTrack writes trackBean into a JSON object and sends it under
 * PAGE_EXPOSURE, printing any exception and always returning true.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList

import org.json.JSONObject

class TrackEventPageExposure : BaseTrackEvent() {

    val trackBean: AITpageExposure = AITpageExposure()

    override val needAddInList: Boolean
        get() = false

    override val trackEventType: TrackEventType
        get() = TrackEventType.PAGE_EXPOSURE


    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        try {
            val jsonObject = JSONObject()
            putJsonObject(jsonObject, trackBean)
            sendTrack(SensorTrackType.PAGE_EXPOSURE, jsonObject)
        } catch (e :Exception) {
            e.printStackTrace()
        }
        return true
    }
}
