/*
 * Factory function object: each invoke() returns a new PlayerPreviousStyle2Adapter built without
 * arguments.
 */
package com.garrora.ai21.player.view

import com.garrora.ai21.player.adapter.PlayerPreviousStyle2Adapter

class PlayerSeekBarPrevicusRecommendViewStyle2Adapter : () -> PlayerPreviousStyle2Adapter {
    override fun invoke(): PlayerPreviousStyle2Adapter {
        return PlayerPreviousStyle2Adapter()
    }

}
