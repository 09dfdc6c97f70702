package com.renrofen.plugin.usercenter.v2.data

/**
 * show and focus are separate flags; explain travels alongside txt.
 */
data class HdMp4 (
    /**
     * 是否展示 0：不展示
     * 1：展示
     */
    var show: Int,
     /**
     * 是否获取焦点 0：不获取
     * 1：获取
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
