/*
 * Holds the pre-trial login check: a 0/1 switch, the login-free trial length in minutes and the
 * prompt text, all read-only outside the class.
 */
package com.renrofen.plugin.player.player.racealternate.data

import androidx.annotation.Keep

/**
 * 试看前是否需要登录校验
 */
@Keep
class RaceAlternateLoginCheck {

    /**
     * 试看前是否需要登录校验的开关：0关闭，1开启
     */
    var switch: Int? = null
        private set

    /**
     * 免登录试看时长，时长以 分钟为单位，0不保留试看，也即首次登录后即刻失效
     */
    var tryWatchTime: Int? = null
        private set

    /**
     * 未登录文案
     */
    var loginTip: String? = null
        private set
}
