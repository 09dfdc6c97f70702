/*
 * Factory function object: each invoke() returns a new PLayerRecommendStyle2Adapter built without
 * arguments.
 */
package com.garrora.ai21.player.view

import com.garrora.ai21.player.adapter.PLayerRecommendStyle2Adapter

class PlayerSeekBarPrevicusRecommendViewRecommendSyle2Adapter : () -> PLayerRecommendStyle2Adapter {
    override fun invoke(): PLayerRecommendStyle2Adapter {
        return PLayerRecommendStyle2Adapter()
    }

}
