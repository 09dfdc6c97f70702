/*
 * Maps a programme type string, plus a source code for live types, to a new player controller
 * bound to the given uuid. On-demand and seekable-live types ignore the source, while plain live
 * types choose by source "1" or "2". Any other type, or any other source for a live type, returns
 * null.
 */
package com.renrofen.aitv2.player.controller

import com.renrofen.aitv2.bean.ProgrammeType

class PlayerControlFactory {

    fun create(type: String, source: String, uuid: String): IPlayerControlInterface? {
        var ipci: IPlayerControlInterface? = null
        if (ProgrammeType.NEWTV_VOD.value == type) {
            ipci = NewTVPlayerVod(uuid)
        } else if (ProgrammeType.TENCENT_LIVE.value == type || ProgrammeType.NEWTV_LIVE.value == type) {
            if ("1" == source) {
                ipci = NewTVPlayerLive(uuid)
            } else if ("2" == source) {
                ipci = TencentPlayerLive(false, uuid)
            }
        } else if (ProgrammeType.TENCENT_VOD.value == type) {
            ipci = TencentPlayerVod(uuid)
        } else if(ProgrammeType.TENCENT_CAN_SEEK_LIVE.value == type){
            ipci = TencentPlayerLive(true, uuid)
        }
        return ipci
    }
}
