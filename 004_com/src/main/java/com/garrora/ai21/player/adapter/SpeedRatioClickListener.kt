package com.garrora.ai21.player.adapter

import com.garrora.ai21.bean.SpeedRatio

/**
 * A play speed chosen in the settings.
 */
interface SpeedRatioClickListener {

    fun onSpeedRatioClick(speedRatio: SpeedRatio)
}
