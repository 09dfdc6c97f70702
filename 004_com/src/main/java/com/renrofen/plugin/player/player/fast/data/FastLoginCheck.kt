/*
 * Read-only login requirement settings: an on/off switch, a tip template, and a trial watch length
 * in milliseconds held as a nullable Int.
 */
package com.renrofen.plugin.player.player.fast.data

import androidx.annotation.Keep

@Keep
class FastLoginCheck {
    /**
     * 控制是否需要登录：1：需要  0：不需要（不需要时，其他字段无意义）
     */
    var switch:Int? = null
        private set
    /**
     * 试看提示：会串动态字符串，字段为$time
     */
    var loginTip:String? = null
        private set
    /**
     * 试看时长：单位为毫秒
     */
    var tryWatchTime:Int? = null
        private set
}
