/*
 * Factory function object: each invoke() returns a new PLayerRecommendStyle1Adapter built without
 * arguments.
 */
package com.garrora.ai21.player.view

import com.garrora.ai21.player.adapter.PLayerRecommendStyle1Adapter

class PlayerSeekBarPrevicusRecommendViewRecommendSyle1Adapter : () -> PLayerRecommendStyle1Adapter {
    override fun invoke(): PLayerRecommendStyle1Adapter {
        return PLayerRecommendStyle1Adapter()
    }

}
