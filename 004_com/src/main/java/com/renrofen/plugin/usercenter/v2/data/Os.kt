package com.renrofen.plugin.usercenter.v2.data

/**
 * Like H265, plus a focus flag; equality spans all three fields.
 */
data class Os (
    /**
     * 是否展示 0：不展示
     * 1：展示
     */
    var show : Int,
    /**
     * 是否获取焦点 0：不获取
     * 1：获取
     */
    var focus : Int,
    /**
     * 文案
     */
    var txt : String
)
