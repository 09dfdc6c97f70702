/*
 * Builds the playback preparation task for a programme type and gives each task the shared
 * callback. Both plain live types share one task class, while each on-demand type and the
 * seekable-live type have their own; unknown types return null.
 */
package com.renrofen.aitv2.player.controller

import com.renrofen.aitv2.bean.ProgrammeType

class PlayerTaskFactory(private val callback: IPlayerTaskCallback) {

    fun create(type: String): IPlayerTask? {
        if (ProgrammeType.NEWTV_VOD.value == type) {
            return NewTVPlayerVodTask(callback)
        } else if (ProgrammeType.TENCENT_CAN_SEEK_LIVE.value == type) {
            return TencentPlayerRpTask(callback)
        } else if (ProgrammeType.NEWTV_LIVE.value == type || ProgrammeType.TENCENT_LIVE.value == type){
            return PlayerLiveTask(callback)
        }else  if(ProgrammeType.TENCENT_VOD.value == type){
            return TencentPlayerVodTask(callback)
        }
        return null
    }
}
