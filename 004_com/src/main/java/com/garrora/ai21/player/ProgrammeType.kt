/*
 * Maps each programme kind to its short string code; for example, NEWTV_LIVE maps to "LV".
 */
package com.garrora.ai21.player

enum class ProgrammeType(val value: String) {
    NEWTV_VOD("CP"),
    NEWTV_LIVE("LV"),
    TENCENT_VOD("TX-CP"),
    TENCENT_LIVE("TX-LV"),
    TENCENT_RP("RP")
}
