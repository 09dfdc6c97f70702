package com.renrofen.cms.bean

/**
 * 回顾专题
 */
class LookingBackSpecial {
    //直播开关
    var liveSwitch: String? = null
    //聚焦时间
    var focusStart: String? = null
    //界面标题
    var title: String? = null
    //聚焦间隔
    var focusInterval = 0
    //角标
    var isShowCorner: String? = null
    //内容
    var contentList: List<RaceSubContent>? = null

}
