package com.garrora.ai21.player.controller

import com.garrora.ai21.player.ProgrammeType

/**
 * Makes the player for a programme's content type: live types play unseekable on the live clock,
 * on-demand types seekable; an unknown type gets no player.
 */
class PlayerControlFactory {

    fun create(contentType: String, uuid: String): PlaybackEngine? {
        return when (contentType) {
            ProgrammeType.NEWTV_LIVE.value, ProgrammeType.TENCENT_LIVE.value -> Ai21VideoPlayer(false, uuid)
            ProgrammeType.NEWTV_VOD.value, ProgrammeType.TENCENT_VOD.value, ProgrammeType.TENCENT_RP.value -> Ai21VideoPlayer(true, uuid)
            else -> null
        }
    }
}
