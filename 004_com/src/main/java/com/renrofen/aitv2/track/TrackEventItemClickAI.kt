/*
 * Builds and sends the item-click analytics record for an AI programme. The constructor wraps the
 * programme in an ItemClickAI bean. beforeTrack fills that bean from the event list, the
 * activity's PlayerViewModel and the subscribe list. onTrack then turns the bean into JSON and
 * sends it as ITEM_CLICK_AI, so beforeTrack must run first for the record to carry panel, page and
 * position fields. eventSource decides the page fields and clickShowType decides the topic fields.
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

//点击AItv穿项目的埋点
class TrackEventItemClickAI(mediaProgramme: MediaProgramme?, context: Context, val eventSource: Int = EVENT_SOURCE_PLAYER, val clickShowType: ItemClickShowType = ItemClickShowType.SUBSCRIBE) :
        BaseTrackEvent() {

    /**
     * Values for eventSource; they decide currentPageType and whether the play-list position is
     * computed.
     */
    companion object {
        const val EVENT_SOURCE_PLAYER = 0
        const val EVENT_SOURCE_PANEL = 1
        const val EVENT_SOURCE_SUBSCRIBE_MANAGER = 2
    }

    override val trackEventType: TrackEventType = TrackEventType.ITEM_CLICK
    override val needAddInList: Boolean = false
    val context: Context
    val mediaProgramme: MediaProgramme?
    val trackBean: ItemClickAI

    init {
        this.mediaProgramme = mediaProgramme
        this.context = context
        trackBean = ItemClickAI(mediaProgramme)
    }

    /**
     * Returns false to stop tracking when the programme is flagged non-AI or the context is not a
     * FragmentActivity; a null programme still passes. Otherwise it fills trackBean and returns
     * true.
     */
    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {

        if (mediaProgramme != null && !mediaProgramme!!.isAI) {
            return false
        }
        // ViewModelProviders.of is called with this context as a FragmentActivity to reach the
        // activity's PlayerViewModel, so any other context ends tracking here.
        if (context !is FragmentActivity) {
            return false
        }
        val playerViewModel = ViewModelProviders.of(context).get(PlayerViewModel::class.java)

        //获取panel changed
        val event = getEventLast(TrackEventType.PANEL_CHANGE, list) as TrackEventPanelChange?

        val lastPanel = event?.panelInfo
        // Copied for every event source whenever an earlier PANEL_CHANGE is in the list; otherwise
        // the panel fields stay as the bean was built.
        lastPanel?.let {
            //topic所在面板的信息
            trackBean.firstLevelPanelID = it.firstLevelPanelID
            trackBean.firstLevelPanelName = it.firstLevelPanelName
            trackBean.secondLevelPanelID = it.secondLevelPanelID
            trackBean.secondLevelPanelName = it.secondLevelPanelName
        }
        when (eventSource) {
            //当前页面的类型
            EVENT_SOURCE_PLAYER -> {
                trackBean.currentPageType = "player"
            }
            // The panel source leaves currentPageType unset and records the first-level panel as
            // the original substance instead.
            EVENT_SOURCE_PANEL -> {
                //选集页面时，
                lastPanel?.let {
                    trackBean.original_substanceid = it.firstLevelPanelID
                    trackBean.original_substancename = it.firstLevelPanelName
                }
            }
            EVENT_SOURCE_SUBSCRIBE_MANAGER -> {
                trackBean.currentPageType = "subscribemanage"
            }
        }
        // Positions are one-based: a programme at index 2 of its media play list gives module_sort
        // 3 and recommendPosition "3". A missing play list counts as index 0, giving 1, and a
        // programme not in the list gives -1, so 0.
        if (eventSource != EVENT_SOURCE_PANEL) {
            mediaProgramme?.also {
                with(playerViewModel) {
                    //从加载的列表中获取推荐位置
                    val mediaList = getOrCreateMediaData(it.sourceMediaId)
                    val indexOf = mediaList.playList.value?.indexOfFirst { cp ->
                        cp.contentId == mediaProgramme?.contentId
                    }
                    trackBean.module_sort = (indexOf ?: 0) + 1
                    trackBean.recommendPosition = ((indexOf ?: 0) + 1).toString()
                }
            }
        }
        when (clickShowType) {
            //向右滑动，出现下一级面板时，
            ItemClickShowType.PANEL -> {
                // Without a programme there is nothing to look up, and the positions above are
                // already set, so tracking still goes ahead.
                val media = mediaProgramme ?: return true
                //需要上传当前订阅的图列表的Topic位置和名称
                val subscribe = AiSubscribeListUtil.subscribeListLiveData?.value?.find {
                    it.mediaId == media.sourceMediaId
                }
                // If the programme's media is not in the subscribe list, topicName is left
                // unchanged.
                subscribe?.apply {
                    trackBean.topicName = when (mediaType) {
                        //单剧
                        MediaType.NORMAL -> media.mediaCode
                        //推荐
                        MediaType.RECOMMEND -> {
                            "推荐"
                        }
                        //本地
                        MediaType.LOCAL -> {
                            GlobalConfig.localMediaLiveData.value.toString()
                        }
                    }
                }
                // Zero-based index in the subscribe list, unlike the one-based recommendPosition.
                trackBean.topicPosition = AiSubscribeListUtil.subscribeListLiveData?.value
                        ?.indexOfFirst {
                            it.mediaId == media.sourceMediaId
                        }.toString()
            }
            // NONE blanks both topic fields; other show types leave them as they are.
            ItemClickShowType.NONE -> {
                trackBean.topicName = ""
                trackBean.topicPosition = ""
            }
            else -> {
            }
        }
        return true
    }

    /**
     * Always returns false; any exception while building or sending the JSON is printed and
     * swallowed.
     */
    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        //点击事件，上传相关信息
        try {
            val jsonObject = JSONObject()
            putJsonObject(jsonObject, trackBean)
            sendTrack(SensorTrackType.ITEM_CLICK_AI, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false

    }
}
