/*
 * Sends the AIT_PLAYER_HOMEPAGE_CLICK report from an AITplayerHomePageClick bean that callers fill
 * in directly, because beforeTrack changes nothing and always returns true; an exception while
 * building or sending is only printed.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList

import org.json.JSONObject

/**
 * 播放器按钮点击事件
 */
class TrackEventPlayerBtnClick: BaseTrackEvent() {
    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean = true

    override val needAddInList: Boolean = false

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        try {
            JSONObject().apply {
                putJsonObject(this, trackBean)
            }.run {
                sendTrack(SensorTrackType.AIT_PLAYER_HOMEPAGE_CLICK, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override val trackEventType: TrackEventType = TrackEventType.PLAYER_BTN_CLICK

    val trackBean = AITplayerHomePageClick()

}
