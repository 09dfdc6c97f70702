/*
 * Maps each TencentPsLong response to one recommendation result, converting every entry into a
 * programme on the model's channel.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.ChannelRecommendResult
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.TencentPsLong
import com.garrora.ai21.utils.ProgrammeMapper
import kotlinx.coroutines.flow.FlowCollector

class TencentPsLongFlowCollector(
    private val collector: FlowCollector<ChannelRecommendResult>,
    private val model: PlayerProgrammeModel
) : FlowCollector<TencentPsLong>
{
    override suspend fun emit(tpl: TencentPsLong)
    {
        val pgms = ArrayList<PlayerProgramme>()
        // Null data produces an empty list rather than skipping the emission.
        tpl.data?.forEach {
            pgms.add(ProgrammeMapper.fromTencentContent(model.channel, it))
        }
        // A null error message is replaced by an empty string.
        collector.emit(ChannelRecommendResult(tpl.errorMessage ?: "", tpl.errorCode, pgms))
    }
}
