/*
 * Holds one prize record: the won PrizeItem alongside its codes, cash status, phone, user and
 * activity identifiers.
 */
package com.renrofen.bean

import androidx.annotation.Keep

@Keep
data class PrizeData(
        val activeDate: String?,
        val activeDateStr: String?,
        val cashCode: String?,
        val cashPrefix: String?,
        val cashStatus: Int,
        val isLottery: Boolean,
        val phone: String?,
        val prize: PrizeItem?,
        val recordId: String?,
        val redeemCode: String?,
        val userId: String?,
        val activityId: String? = "",
        val activityName: String? = ""
)
