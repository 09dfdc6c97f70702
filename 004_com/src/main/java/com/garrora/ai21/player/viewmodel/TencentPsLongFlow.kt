/*
 * Adapts a flow of TencentPsLong responses into recommendation results, collecting the upstream
 * flow through a new TencentPsLongFlowCollector.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.ChannelRecommendResult
import com.garrora.ai21.bean.TencentPsLong
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TencentPsLongFlow(
    private val flow: Flow<TencentPsLong>,
    private val model: PlayerProgrammeModel
) : Flow<ChannelRecommendResult>
{
    override suspend fun collect(collector: FlowCollector<ChannelRecommendResult>)
    {
        // Errors thrown upstream propagate out of this collect call.
        flow.collect(TencentPsLongFlowCollector(collector, model))
    }
}
