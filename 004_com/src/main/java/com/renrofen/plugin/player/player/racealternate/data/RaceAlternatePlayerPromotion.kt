/*
 * Holds the limited-time offer countdown settings for the pad side and for e-marketing. Each has
 * an end-of-countdown text and a 0/1 switch, and all are read-only outside the class.
 */
package com.renrofen.plugin.player.player.racealternate.data

import androidx.annotation.Keep

@Keep
class RaceAlternatePlayerPromotion {
    /**
     * pad端限时优惠倒计时结束文案
     */
    var padTip: String? = null
        private set
    /**
     * pad端限时优惠倒计时开关：1开启，0关闭
     */
    var padCountdownSwitch: Int? = null
        private set
    /**
     * e营销限时优惠倒计时结束文案
     */
    var eBusinessTip: String? = null
        private set
    /**
     * e营销限时优惠倒计时开关：1开启，0关闭
     */
    var eBusinessCountdownSwitch: Int? = null
        private set
}
