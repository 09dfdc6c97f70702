package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.utils.DateUtils
import kotlinx.coroutines.delay

internal class ReselectCurrentProgramme(
    private val model: PlayerProgrammeModel
) {

    suspend operator fun invoke() {
        // Difference between the target time and the current time, in milliseconds
        val delayTime = DateUtils.getInstance().targetTime() - Ai21Config.instant.systemTime()

        // If the target time has already passed, the delay is zero or negative and returns at
        // once.
        delay(delayTime)

        model.hasMore = true

        val programmes = model.programmes.value ?: playerProgrammeDiffList()
        val curProgramme = model.playerDataViewModel.playingProgramme.value
        var reselectProgramme: PlayerProgramme? = null

        // Keep the current programme only if it is still in the list
        curProgramme?.let {
            for (playerProgramme in programmes) {
                // Matching uses equals, not identity.
                if (playerProgramme == it) {
                    reselectProgramme = it
                    break
                }
            }
        }

        // Clears the list in place, so only the matched current programme is left, at index 0,
        // before loadMore.
        programmes.clear()
        reselectProgramme?.let { programmes.add(0, it) }

        model.loadMore()
    }

}
