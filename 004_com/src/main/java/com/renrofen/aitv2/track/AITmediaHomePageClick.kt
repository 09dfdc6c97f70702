package com.renrofen.aitv2.track

class AITmediaHomePageClick {
    var systemSource: String = "" //系统来源
    var substanceid: String = "" //节目ID
    var substancename: String = "" //节目名称
    var contentType: String = "" //节目类型
    var topicName: String = "" //专题名称
    /**
     * Positions are kept as strings, not numbers, so comparing them as numbers needs parsing
     * first.
     */
    var topicPosition: String = ""// 专题在首页中的位置
    var recommendPosition: String = ""// 专题内该内容位置
    var recommendTitle: String = ""// 专题内该内容标题
    var ClickType: String = "" // 点击区域
    var medianumID: String = "" //节目媒资ID
    var medianumNM: String = "" //节目媒资名称
    var mediafirstLevelProgramType: String = "" //一级节目类型
    var mediasecondLevelProgramType: String = "" //二级节目类型
}
