/*
 * Sends the SUBSCRIPTION_HOMEPAGE_CLICK report. When a Media is given, beforeTrack copies its
 * mediaId and mediaCode into the AITsubscriptionHomePageClick bean before deferring to the base
 * check; with no Media, the bean keeps whatever callers set.
 */
package com.renrofen.aitv2.track

import com.renrofen.aitv2.room.Media

import java.util.LinkedList

import org.json.JSONObject

class TrackEventSubscriptionHomePageClick(val media: Media? = null) : BaseTrackEvent() {

    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {
        media?.run {
            trackBean.substanceid = this.mediaId
            trackBean.substancename = this.mediaCode
            trackBean.recommendTitle = this.mediaCode
        }
        return super.beforeTrack(list)
    }

    override val needAddInList: Boolean = false

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        try {
            JSONObject().apply {
                putJsonObject(this, trackBean)
            }.run {
                sendTrack(SensorTrackType.SUBSCRIPTION_HOMEPAGE_CLICK, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Unlike the sibling events, this onTrack returns true, even when sending threw.
        return true
    }

    override val trackEventType: TrackEventType = TrackEventType.SUBSCRIPTION_HOMEPAGE_CLICK

    val trackBean = AITsubscriptionHomePageClick()

}
