/*
 * Groups a play-settings reply into definition, screen ratio, end recommendation, player and
 * return code sections, all non-null and mutable.
 */
package com.renrofen.plugin.usercenter.v2.data

data class PlaySettingResponse (

    /**
     * 清晰度
     */
    var definition: Definition,

    /**
     * 屏幕比例
     */
    var screenRatio: ScreenRatio,

    /**
     * 片尾推荐
     */
    var openEnd: OpenEnd,

    /**
     * 全局播放器
     */
    var player: Player,

    /**
     * 返回码
     */
    var code: Code
)
