/*
 * Adapts a flow of NewTVPsLong responses into recommendation results, collecting the upstream flow
 * through a new NewTvPsLongFlowCollector.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.ChannelRecommendResult
import com.garrora.ai21.bean.NewTVPsLong
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NewTvPsLongFlow(
    private val flow: Flow<NewTVPsLong>,
    private val model: PlayerProgrammeModel
) : Flow<ChannelRecommendResult>
{
    override suspend fun collect(collector: FlowCollector<ChannelRecommendResult>)
    {
        // Errors thrown upstream propagate out of this collect call.
        flow.collect(NewTvPsLongFlowCollector(collector, model))
    }
}
