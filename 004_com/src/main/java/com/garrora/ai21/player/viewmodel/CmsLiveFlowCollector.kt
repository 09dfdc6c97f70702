/*
 * Turns each live programme wrapper into one ChannelRecommendResult and passes it to the
 * downstream collector; the result holds the programmes mapped against the model's channel, plus
 * the wrapper's error code and message.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.ChannelRecommendResult
import com.garrora.ai21.bean.CmsLiveProgramWrapper
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.utils.ProgrammeMapper
import kotlinx.coroutines.flow.FlowCollector

class CmsLiveFlowCollector(
    private val collector: FlowCollector<ChannelRecommendResult>,
    private val model: PlayerProgrammeModel
) : FlowCollector<CmsLiveProgramWrapper> {

    override suspend fun emit(value: CmsLiveProgramWrapper) {
        val programmes = ArrayList<PlayerProgramme>()

        // If the data or its program list is missing, the list stays empty but a result is still
        // emitted.
        value.data?.programs?.let {
            for (playerProgramme in it) {
                programmes.add(
                    ProgrammeMapper.fromCmsLiveProgram(
                        model.channel, playerProgramme, value.data
                    )
                )
            }
        }

        val errCode: String? = value.errorCode
        // A null code or message becomes an empty string.
        val errMsg: String = value.errorMessage ?: ""

        collector.emit(
            ChannelRecommendResult(errMsg, errCode.orEmpty(), programmes)
        )
    }

}
