/*
 * Sends the AIT_USERS_SUBSCRIPTION report for a media account. beforeTrack copies the four
 * constructor values into the AITusersSubscription bean and always returns true. onTrack
 * serializes the bean and sends it, printing any exception instead of throwing.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList

import org.json.JSONObject

class TrackEventUsersSub(
                        val mediaId: String,
                        val mediaCode: String,
                        private val btnName: String,
                        private val subSource: String): BaseTrackEvent() {
    override val needAddInList: Boolean = false

    override val trackEventType: TrackEventType = TrackEventType.USERS_SUB

    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {
        trackBean.apply {
            this.buttonName = btnName
            this.medianumID = this@TrackEventUsersSub.mediaId
            this.medianumNM = this@TrackEventUsersSub.mediaCode
            this.subscriptionSource = subSource
        }
        return true
    }

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        try {
            JSONObject().apply {
                putJsonObject(this, this@TrackEventUsersSub.trackBean)
            }.run {
                sendTrack(SensorTrackType.AIT_USERS_SUBSCRIPTION, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Public, so callers may set further fields; beforeTrack overwrites only buttonName,
     * medianumID, medianumNM and subscriptionSource.
     */
    val trackBean = AITusersSubscription()
}
