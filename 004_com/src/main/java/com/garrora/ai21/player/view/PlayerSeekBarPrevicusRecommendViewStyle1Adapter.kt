/*
 * Factory function object: each invoke() returns a new PlayerPreviousStyle1Adapter built without
 * arguments.
 */
package com.garrora.ai21.player.view

import com.garrora.ai21.player.adapter.PlayerPreviousStyle1Adapter

class PlayerSeekBarPrevicusRecommendViewStyle1Adapter : () -> PlayerPreviousStyle1Adapter {
    override fun invoke(): PlayerPreviousStyle1Adapter {
        return PlayerPreviousStyle1Adapter()
    }

}
