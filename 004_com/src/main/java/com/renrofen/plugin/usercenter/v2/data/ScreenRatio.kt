package com.renrofen.plugin.usercenter.v2.data

/**
 * Both ratio options are required, and being var, can be replaced later.
 */
data class ScreenRatio(

    /**
     * 勾选 该值为 ture
     */
    var original: Original,

    var full: Full
)
