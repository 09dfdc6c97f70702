/*
 * Holds the fields of an error response; @Keep stops code shrinking from removing them.
 */
package com.renrofen.user.entity

import androidx.annotation.Keep

@Keep
data class ErrorResponse(
    val error_code: String? = null,
    val error_description: String? = null,
    val error: String? = null,
    val real_code: String? = null,
    val error_detail_description: String? = null
){

    /**
     * Log-off is detected only from real_code.
     */
    fun isLogOff() = real_code == "992014"
}
