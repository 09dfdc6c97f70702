/*
 * Carries response status: two integer codes, a cost time and a message.
 */
package com.garrora.ai21.bean

data class TxShufflingResult(
    val code: Int,
    val costtime: Int,
    val msg: String,
    val ret: Int
)
