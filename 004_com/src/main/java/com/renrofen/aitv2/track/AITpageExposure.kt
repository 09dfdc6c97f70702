package com.renrofen.aitv2.track

/**
 * These program-type names have no "media" prefix, unlike the matching fields in the click events.
 */
class AITpageExposure {
    var systemSource: String = "" //系统来源
    var substanceid: String = "" //节目ID
    var substancename: String = "" //节目名称
    var pageType: String = "" //页面类型
    var firstLevelProgramType: String = "" //一级节目类型
    var secondLevelProgramType: String = "" //二级节目类型
}
