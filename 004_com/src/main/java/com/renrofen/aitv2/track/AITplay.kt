/*
 * Mutable holder of play fields with no methods or checks; callers assign what they know, and
 * every field has a default, so unset values read as empty strings, false, true or 0.
 */
package com.renrofen.aitv2.track

/**
 * 播放相关
 */
class AITplay {
    var isTrial: Boolean = false
    var mediaSubscribe: Boolean = false
    var firstLevelPanelID: String = "" // 一级版块ID
    var firstLevelPanelName: String = "" // 一级版块名称
    var secondLevelPanelID: String = "" // 二级版块ID
    var secondLevelPanelName: String = "" // 二级版块名称
    var cpID: String = ""
    var cpName: String = ""
    var returnColumnID: String = ""
    var returnColumnName: String = ""
    var columnID: String = ""
    var columnName: String = ""
    var returnProgramID: String = ""
    var returnProgramName: String = ""
    var channelID: String = "" // 频道ID
    var channelName: String = "" // 频道名称
    var firstLevelProgramType: String = ""// 视频一级分类
    var secondLevelProgramType: String = ""// 视频二级分类

    var systemSource: String = ""
    var contentType: String = ""
    var topicName: String = "" // 专题名
    var recommendPosition: String = ""
    /**
     * Nullable Int starting at 0, so null is a separate value; the topicPosition of
     * AITsubscriptionHomePageClick is a String instead.
     */
    var topicPosition: Int? = 0

    var playType: String = ""
    /**
     * Starts true, unlike isTrial.
     */
    var isFree: Boolean = true//是否免费

    var playid: String = ""
    var playPosition = ""
    var playForm = ""

    var mediafirstLevelProgramType: String = ""// 视频一级分类
    var mediasecondLevelProgramType: String = ""// 视频二级分类
    var medianumID: String = ""// 视频内容ID
    var medianumNM: String = ""// 视频内容名称
}
