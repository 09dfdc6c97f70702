/*
 * Builds and sends the exposure analytics record for an AI recommendation item, much as the click
 * event does but with an ItemShowAI bean created at construction. beforeTrack gathers page, topic
 * and position fields from the last panel change, the subscribe list and the activity's
 * PlayerViewModel. onTrack then sends them as ITEM_SHOW_AI. Unlike the click event, beforeTrack
 * does not copy the panel IDs, it handles PANEL_TOPICPOSITION, and it computes play-list positions
 * after the topic fields.
 */
package com.renrofen.aitv2.track

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.bean.ItemClickShowType
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.aitv2.room.MediaType
import java.util.LinkedList
import org.json.JSONObject

//曝光AItv推荐项
class TrackEventItemShowAI(mediaProgramme: MediaProgramme?,
                           val context: Context,
                           val eventSource: Int = EVENT_SOURCE_PLAYER,
                           val itemClickShowType: ItemClickShowType = ItemClickShowType.SUBSCRIBE) : BaseTrackEvent() {

    override val trackEventType: TrackEventType = TrackEventType.ITEM_SHOW
    override val needAddInList: Boolean = false

    companion object {
        const val EVENT_SOURCE_PLAYER = 0
        const val EVENT_SOURCE_PANEL = 1
        const val EVENT_SOURCE_SUBSCRIBE_MANAGER = 2
    }

    val trackBean = ItemShowAI(mediaProgramme)
    val mediaProgramme: MediaProgramme?

    init {
        this.mediaProgramme = mediaProgramme
    }

    /**
     * Returns false only when the programme is flagged non-AI or the context is not a
     * FragmentActivity; a null programme continues.
     */
    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {
        if (mediaProgramme?.isAI == false) {
            return false
        }
        if (context !is FragmentActivity) {
            return false
        }
        val playerViewModel = ViewModelProviders.of(context).
                get(PlayerViewModel::class.java)

        // Most recent PANEL_CHANGE event in the list, used only for the panel source's original
        // substance fields.
        val event = getEventLast(TrackEventType.PANEL_CHANGE, list) as TrackEventPanelChange?
        val lastPanel = event?.panelInfo

        // The player and subscribe-manage sources set currentPageType; the panel source does not.
        when (eventSource) {
            EVENT_SOURCE_PLAYER -> {
                trackBean.currentPageType = "player"
            }
            EVENT_SOURCE_PANEL -> {
                lastPanel?.let {
                    trackBean.original_substanceid = it.firstLevelPanelID
                    trackBean.original_substancename = it.firstLevelPanelName
                }
            }
            EVENT_SOURCE_SUBSCRIBE_MANAGER -> {
                trackBean.currentPageType = "subscribemanage"
            }
        }

        when (itemClickShowType) {
            //向右滑动，出现下一级时，上传当前订阅图的Topic位置和名称
            ItemClickShowType.PANEL -> {
                // Returning here skips the position step below, which would do nothing anyway
                // without a programme.
                val media = mediaProgramme ?: return true
                val subscribe = AiSubscribeListUtil.subscribeListLiveData?.value?.find {
                    it.mediaId == media.sourceMediaId
                }
                // NORMAL uses the programme's mediaCode, RECOMMEND a fixed label and LOCAL the
                // current local media value; an unmatched subscription leaves topicName unchanged.
                subscribe?.apply {
                    trackBean.topicName = when (mediaType) {
                        MediaType.NORMAL -> media.mediaCode
                        MediaType.RECOMMEND -> "推荐"
                        MediaType.LOCAL -> GlobalConfig.localMediaLiveData.value.toString()
                    }
                }
                // Zero-based position in the subscribe list; a missing list gives "0" and an
                // unmatched media gives "-1".
                trackBean.topicPosition = (AiSubscribeListUtil.subscribeListLiveData?.value
                        ?.indexOfFirst {
                            it.mediaId == media.sourceMediaId
                        } ?: 0).toString()
            }
            ItemClickShowType.NONE -> {
                trackBean.topicName = ""
                trackBean.topicPosition = ""
            }
            //上传当前的Topic位置
            ItemClickShowType.PANEL_TOPICPOSITION -> {
                mediaProgramme?.also {
                    trackBean.topicPosition = (AiSubscribeListUtil.
                            subscribeListLiveData?.value?.indexOfFirst { media ->
                        media.mediaId == it.sourceMediaId
                    } ?: 0).toString()
                }
            }
            else -> {

            }
        }
        // Skipped for the panel source. Positions are one-based: index 4 in the play list gives
        // module_sort 5. A missing list gives 1 and an unmatched programme gives 0.
        if (eventSource != EVENT_SOURCE_PANEL) {
            mediaProgramme?.also {
                with(playerViewModel) {
                    val mediaList = getOrCreateMediaData(it.sourceMediaId)
                    val indexOf = mediaList.playList.value?.indexOfFirst { cp ->
                        cp.contentId == mediaProgramme?.contentId
                    }
                    trackBean.module_sort = (indexOf ?: 0) + 1
                    trackBean.recommendPosition = ((indexOf ?: 0) + 1).toString()
                }
            }
        }
        return true
    }

    /**
     * Always returns false; exceptions while building or sending the JSON are printed rather than
     * thrown.
     */
    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        try {
            val jsonObject = JSONObject()
            putJsonObject(jsonObject, trackBean)
            sendTrack(SensorTrackType.ITEM_SHOW_AI, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
