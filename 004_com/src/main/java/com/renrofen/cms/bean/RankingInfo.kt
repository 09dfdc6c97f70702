/*
 * Wraps a nullable RankingEntity list with string error code and message, all nullable.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class RankingInfo(
    val data: List<RankingEntity>?,
    val errorCode: String?,
    val errorMessage: String?
)
