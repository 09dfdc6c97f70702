/*
 * Describes one program entry: identifiers, titles, two picture strings, timing integers and
 * integer flags, all non-null.
 */
package com.garrora.ai21.bean

data class TxShufflingProgram(
    val cid: String,
    val drm: Int,
    val duration: Int,
    val id: String,
    val pic_228_128: String,
    val pic_640_360: String,
    val play_time: Int,
    val second_title: String,
    val time_offset: Int,
    val title: String,
    val type: Int,
    val uhd_flag: Int
)
