/*
 * Reports a seek within the current playback as either a fast-forward or a rewind. beforeTrack
 * takes the AITplay bean of the latest PLAY event with the same uuid and fills playForm from the
 * latest EnterFullScreen event. onTrack adds the formatted from and to positions, then picks the
 * report type from their order.
 */
package com.renrofen.aitv2.track

import com.renrofen.aitv2.player.utils.PlayerTimeUtils

import java.util.LinkedList

import org.json.JSONObject

/**
 *
 * 快进、快退事件
 *
 */

class TrackEventSeek(
    uuid: String,
    val from: Long,
    val to: Long
) : BaseTrackEvent(uuid) {

    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {
        (getEventLast(TrackEventType.PLAY, list, this.uuid) as TrackEventPlay?)?.run {
            val playTrackBean = this.trackBean
            this@TrackEventSeek.trackBean = playTrackBean
            playTrackBean?.run {
                val event = this@TrackEventSeek.getEventLast(TrackEventType.EnterFullScreen,list) as TrackEventEnterFullScreen?
                playForm = event?.playForm ?: "小屏播放"
            }
            // Returns true only when a PLAY event with this uuid was found; otherwise it returns
            // false and trackBean stays null, so onTrack sends nothing.
            return true
        }?: return false
    }

    override val needAddInList: Boolean = false

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        try {

            trackBean?.run {
                JSONObject().apply {
                    putJsonObject(this, this@run)
                    this.put("fromProgressBarTime", PlayerTimeUtils.timeFormat(from.toInt()))
                    this.put("toProgressBarTime", PlayerTimeUtils.timeFormat(to.toInt()))
                }.run {
                    // Equal positions count as a rewind; for example, from 30000 to 10000 sends
                    // REWIND, and from 10000 to 30000 sends FAST_FORWARD.
                    if(from < to) {
                        sendTrack(SensorTrackType.FAST_FORWARD, this)
                    } else {
                        sendTrack(SensorTrackType.REWIND, this)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private var trackBean: AITplay? = null

    override val trackEventType: TrackEventType = TrackEventType.SEEK

}
