/*
 * Converts each special-content response into one recommendation result for the model's channel,
 * keeping only the entries the mapper turns into a programme.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.CCTVSpecialEntity
import com.garrora.ai21.bean.ChannelRecommendResult
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.utils.ProgrammeMapper
import kotlinx.coroutines.flow.FlowCollector

class CctvSpecialFlowCollector(
    private val collector: FlowCollector<ChannelRecommendResult>,
    private val model: PlayerProgrammeModel
) : FlowCollector<CCTVSpecialEntity>
{
    override suspend fun emit(entity: CCTVSpecialEntity)
    {
        val pgms = ArrayList<PlayerProgramme>()
        // Missing data or a missing list gives an empty programme list, and the result is still
        // emitted.
        entity.data?.list?.forEach {
            val pgm = ProgrammeMapper.fromSpecialContent(it, model.channel)
            pgm?.let { pgms.add(it) }
        }
        // A null description becomes an empty string, and the error code is turned into text with
        // toString.
        collector.emit(ChannelRecommendResult(entity.error_description ?: "",
            entity.error_code.toString(),
            pgms))
    }
}
