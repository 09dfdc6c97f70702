/*
 * Holds the login-guide popup settings: a show switch, prompt text split on a full-width
 * semicolon, the trial time before the popup shows, its display count and minute interval, the
 * button image, the login method and the QR code style. All values are nullable and read-only
 * outside the class.
 */
package com.renrofen.plugin.player.player.racealternate.data

import androidx.annotation.Keep

/**
 * 登录引导
 */
@Keep
class RaceAlternateLoginGuide {

    /**
     * 是否展示登录引导
     */
    var switch: Int? = null
        private set
    /**
     * 引导文案，文案内容之间用；隔开
     */
    var tip: String? = null
        private set
    /**
     * popWindow展示前--试看时长, 展示试看引导
     */
    var displayTime: Int? = null
        private set
    /**
     * popWindow展示的频次
     */
    var displayFrequency: Int? = null
        private set
    /**
     * popWindow展示间隔，单位:min
     */
    var displayInterval: Int? = null
        private set
    /**
     * popWindow按钮展示图
     */
    var buttonImg: String? = null
        private set

    /**
     * 账号登录的展示方法：二维码、遥控器、所有
     */
    var loginMethod: String? = null
        private set

    /**
     * 二维码样式：简洁版、引导
     */
    var displayEffect: String? = null
        private set
}
