/*
 * Holds one ranking's id, title and top count, each nullable, with @Keep applied.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class RankingEntity(
    val topNum: Int?,
    val rankingId: String?,
    val rankingTitle: String?
)
