package com.renrofen.aitv2.track

/**
 * Every field starts as an empty string and is non-null, so a value that was never set reads as ""
 * and not null.
 */
class AITcontentClick {
    var systemSource: String = "" //系统来源
    var firstLevelPanelID: String = ""//一级Panel（顶部导航栏）ID
    var firstLevelPanelName: String = "" //一级Panel（顶部导航栏）名称
    var secondLevelPanelID: String = "" //区别有二级panel的一级panel特有字段
    var secondLevelPanelName: String = "" //区别于有二级panel的一级panel特有字段
    var substanceid: String = "" //节目ID
    var substancename: String = "" //节目名称
    var contentType: String = "" //节目类型
    var medianumID: String = "" //节目媒资ID
    var medianumNM: String = "" //节目媒资名称
    var buttonName: String = ""
    var topicName: String = "" //专题名称
    var topicPosition: String = ""// 专题在首页中的位置
    var recommendPosition: String = ""// 专题内该内容位置
}
