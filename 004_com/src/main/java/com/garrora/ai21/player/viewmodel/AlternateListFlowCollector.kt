/*
 * Turns each alternate-list response into one recommendation result, mapping every entry to a
 * programme on the model's channel and passing the response's error message and code through
 * unchanged.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.AlternateListWrapper
import com.garrora.ai21.bean.ChannelRecommendResult
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.utils.ProgrammeMapper
import kotlinx.coroutines.flow.FlowCollector

class AlternateListFlowCollector(
    private val collector: FlowCollector<ChannelRecommendResult>,
    private val model: PlayerProgrammeModel
) : FlowCollector<AlternateListWrapper>
{
    override suspend fun emit(wr: AlternateListWrapper)
    {
        val pgms = ArrayList<PlayerProgramme>()
        // Null data yields an empty programme list, and the result is still emitted.
        wr.data?.forEach {
            pgms.add(ProgrammeMapper.fromAlternate(model.channel, it))
        }
        collector.emit(ChannelRecommendResult(wr.errorMessage, wr.errorCode, pgms))
    }
}
