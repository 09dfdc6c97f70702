/*
 * Holds show and focus flags plus display text, all mutable.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Jump (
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
    var txt : String
)
