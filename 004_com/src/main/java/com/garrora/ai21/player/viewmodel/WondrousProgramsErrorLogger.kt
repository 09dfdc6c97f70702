package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.WondrousChannel
import com.renrofen.aitv2.globel.Logger2
import kotlinx.coroutines.flow.FlowCollector

// Error handler for the wondrous programme flow: only logs the failure.
internal suspend fun FlowCollector<WondrousChannel>.logWondrousProgramsError(e: Throwable)
{
    // Emits nothing for the failure and shares its log tag with the success path.
    Logger2.i("PlayerProgrammeModel", "getWondrousPrograms: error ${e.message}")
}
