/*
 * Groups the external-jump switches, each a nullable integer where 1 is on and 0 is off. The
 * setters are private, so code outside the class can only read the values.
 */
package com.renrofen.plugin.player.player.racealternate.data

import androidx.annotation.Keep

/**
 * 外跳
 */
@Keep
class RaceAlternateExternalJumpSwitch {
    /**
     * 看全集和片头-开关，1是开启，0是关闭
     */
    var watchFullSeriesAndIntro: Int? = null
        private set

    /**
     * 右下角资源外跳，1是开启，0是关闭
     */
    var cornerAd: Int? = null
        private set

    /**
     * 控制台操作入口，1是开启，0是关闭
     */
    var consoleOperation: Int? = null
        private set

    /**
     * 登录引导给会员置入广告，1是开启，0是关闭
     */
    var loginGuide: Int? = null
        private set
}
