/*
 * Read-only display flags for the external jump case, each a nullable Int where 1 shows and 0
 * hides the feature.
 */
package com.renrofen.plugin.player.player.fast.data

import androidx.annotation.Keep

@Keep
class FastExternalJumpSwitch {
    /**
     * 看全集和看简介：1：显示  0：不显示
     */
    var watchFullSeriesAndIntro:Int? = null
        private set
    /**
     * 控制台操作按钮：1：显示  0：不显示
     */
    var consoleOperation:Int? = null
        private set
    /**
     * 角标广告：1：显示  0：不显示
     */
    var cornerAd:Int? = null
        private set
    /**
     * 登录引导：1：显示  0：不显示
     */
    var loginGuide:Int? = null
        private set
}
