/*
 * Sends the PLAY_TRUE report for the real start of playback. beforeTrack borrows the AITplay bean
 * of the latest PLAY event with the same uuid and stamps that event's startTime. onTrack
 * serializes the bean and sends it.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList

import org.json.JSONObject

/**
 * 真正开始播放事件
 */
class TrackEventPlayTrue(uuid: String) : BaseTrackEvent(uuid) {

    override val needAddInList: Boolean = false

    override val trackEventType: TrackEventType = TrackEventType.PLAY_TRUE

    var trackBean: AITplay? = null

    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {

        (getEventLast(TrackEventType.PLAY, list, uuid) as TrackEventPlay?)?.apply {
            this@TrackEventPlayTrue.trackBean = this.trackBean
            // Writes into the earlier PLAY event, not this one.
            this.startTime = this@TrackEventPlayTrue.updateTime
            this@TrackEventPlayTrue.trackBean?.run {
                // Takes the latest EnterFullScreen event of any uuid, since no uuid is passed; if
                // there is none, playForm falls back to the small-screen label.
                val event = this@TrackEventPlayTrue.getEventLast(TrackEventType.EnterFullScreen,list) as TrackEventEnterFullScreen?
                playForm = event?.playForm ?: "小屏播放"
            }
        }?: return false

        return true
    }

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        try {
            trackBean?.run {
                JSONObject().apply {
                    putJsonObject(this, this@run)
                }.run {
                    sendTrack(SensorTrackType.PLAY_TRUE, this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
