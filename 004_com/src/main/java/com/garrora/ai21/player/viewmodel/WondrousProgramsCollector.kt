/*
 * Merges each received wondrous-channel batch into the given programme's list of wondrous
 * programs, with entries keyed by id.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.WondrousChannel
import com.garrora.ai21.bean.WondrousProgram
import com.renrofen.aitv2.globel.Logger2
import kotlinx.coroutines.flow.FlowCollector

class WondrousProgramsCollector(
    private val programme: PlayerProgramme
) : FlowCollector<WondrousChannel>
{
    override suspend fun emit(value: WondrousChannel)
    {
        Logger2.i("PlayerProgrammeModel", "getWondrousPrograms: collet $value")
        // A new list is built on every emission: the existing programmes first, then the incoming
        // ones, and it then replaces the old list.
        val wps = DiffArrayList<WondrousProgram>(WondrousProgramKeyProvider())
        programme.wondrousPrograms?.let {
            wps.addAllWithDiff(it)
        }
        value.data?.let {
            wps.addAllWithDiff(it)
        }
        programme.wondrousPrograms = wps
    }
}
