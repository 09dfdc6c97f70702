/*
 * Mutable holder of click fields with no logic; every property is a non-null String that starts
 * empty, so an unset field reads as empty.
 */
package com.renrofen.aitv2.track

/**
 * 点击事件相关
 */
class AITplayerHomePageClick {
    var systemSource: String = ""

    var substanceid: String = ""
    var substancename: String = ""
    var contentType: String = "" // 内容类型

    var medianumID: String = ""// 视频内容ID
    var medianumNM: String = ""// 视频内容名称
    var mediafirstLevelProgramType: String = ""// 视频一级分类
    var mediasecondLevelProgramType: String = ""// 视频二级分类
    var mediaType: String = ""// 影片类型
    var ClickType: String = ""
}
