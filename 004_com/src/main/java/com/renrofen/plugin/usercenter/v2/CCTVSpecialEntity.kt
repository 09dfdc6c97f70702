/*
 * Holds a response with a UserProgramEntity payload, an error code and a total_took count.
 */
package com.renrofen.plugin.usercenter.v2

import androidx.annotation.Keep

@Keep
data class CCTVSpecialEntity(
    val data: UserProgramEntity?,
    val error_code: String?,
    val total_took: Int?
)
