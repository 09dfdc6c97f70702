package com.garrora.ai21.player.controller.task

/**
 * Each value needs its own branch in the exhaustive when in TaskChain.start, which maps it to a
 * PlayerHintViewType.
 */
enum class TaskExType {
    NET_ERROR,//网络错误
    NOR_ERROR,//常规错误
    CHECK_ERROR,//验证错误
    LIVE_NO_START,//直播暂未开始
    LIVE_STOP,//直播停止
}
