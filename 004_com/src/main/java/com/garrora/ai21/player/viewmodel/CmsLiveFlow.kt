/*
 * Adapts a flow of CmsLiveProgramWrapper into ChannelRecommendResult values; each collect call
 * collects the source again through a new CmsLiveFlowCollector tied to the model.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.ChannelRecommendResult
import com.garrora.ai21.bean.CmsLiveProgramWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CmsLiveFlow(
    private val flow: Flow<CmsLiveProgramWrapper>,
    private val model: PlayerProgrammeModel
) : Flow<ChannelRecommendResult> {

    override suspend fun collect(collector: FlowCollector<ChannelRecommendResult>) {
        return flow.collect(CmsLiveFlowCollector(collector, model))
    }

}
