/*
 * Turns each TxShuffling value into one ChannelRecommendResult and passes it to the downstream
 * collector; the result holds its program_list entries mapped against the model's channel, plus
 * the result code and message.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.ChannelRecommendResult
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.TxShuffling
import com.garrora.ai21.utils.ProgrammeMapper
import kotlinx.coroutines.flow.FlowCollector

class ShufflingFlowCollector(
    private val collector: FlowCollector<ChannelRecommendResult>,
    private val model: PlayerProgrammeModel
) : FlowCollector<TxShuffling> {

    override suspend fun emit(value: TxShuffling) {
        val programmes = ArrayList<PlayerProgramme>()

        // If the data or program_list is missing, the list stays empty but a result is still
        // emitted.
        value.data?.program_list?.let {
            for (shuffling in it) {
                programmes.add(
                    ProgrammeMapper.fromTxShufflingProgram(
                        model.channel, shuffling
                    )
                )
            }
        }

        // The numeric code is turned into text, and a missing result or code becomes an empty
        // string.
        val errCode: String? = value.result?.code?.toString()
        val errMsg: String = value.result.msg

        collector.emit(
            ChannelRecommendResult(errMsg, errCode.orEmpty(), programmes)
        )
    }

}
