package com.garrora.ai21.player.controller.task

/**
 * A Tencent programme on demand: it plays by its Tencent ids (sid, pid), as PayTask sets them.
 */
class TencentVodCheckTask : PayTask()
