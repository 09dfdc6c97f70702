/*
 * Holds general display switches for the race-alternate player as nullable integers, where 0 means
 * off and 1 means on. The setters are private, so code outside the class can only read them.
 */
package com.renrofen.plugin.player.player.racealternate.data

import androidx.annotation.Keep

/**
 * 通用开关
 */
@Keep
class RaceAlternateCommonConfig {
    /**
     * 是否显示"上下台角标"，默认是0不显示，1显示
     */
    var guideCount: Int? = null
        private set

    /**
     * 是否展示换台选台编号，默认值：0无提示，1有提示
     */
    var channelNumSwitch: Int? = null
        private set

    /**
     * 是否展示“你可能还想看” ，默认值：0无提示，1有提示
     */
    var channelListNextPlaySwitch: Int? = null
        private set

    /**
     * 是否展示“看全集和片头”，默认值：0不展示，1展示
     */
    var watchFullSeriesAndIntroSwitch: Int? = null
        private set
}
