/*
 * Sends the TINTERACTION_HOMEPAGE_CLICK report for a button pressed on a programme. beforeTrack
 * copies the programme's content and media-account fields, plus the button name, into a private
 * AITinteractionHomePageClick bean, then refines mediaType from the subscribed list. onTrack
 * serializes that bean and sends it.
 */
package com.renrofen.aitv2.track

import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.room.MediaType

import java.util.LinkedList

import org.json.JSONObject

class TrackEventTinteractionHomePageClick(
    val mediaProgramme: MediaProgramme,
    private val btnName: String
) : BaseTrackEvent() {

    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {

        trackBean.apply {
            this.substanceid = mediaProgramme.contentId
            this.substancename = mediaProgramme.title
            this.systemSource = mediaProgramme.systemSource
            this.contentType = mediaProgramme.contentType
            this.medianumID = mediaProgramme.mediaId
            this.medianumNM = mediaProgramme.mediaCode

            this.buttonName = btnName
            this.medianumNM = mediaProgramme.mediaCode
            // Default label, kept when the subscribed list is null, not yet loaded, or holds no
            // entry with this mediaId.
            this.mediaType = "其它"
            this.mediafirstLevelProgramType = mediaProgramme.mediaVideoType
            this.mediasecondLevelProgramType = mediaProgramme.mediaVideoClass
        }

        // 已订阅列表中找到该媒体号时，按其类型覆盖 mediaType
        AiSubscribeListUtil.subscribeListLiveData?.value?.run {
            // Only the first entry whose mediaId matches counts, so later duplicates in the list
            // are ignored.
            firstOrNull { it.mediaId == trackBean.medianumID }?.run {
                // Maps each MediaType to its Chinese label: NORMAL keeps the default, while
                // RECOMMEND and LOCAL replace it.
                trackBean.mediaType = when(this.mediaType) {
                    MediaType.NORMAL -> "其它"
                    MediaType.RECOMMEND -> "推荐"
                    MediaType.LOCAL -> "本地"
                }
            }
        }?: return true
        // beforeTrack returns true on every path.
        return true
    }

    override val needAddInList: Boolean = false

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        try {
            JSONObject().apply {
                putJsonObject(this, trackBean)
            }.run {
                sendTrack(SensorTrackType.TINTERACTION_HOMEPAGE_CLICK, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override val trackEventType: TrackEventType = TrackEventType.TINTERACTION_HOMEPAGE_CLICK

    private val trackBean = AITinteractionHomePageClick()

}
