package com.renrofen.aitv2.player.controller

import com.renrofen.aitv2.bean.ProgrammeType

class PlayerControlFactory {

    /**
     * Returns null for an unknown type. For the two live types it also returns null unless source
     * is "1" (NewTV). The Tencent players (source "2", Tencent on demand, seekable Tencent live)
     * are not built, so their types give null too.
     */
    fun create(type: String, source: String, uuid: String): IPlayerControlInterface? {
        var ipci: IPlayerControlInterface? = null
        if (ProgrammeType.NEWTV_VOD.value == type) {
            ipci = NewTVPlayerVod(uuid)
        } else if (ProgrammeType.TENCENT_LIVE.value == type || ProgrammeType.NEWTV_LIVE.value == type) {
            if ("1" == source) {
                ipci = NewTVPlayerLive(uuid)
            }
        }
        return ipci
    }
}
