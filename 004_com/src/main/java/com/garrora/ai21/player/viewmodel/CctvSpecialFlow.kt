/*
 * Adapts a flow of special-content responses into recommendation results by collecting the
 * upstream flow through a CctvSpecialFlowCollector.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.CCTVSpecialEntity
import com.garrora.ai21.bean.ChannelRecommendResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CctvSpecialFlow(
    private val flow: Flow<CCTVSpecialEntity>,
    private val model: PlayerProgrammeModel
) : Flow<ChannelRecommendResult>
{
    override suspend fun collect(collector: FlowCollector<ChannelRecommendResult>)
    {
        // A new collector is made for each collection, so separate collections share no collector.
        flow.collect(CctvSpecialFlowCollector(collector, model))
    }
}
