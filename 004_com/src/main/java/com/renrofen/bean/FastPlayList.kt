/*
 * Response wrapper carrying a FastData list with an error code and message.
 */
package com.renrofen.bean

data class FastPlayList(
    val data: List<FastData>?,
    val errorCode: String?,
    val errorMessage: String?
) {
    /**
     * Parses errorCode as an integer, so null or non-numeric codes count as failure.
     */
    fun isSuccessFull(): Boolean {
        return errorCode?.toIntOrNull() == 0
    }
}
