package com.renrofen.aitv2.track

/**
 * Not a data class, so instances with the same field values are not equal, and toString shows no
 * fields.
 */
class AITinteractionHomePageClick {
    var substanceid: String = "" //节目ID
    var substancename: String = "" //节目名称
    var systemSource: String = "" //系统来源
    var contentType: String = "" //节目类型
    var medianumID: String = "" //节目媒资ID
    var medianumNM: String = "" //节目媒资名称
    var mediaType: String = "" //数据类型
    var buttonName: String = ""//上报点位
    var mediafirstLevelProgramType: String = "" //一级节目类型
    var mediasecondLevelProgramType: String = "" //二级节目类型
}
