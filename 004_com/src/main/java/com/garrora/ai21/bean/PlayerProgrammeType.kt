package com.garrora.ai21.bean

/**
 * 播放节目状态类型
 * @PlayerProgrammeType.LOADING 节目正在加载中
 * @PlayerProgrammeType.NOR_PROGRAMME 节目正常正在播放中
 * @PlayerProgrammeType.PREVIOUS_PROGRAMME 节目正常回看中
 * @PlayerProgrammeType.ERROR 节目加载有异常
 */
enum class PlayerProgrammeType{
    /**
     * Declaration order fixes the ordinals, so reordering changes any ordinal-based comparison or
     * storage.
     */
    LOADING,
    ERROR,
    NOR_PROGRAMME,
    PREVIOUS_PROGRAMME
}
