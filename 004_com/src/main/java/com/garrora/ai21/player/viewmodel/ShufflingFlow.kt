/*
 * Adapts a flow of TxShuffling into ChannelRecommendResult values; each collect call collects the
 * source again through a new ShufflingFlowCollector tied to the model.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.ChannelRecommendResult
import com.garrora.ai21.bean.TxShuffling
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShufflingFlow(
    private val flow: Flow<TxShuffling>,
    private val model: PlayerProgrammeModel
) : Flow<ChannelRecommendResult> {

    override suspend fun collect(collector: FlowCollector<ChannelRecommendResult>) {
        return flow.collect(ShufflingFlowCollector(collector, model))
    }

}
