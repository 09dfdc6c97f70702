/*
 * Runs the programme model's loadMore as a suspend step and adds nothing else.
 */
package com.garrora.ai21.player.viewmodel

internal class CheckLoadMoreAction(
    private val programmeModel: PlayerProgrammeModel
) {

    suspend fun execute() {
        programmeModel.loadMore()
    }
}
