/*
 * Requests the long programme list for the current programme set, using region, user agent and app
 * version from the config, and feeds each response to NewTvPlaylistCollector.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.net.HttpClient
import com.renrofen.aitv2.globel.Logger2
import kotlinx.coroutines.flow.catch

internal class NewTvPreviousListLoader(
    private val viewModel: PlayerDataViewModel,
    private val playerProgramme: PlayerProgramme
) {

    suspend fun execute() {
        val flow = HttpClient.cmsApi.getNewTVPsLong(
            Ai21Config.instant.region,
            Ai21Config.instant.userAgent,
            playerProgramme.programSetId,
            Ai21Config.instant.appVersion
        )
            .catch { e ->
                e.printStackTrace()
                Logger2.log("PlayerDataViewModel", "===getNewTVPsLong===${e.message}")
                // An upstream failure empties the list, and the flow then completes without
                // emitting, so the collector does not run.
                viewModel.clearPreviousList()
            }
        // Exceptions thrown inside the collector are not handled by catch above and reach the
        // caller.
        flow.collect(NewTvPlaylistCollector(viewModel, playerProgramme))
    }
}
