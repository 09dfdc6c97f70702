package com.renrofen.cms.bean

import androidx.annotation.Keep

/**
 * Answer of the cancellation state query: error_code 0 means [state] is valid.
 */
@Keep
data class LogoutStateResult(
    val error_code: Int,
    val error_description: String?,
    val state: Int
)
