package com.garrora.ai21.player.controller.task

import com.garrora.ai21.bean.VideoDataStruct

/**
 * A Tencent programme on demand: it plays by its Tencent ids (sid, pid), as PayTask sets them; a
 * VIP programme is then checked as an injected one is (NewTvVipCheckTask: a user without the
 * right watches it as a try-see).
 */
class TencentVodCheckTask : PayTask() {

    override suspend fun run(struct: VideoDataStruct): VideoDataStruct {
        super.run(struct)
        return if (struct.playerProgramme.isVip()) NewTvVipCheckTask().run(struct) else struct
    }
}
