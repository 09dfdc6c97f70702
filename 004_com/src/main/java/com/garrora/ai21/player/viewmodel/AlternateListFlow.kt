/*
 * Adapts a flow of alternate-list responses into a flow of channel recommendation results,
 * converting each item as it arrives.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.AlternateListWrapper
import com.garrora.ai21.bean.ChannelRecommendResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AlternateListFlow(
    private val flow: Flow<AlternateListWrapper>,
    private val model: PlayerProgrammeModel
) : Flow<ChannelRecommendResult>
{
    override suspend fun collect(collector: FlowCollector<ChannelRecommendResult>)
    {
        // Each call to collect starts the upstream flow again, with its own new collector.
        flow.collect(AlternateListFlowCollector(collector, model))
    }
}
