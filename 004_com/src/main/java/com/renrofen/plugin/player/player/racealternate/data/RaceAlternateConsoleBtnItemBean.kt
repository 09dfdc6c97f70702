/*
 * Describes one console button by its kind, label, ordering key, visibility flag and optional
 * series id. The item view renders it only when needShow is true and buttonName is non-empty.
 */
package com.renrofen.plugin.player.player.racealternate.data

import androidx.annotation.Keep

@Keep
class RaceAlternateConsoleBtnItemBean {

    enum class ButtonType {
        TEXT, //文字
        OPERATION, //操作
    }

    /**
     * 按钮类型
     */
    var buttonType: ButtonType? = null

    /**
     * 按钮名称：看全集、节目单、清晰度等
     */
    var buttonName: String? = null

    /**
     * 控制台按钮的顺序
     */
    var consoleButtonOrder: RaceAlternateConsoleButtonItem? = null

    /**
     * 是否需要展示
     */
    var needShow: Boolean? = null

    /**
     * 专辑id,在用户点击看全集按钮时使用，其余场景不用
     */
    var seriesId: String? = null
}
