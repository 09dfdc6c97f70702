/*
 * Holds display state as Int show and focus values, with label and explanation text.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Sd(
    /**
     * 是否显示
     */
    var show: Int,

    /**
     * 是否聚焦
     */
    var focus: Int,
    /**
     * 显示文字
     */
    var txt: String,
    /**
     * 描述文字
     */
    var explain: String
)
