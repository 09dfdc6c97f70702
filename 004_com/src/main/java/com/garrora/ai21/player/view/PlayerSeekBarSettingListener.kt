package com.garrora.ai21.player.view

import com.garrora.ai21.bean.SpeedRatio

/**
 * What the seek bar's setting panel tells the seek bar: a speed or a definition was picked.
 */
interface PlayerSeekBarSettingListener {
    fun onSpeedRatioChanged(speedRatio: SpeedRatio)

    fun onDefinitionChanged(definition: String)
}
