package com.renrofen.plugin.usercenter.v2.data

/**
 * Mutable data class; changing show or txt alters equals and hashCode.
 */
data class H265 (
    /**
     * 是否展示 0：不展示
     * 1：展示
     */
    var show : Int,
    /**
     * 文案
     */
    var txt : String
)
