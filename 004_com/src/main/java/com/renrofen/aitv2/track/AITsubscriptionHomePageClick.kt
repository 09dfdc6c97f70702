/*
 * Mutable holder with no logic; all fields are non-null Strings that start empty, and
 * topicPosition is kept as text here.
 */
package com.renrofen.aitv2.track

class AITsubscriptionHomePageClick {
    var systemSource: String = ""

    var substanceid: String = ""
    var substancename: String = ""
    var contentType: String = "" // 内容类型

    var topicName: String = "" // 专题名称
    var topicPosition: String = "" // 专题位置
    var recommendPosition: String =""
    var recommendTitle: String = ""
    var ClickType: String = ""
}
