/*
 * Builds and sends a media homepage click event from whichever of a media page, a column or a
 * search program was passed in. beforeTrack copies the fields of each non-null source into
 * trackBean and then defers to the base class. onTrack writes trackBean into a JSON object and
 * sends it under MEDIA_HOMEPAGE_CLICK, printing and swallowing any exception.
 */
package com.renrofen.aitv2.track

import com.renrofen.aitv2.bean.AiColumn
import com.renrofen.aitv2.bean.AiMediaPage
import com.renrofen.aitv2.bean.SearchProgram

import java.util.LinkedList

import org.json.JSONObject

class TrackEventMediaHomePageClick(
    private val aiMediaPage: AiMediaPage? = null,
    private val aiColumn: AiColumn? = null,
    private val searchProgram: SearchProgram? = null
) : BaseTrackEvent() {

    val trackBean: AITmediaHomePageClick = AITmediaHomePageClick()

    override val needAddInList: Boolean
        get() = false

    override val trackEventType: TrackEventType
        get() = TrackEventType.MEDIA_HOMEPAGE_CLICK

    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {
        aiMediaPage?.let {
            trackBean.medianumID = it.id.toString()
            trackBean.medianumNM = it.name
            trackBean.mediafirstLevelProgramType = it.videoType
            trackBean.mediasecondLevelProgramType = it.videoClass
        }

        aiColumn?.let {
            trackBean.substanceid = it.id.toString()
            trackBean.substancename = it.title
            trackBean.contentType = it.contentType
            trackBean.topicName = "热门栏目"
            trackBean.topicPosition = "0"
            trackBean.recommendTitle = it.title
        }

        // This block runs after the column block, so when both are given, the search program's id,
        // name, contentType, topicName and recommendTitle win. topicPosition still keeps the
        // column's "0".
        searchProgram?.let {
            trackBean.substanceid = it.contentId
            trackBean.substancename = it.title
            trackBean.contentType = it.contentType
            trackBean.topicName = "全部节目"
            trackBean.recommendTitle = it.title
        }

        return super.beforeTrack(list)
    }

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        try {
            val jsonObject = JSONObject()
            putJsonObject(jsonObject, trackBean)
            sendTrack(SensorTrackType.MEDIA_HOMEPAGE_CLICK, jsonObject)
        } catch (e :Exception) {
            e.printStackTrace()
        }
        return true
    }
}
