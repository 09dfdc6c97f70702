/*
 * Holds one programme entry from a list response, with content, media-source and ranking fields
 * plus client-side state such as play, AI, ranking and logging flags. Identity rests on contentId
 * alone, so collections and lookups treat entries with the same contentId as one item. The body
 * properties sit outside the data-class constructor, so copy drops them and deepCopy carries them
 * across, and toString is written by hand to show them.
 */
package com.renrofen.aitv2.bean

data class MediaProgramme(
    val contentId: String = "",
    val contentType: String = "",
    val programSetId: String = "",
    val title: String = "",
    val vImage: String = "",
    val hImage: String = "",
    val contentUUID: String = "",
    var duration: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var mediaId: String = "",           //  视频源id
    var mediaCode: String = "",         //  视频源编号
    var mediaCodeImg: String = "",
    val upvoteCount: String = "",           //  点赞数
    val systemSource: String = "",      //  播放源标识
    var isTop: Boolean = false,         //  该标记表示是否为榜单的前三
    val contentVideoType: String = "",
    val contentVideoClass: String = "",
    var mediaVideoType: String = "",
    var mediaVideoClass: String = ""
) {
    /**
     * These body vals are fixed at empty strings and are not constructor parameters, so copy and
     * deepCopy both leave them empty.
     */
    val expId = ""
    val strategyIid = ""
    val retrieveId = ""
    val logId = ""
    val weight = ""
    val extra = ""

    var sceneType = ""      //  推荐场景
    var field = ""          //  推荐侧携带
    var sourceMediaId = ""  //  来源视频源id
    var isPlaying = false   //  是否在播放，用于刷新界面时显示
    var isAI = false        //  是否为AI数据
    var topType = 0 //  为0则不是榜单，1为第一名，2为第二名，3为第三名
    var historyPosition = 0L    //  历史进度
    var isLog = false            //  是否上报过日志
    var hasPanelReportItemShow = false      //  是否已上报panel item曝光

    /**
     * Builds an entry from its id alone, with every other constructor property empty or false,
     * which is enough for equality checks against full entries.
     */
    constructor(contentId: String) : this(
        contentId, "", "", "", "", "", "", "", "", "", "", "", "", "", "", false, "", "", ""
    )

    fun deepCopy(): MediaProgramme {
        // copy sets only constructor properties, so without the assignments below the body vars
        // would come back at their defaults, such as topType 0 and isPlaying false.
        val mediaProgramme = this.copy()
        mediaProgramme.sceneType = this.sceneType
        mediaProgramme.field = this.field
        mediaProgramme.sourceMediaId = this.sourceMediaId
        mediaProgramme.isPlaying = this.isPlaying
        mediaProgramme.isTop = this.isTop
        mediaProgramme.isAI = this.isAI
        mediaProgramme.topType = this.topType
        mediaProgramme.historyPosition = this.historyPosition
        mediaProgramme.isLog = this.isLog
        mediaProgramme.hasPanelReportItemShow = this.hasPanelReportItemShow
        return mediaProgramme
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // A null argument gives false here, because null?.javaClass is null.
        if (!this::class.java.equals(other?.javaClass)) {
            return false
        }
        val mediaProgramme = other as MediaProgramme
        // Only contentId is compared, so entries with contentId "a" and titles "x" and "y" count
        // as equal.
        if (this.contentId != mediaProgramme.contentId) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return contentId.hashCode()
    }

    /**
     * Written by hand because the generated data-class toString would leave out the body
     * properties.
     */
    override fun toString(): String {
        return "MediaProgramme(contentId='$contentId', contentType='$contentType', programSetId='$programSetId', title='$title', vImage='$vImage', hImage='$hImage', contentUUID='$contentUUID', duration='$duration', startTime='$startTime', endTime='$endTime', mediaId='$mediaId', mediaCode='$mediaCode', mediaCodeImg='$mediaCodeImg', upvoteCount='$upvoteCount', systemSource='$systemSource', contentVideoType='$contentVideoType', contentVideoClass='$contentVideoClass', mediaVideoType='$mediaVideoType', mediaVideoClass='$mediaVideoClass', expId='$expId', strategyIid='$strategyIid', retrieveId='$retrieveId', logId='$logId', weight='$weight', extra='$extra', sceneType='$sceneType', field='$field', sourceMediaId='$sourceMediaId', isPlaying=$isPlaying, isTop=$isTop, isAI=$isAI, topType=$topType, historyPosition=$historyPosition, isLog=$isLog, hasPanelReportItemShow=$hasPanelReportItemShow)"
    }
}
