package com.garrora.ai21.bean

/**
 * The "my CCTV" channel's programmes as the user centre answers them.
 */
data class CCTVSpecialEntity(
    val data: UserProgramEntity?,
    val error_code: String?,
    val error_description: String?
)
