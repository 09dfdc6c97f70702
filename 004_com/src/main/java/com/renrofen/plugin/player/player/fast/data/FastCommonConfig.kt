package com.renrofen.plugin.player.player.fast.data

import androidx.annotation.Keep

@Keep
class FastCommonConfig {
    /**
     * 台标：1：显示  0：不显示
     */
    var guideCount:Int? = null
        private set
    /**
     * 当前频道：1：显示  0：不显示
     */
    var channelNumSwitch:Int? = null
        private set
    /**
     * 看全集和看简介：1：显示  0：不显示
     */
    var watchFullSeriesAndIntroSwitch:Int? = null
        private set
    /**
     * 节目列表：1：显示  0：不显示，频道 >= 3 才有此功能，无值时实际配置默认按 0处理
     */
    var channelListNextPlaySwitch:Int? =null
        private set
}
