/*
 * Factory function object: each invoke() returns a new PlayerPreviousNavAdapter built without
 * arguments.
 */
package com.garrora.ai21.player.view

import com.garrora.ai21.player.adapter.PlayerPreviousNavAdapter

class PlayerSeekBarPrevicusRecommendViewNavAdapter : () -> PlayerPreviousNavAdapter {
    override fun invoke(): PlayerPreviousNavAdapter {
        return PlayerPreviousNavAdapter()
    }

}
