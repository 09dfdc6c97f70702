/*
 * Mutable holder with no logic; each subscription field is a non-null String that starts empty
 * until set.
 */
package com.renrofen.aitv2.track

class AITusersSubscription {
    var subscriptionSource: String = ""// 订阅来源
    var medianumID: String = ""// 视频内容ID
    var medianumNM: String = ""// 视频内容名称
    var buttonName: String = "" //订阅入口
    var mediafirstLevelProgramType: String = ""// 视频一级分类
    var mediasecondLevelProgramType: String = ""// 视频二级分类
}
