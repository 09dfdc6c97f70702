/*
 * Holds show and focus flags, display text and a status explanation, all mutable.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Mp4 (
    /**
     * 是否展示
     */
    var show: Int,
     /**
     * 是否获取焦点
     */
    var focus: Int,
    /**
     * 文案
     */
    var txt : String,
        /**
         * 状态解释
         */
        var explain : String
)
