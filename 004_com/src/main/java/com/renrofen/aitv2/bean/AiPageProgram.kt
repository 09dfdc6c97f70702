/*
 * Holds one cell of an AI-driven page: the content, layout position, action, playback and
 * analytics fields that describe it. Only transformToMedia reads them, and it builds a Media entry
 * whose label and type follow the cell's action type. Fields declared var, such as playUrlType and
 * the video metadata, can be filled in or changed after construction.
 */
package com.renrofen.aitv2.bean

import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.room.SubscriberSourceType

/**
 * Most layout and action fields are non-null Strings with no default, so a caller must give each
 * one, even if only as an empty string; contentId, l_contentType, secondFocusId and detailPageType
 * default to empty strings.
 */
data class AiPageProgram(
        val dataUrl: String,
        val defaultFocus: Int,
        val contentId: String = "",
        val contentType: String,
        val img: String?,
        val image1: String?,
        val title: String?,
        val subTitle: String,
        val l_id: String,
        val l_uuid: String,
        val l_contentType: String = "",
        val l_actionType: String,
        val weexUri: String,
        val l_actionUri: String,
        val l_focusId: String,
        val l_focusParam: String,
        val grade: String,
        val columnPoint: String,
        val rowPoint: String,
        val columnLength: String,
        val rowHeight: String,
        val cellType: String,
        val cellCode: String,
        val isAd: Int,
        val sortNum: String,
        val seriesSubUUID: String,
        val realExclusive: String,
        val resolution: String,
        val payStatus: String,
        val alternateNumber: String,
        val apkParam: String,
        val specialParam: String,
        val recommendedType: String,
        val recentMsg: String,
        val apk: String,
        val apkPageType: String,
        val apkPageParam: String,
        val recentNum: String,
        val isFinish: String,
        var playUrlType: String, // 播放列表类型
        var videoType: String? = null,//视频总类型，电影，电视剧，直播
        var videoClass: String? = null, //视频分类标签
        var actors: String? = null,//主演
        var description: String? = null,//视频简介
        var tags: String? = null,//视频标签
        var substancename: String? = null,
        var sFrom: String? = null,//数据来源
        var secondFocusId: String = "",
        val detailPageType: String = "",
        var log_id: String? = null,
        var exp_id: String? = null,
        var retrieve_id: String? = null,
        var strategy_id: String? = null,
        var weight: String? = null,
        var mamId: String? = null,
        var drm: String? = null,
        var vImage: String? = null,
        var hImage: String? = null
) {
    /**
     * 转换为Media对象
     */
    fun transformToMedia(): Media {
        // Matches l_actionType exactly and case-sensitively, so any other value, empty included,
        // falls through to the NORMAL branch.
        return when (l_actionType) {
            "OPEN_MA_RECOMMEND" -> {
                // A recommend action gets the fixed label "推荐" rather than substancename; every
                // branch maps a null img to an empty string and uses the DEFAULT subscriber
                // source.
                Media(
                        mediaId = contentId,
                        mediaCode = "推荐",
                        mediaCodeImg = img ?: "",
                        subscriberSource = SubscriberSourceType.DEFAULT,
                        mediaType = MediaType.RECOMMEND
                )
            }
            "OPEN_MA_LOCATION" -> {
                // A local action gets the fixed label "本地" and the LOCAL media type.
                Media(
                        mediaId = contentId,
                        mediaCode = "本地",
                        mediaCodeImg = img ?: "",
                        subscriberSource = SubscriberSourceType.DEFAULT,
                        mediaType = MediaType.LOCAL
                )
            }
            else -> {
                // Other actions take their label from substancename, so a cell with no
                // substancename gives a Media with an empty mediaCode.
                Media(
                        mediaId = contentId,
                        mediaCode = substancename ?: "",
                        mediaCodeImg = img ?: "",
                        subscriberSource = SubscriberSourceType.DEFAULT,
                        mediaType = MediaType.NORMAL
                )
            }
        }
    }

}
