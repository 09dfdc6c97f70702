/*
 * Flow collector that turns each NewTVPsLong response into the view model's previous-programme
 * list. A response with items rebuilds previousList by mapping every item against the current
 * programme and publishes it through previousListLive, while a null or empty data field clears the
 * list instead.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.NewTVPsLong
import com.garrora.ai21.bean.PlayerProgramme
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.utils.ProgrammeMapper
import kotlinx.coroutines.flow.FlowCollector

class NewTvPlaylistCollector(
    private val viewModel: PlayerDataViewModel,
    private val playerProgramme: PlayerProgramme
) : FlowCollector<NewTVPsLong> {

    override suspend fun emit(value: NewTVPsLong) {
        val ntvpl = value
        Logger2.log(
            "PlayerDataViewModel",
            "===getNewTVPsLong=====success==${ntvpl.data?.size}"
        )
        if (ntvpl.data?.isNotEmpty() == true) {
            // Clearing first keeps items from an earlier emission from piling up.
            viewModel.previousList.clear()
            Logger2.log("PlayerDataViewModel", "===遍历转换未来子节目成playerProgram")
            ntvpl.data!!.forEach {
                val p = ProgrammeMapper.convert(playerProgramme, it)
                viewModel.previousList.add(p)
            }
            // The view model's own list object is assigned, so later edits to previousList change
            // what this LiveData holds.
            viewModel.previousListLive.value = viewModel.previousList
        } else {
            viewModel.clearPreviousList()
        }
    }
}
