package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.PlayerProgramme

/**
 * The programme lists of the AI21 player: a programme is the same item when its id and start
 * match; and the title a programme shows.
 */
object PlayerProgrammeDiffFactory : DiffKeyProvider<PlayerProgramme> {

    override fun keyOf(element: PlayerProgramme): String = element.contentId + "_" + element.startTime

    /** a live highlight shows its own title while it runs */
    fun getProgrammeTitle(programme: PlayerProgramme): String =
        if (programme.wondrousTitle.isNotEmpty()) programme.wondrousTitle else programme.title

    fun programmeTitle(programme: PlayerProgramme): String = getProgrammeTitle(programme)
}

fun playerProgrammeDiffList(): DiffArrayList<PlayerProgramme> = DiffArrayList(PlayerProgrammeDiffFactory)

/** the programmes of a list that can be played (a disabled one cannot) */
fun filterProgrammes(list: List<PlayerProgramme>?): List<PlayerProgramme>? = list?.filter { it.enable }

/** the look-back programmes that can play: those with a Tencent id */
fun List<PlayerProgramme>.filterValid(): List<PlayerProgramme> = filter { it.sid.isNotEmpty() }
