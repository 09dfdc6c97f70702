/*
 * Builds the play event for one playback, keyed by uuid, from mediaProgramme plus context taken
 * from the event list. beforeTrack returns false when mediaProgramme is null or no panel change
 * event is found. Otherwise it fills trackBean with panel, content, play form, media and
 * subscription fields, and onTrack sends it under PLAY. TrackEventPause and TrackEventPlayStop
 * reuse this trackBean, and TrackEventPlayStop computes the play length from startTime and
 * pauseLength.
 */
package com.renrofen.aitv2.track

import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.bean.ProgrammeType
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.player.viewmodel.PlayerType
import com.renrofen.aitv2.room.MediaType

import java.util.LinkedList

import org.json.JSONObject

class TrackEventPlay(uuid: String) : BaseTrackEvent(uuid) {

    /**
     * Required input: when it is null, beforeTrack returns false without filling trackBean.
     */
    var mediaProgramme: MediaProgramme? = null

    /**
     * Compared against updateTime by TrackEventPlayStop, which treats 0 as never started and
     * reports a play length of 0.
     */
    var startTime: Long = 0

    /**
     * TrackEventPlayStop adds the gap from the last pause to the stop here, then subtracts the
     * total from the play length.
     */
    var pauseLength: Long = 0

    val trackBean: AITplay = AITplay()

    override val needAddInList: Boolean
        get() = true

    override val trackEventType: TrackEventType
        get() = TrackEventType.PLAY

    /**
     * Decides how topicName and topicPosition are set below; only NOR looks them up in the
     * subscribe list.
     */
    var playerType: PlayerType = PlayerType.NOR

    var columnId: String = ""
    var columnName: String = ""

    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {
        mediaProgramme?.let { aiPlayer ->
            val event: TrackEventPanelChange = getEventLast(TrackEventType.PANEL_CHANGE, list) as TrackEventPanelChange? ?: return false
            event.panelInfo.let {
                trackBean.firstLevelPanelID = it.firstLevelPanelID
                trackBean.firstLevelPanelName = it.firstLevelPanelName
                trackBean.secondLevelPanelID = it.secondLevelPanelID
                trackBean.secondLevelPanelName = it.secondLevelPanelName
            }

            // The id and title go into a different field pair for VOD, live and seekable live; any
            // other content type sets none of them.
            when (aiPlayer.contentType) {
                ProgrammeType.TENCENT_VOD.value, ProgrammeType.NEWTV_VOD.value -> {
                    trackBean.cpID = aiPlayer.contentId
                    trackBean.cpName = aiPlayer.title
                    trackBean.columnID = columnId
                    trackBean.columnName = columnName
                }
                ProgrammeType.TENCENT_LIVE.value, ProgrammeType.NEWTV_LIVE.value -> {
                    trackBean.channelID = aiPlayer.contentId
                    trackBean.channelName = aiPlayer.title
                    trackBean.columnID = columnId
                    trackBean.columnName = columnName
                }
                ProgrammeType.TENCENT_CAN_SEEK_LIVE.value -> {
                    trackBean.returnProgramID = aiPlayer.contentId
                    trackBean.returnProgramName = aiPlayer.title
                    trackBean.returnColumnID = columnId
                    trackBean.returnColumnName = columnName
                }
            }
            trackBean.systemSource = aiPlayer.systemSource
            trackBean.contentType = aiPlayer.contentType
            trackBean.firstLevelProgramType = aiPlayer.contentVideoType
            trackBean.secondLevelProgramType = aiPlayer.contentVideoClass
            trackBean.playType = when (aiPlayer.contentType) {
                ProgrammeType.TENCENT_VOD.value, ProgrammeType.NEWTV_VOD.value -> "点播"
                ProgrammeType.NEWTV_LIVE.value, ProgrammeType.TENCENT_LIVE.value -> "直播"
                ProgrammeType.TENCENT_CAN_SEEK_LIVE.value -> "回看"
                else -> ""
            }
            trackBean.playid = uuid
            // When no matching event is in the list, the defaults are playPosition "panel" and
            // playForm "小屏播放".
            val track: TrackEventEnterFullActivity? = getEventLast(TrackEventType.EnterFullActivity, list) as TrackEventEnterFullActivity?
            trackBean.playPosition = track?.playPosition ?: "panel"
            val fullScreen: TrackEventEnterFullScreen? = getEventLast(TrackEventType.EnterFullScreen, list) as TrackEventEnterFullScreen?
            trackBean.playForm = fullScreen?.playForm ?: "小屏播放"

            trackBean.medianumID = aiPlayer.mediaId
            trackBean.medianumNM = aiPlayer.mediaCode
            trackBean.mediafirstLevelProgramType = aiPlayer.mediaVideoType
            trackBean.mediasecondLevelProgramType = aiPlayer.mediaVideoClass
            trackBean.mediaSubscribe = AiSubscribeListUtil.isSubscribedId(trackBean.medianumID)
            when (playerType) {
                PlayerType.NOR -> {
                    // topicName is only updated when the source media is in the subscribe list
                    AiSubscribeListUtil.subscribeListLiveData?.value?.firstOrNull { aiAISubscribe ->
                        aiAISubscribe.mediaId == aiPlayer.sourceMediaId
                    }?.let {
                        trackBean.topicName = when (it.mediaType) {
                            MediaType.NORMAL -> aiPlayer.mediaCode
                            MediaType.RECOMMEND -> "推荐"
                            MediaType.LOCAL -> GlobalConfig.getLocalTitle().value.toString()
                        }
                    }
                    // indexOfFirst gives -1 when the source media is not in the list, and null
                    // when the LiveData or its value is null. Unlike topicName, it is written even
                    // without a match.
                    trackBean.topicPosition = AiSubscribeListUtil.subscribeListLiveData?.value?.indexOfFirst { aiAISubscribe ->
                        aiAISubscribe.mediaId == aiPlayer.sourceMediaId
                    }
                }
                // These player types carry no topic, so both fields are reset.
                PlayerType.PANEL, PlayerType.COLUMN, PlayerType.DETAIL -> {
                    trackBean.topicName = ""
                    trackBean.topicPosition = null
                }
            }

        } ?: return false
        return true
    }

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        try {
            val jsonObject = JSONObject()
            putJsonObject(jsonObject, trackBean)
            sendTrack(SensorTrackType.PLAY, jsonObject)
        } catch (e :Exception) {
            e.printStackTrace()
        }
        return true
    }
}
