package com.renrofen.bean

import androidx.annotation.Keep

/**
 * Answer of the prize win-records query (/api/prize/winRecords): the user's prize records.
 */
@Keep
data class AwardBean(
    val errorCode: Int,
    val errorMessage: String?,
    val response: List<PrizeData>?
)
