/*
 * Factory function object: each invoke() returns a new PlayerPreviousStyle4Adapter built without
 * arguments.
 */
package com.garrora.ai21.player.view

import com.garrora.ai21.player.adapter.PlayerPreviousStyle4Adapter

class PlayerSeekBarPrevicusRecommendViewStyle4Adapter : () -> PlayerPreviousStyle4Adapter {
    override fun invoke(): PlayerPreviousStyle4Adapter {
        return PlayerPreviousStyle4Adapter()
    }

}
