/*
 * Maps each NewTVPsLong response to one recommendation result, converting every entry into a
 * programme on the model's channel.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.ChannelRecommendResult
import com.garrora.ai21.bean.NewTVPsLong
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.utils.ProgrammeMapper
import kotlinx.coroutines.flow.FlowCollector

class NewTvPsLongFlowCollector(
    private val collector: FlowCollector<ChannelRecommendResult>,
    private val model: PlayerProgrammeModel
) : FlowCollector<NewTVPsLong>
{
    override suspend fun emit(ntvpl: NewTVPsLong)
    {
        val pgms = ArrayList<PlayerProgramme>()
        // Null data produces an empty list rather than skipping the emission.
        ntvpl.data?.forEach {
            pgms.add(ProgrammeMapper.fromNewTvContent(model.channel, it))
        }
        // A null error message is replaced by an empty string.
        collector.emit(ChannelRecommendResult(ntvpl.errorMessage ?: "", ntvpl.errorCode, pgms))
    }
}
