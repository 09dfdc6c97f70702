/*
 * Maps programme kinds to source codes, where NEWTV_LIVE and TENCENT_LIVE share "LV".
 */
package com.renrofen.aitv2.bean

enum class ProgrammeType(val value: String) {
    NEWTV_VOD("CP"),
    NEWTV_LIVE("LV"),
    TENCENT_VOD("TX-CP"),
    TENCENT_LIVE("LV"),
    TENCENT_CAN_SEEK_LIVE("RP")
}
