/*
 * Factory function object: each invoke() returns a new PlayerPreviousStyle3Adapter built without
 * arguments.
 */
package com.garrora.ai21.player.view

import com.garrora.ai21.player.adapter.PlayerPreviousStyle3Adapter

class PlayerSeekBarPrevicusRecommendViewStyle3Adapter : () -> PlayerPreviousStyle3Adapter {
    override fun invoke(): PlayerPreviousStyle3Adapter {
        return PlayerPreviousStyle3Adapter()
    }

}
