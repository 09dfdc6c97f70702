package com.renrofen.plugin.usercenter.v2.data

/**
 * The three player options are non-null, so none can be left out.
 */
data class Player(

    /**
     * 勾选 该值为 ture
     */
    var default: Default,

    /**
     * 显示文字 主播纠错:OS，系统播放器:大屏内核
     */
    var os: Os,

    var self: Self
)
