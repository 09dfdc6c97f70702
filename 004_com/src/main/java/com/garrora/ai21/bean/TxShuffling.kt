/*
 * Pairs a shuffling data payload with its result status, both non-null.
 */
package com.garrora.ai21.bean

data class TxShuffling(
    val data: TxShufflingData,
    val result: TxShufflingResult
)
