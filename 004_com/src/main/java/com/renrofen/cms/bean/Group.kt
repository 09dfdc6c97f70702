/*
 * Describes one program-list group. Name, id, panel style, config type and focus-image fields are
 * set once by a constructor. Data and index start null, and hasData starts false, so they can
 * change after the group is built. The two shorter constructors delegate to the full one, filling
 * missing fields with null. configType holds one of the string codes in the companion.
 */
package com.renrofen.cms.bean

/**
 * 节目单类
 */
class Group {
    val name: String// 标题
    /**
     * No constructor sets this, so it stays null until assigned.
     */
    var data: List<Program>? = null // 节目单数据
    var index: Int? = null // 索引
    val id: String// 唯一id
    val panelStyle: String?// 面板样式
    val configType: String?//模块配置类型--retrieval_download
    val focus: String?//焦点图固定焦点--retrieval_download
    val channelName: String?//焦点图默认channelName--retrieval_download
    val channelId: String?//焦点图默认channelId--retrieval_download
    var hasData : Boolean = false//是否已经取数

    /**
     * The null arguments cannot match the non-null four-argument overload, so this resolves to the
     * full constructor, and its defaults null the focus fields.
     */
    constructor(name: String, id: String) : this(name, id, null, null)

    /**
     * Requires non-null style and type, and passes null for focus, channelName and channelId.
     */
    constructor(name: String, id: String, panelStyle: String, configType: String) : this(name, id, panelStyle, configType, null, null, null)

    /**
     * Only constructor that assigns the vals; the last three parameters default to null.
     */
    constructor(name: String, id: String, panelStyle: String?, configType: String?, focus: String? = null, channelName: String? = null, channelId: String? = null) {
        this.name = name
        this.id = id
        this.panelStyle = panelStyle
        this.configType = configType
        this.focus = focus
        this.channelName = channelName
        this.channelId = channelId
    }

    /**
     * Codes for configType, written as numeric strings "1" to "9", so compare them as strings, not
     * ints.
     */
    companion object {
        /**
         * 最近播放
         **/
        const val CONFIG_TYPE_PLAY_LIST = "1"

        const val CONFIG_TYPE_HIGHLIGHT = "2"//看点

        const val CONFIG_TYPE_TIDBITS = "3"//花絮

        const val CONFIG_TYPE_RECOMMENDED_LOCATION = "4"//模块推荐位

        const val CONFIG_TYPE_LORD_MATIC = "5"//关灯模式组件

        const val CONFIG_TYPE_MATCH_HIGHLIGHTS = "6"//赛事集锦组件

        const val CONFIG_TYPE_COMPETITION_RECOMMENDATION = "7"//赛事推荐组件

        const val CONFIG_TYPE_MULTIPLE_VIEW = "8"//多视图组件

        /**
         * Part of the same code sequence even though it lacks the CONFIG_TYPE_ prefix.
         */
        const val PREVIOUS_SEASON = "9"//往季回顾组件

    }
}
