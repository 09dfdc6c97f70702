/*
 * Holds a program list with a base timestamp, checksum string and start index.
 */
package com.garrora.ai21.bean

data class TxShufflingData(
    val base_timestamp: Int,
    val md5sum: String,
    val program_list: List<TxShufflingProgram>,
    val start_index: Int
)
