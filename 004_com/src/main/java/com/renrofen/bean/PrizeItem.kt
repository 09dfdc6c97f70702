/*
 * Describes a prize: names, logos, detail text, several expiry forms, ordering and level, plus its
 * PrizeTypeVO.
 */
package com.renrofen.bean

import androidx.annotation.Keep

/**
 * prizeTypeVO is the only non-null object field, and expireTimestamp, though nullable, has no
 * default, so constructors must pass both.
 */
@Keep
data class PrizeItem(
        val allowance: Int,
        val detail: String?,
        val expireTime: String? ="",
        val expireTimestamp: Long?,
        val expireTimeStr: String? = "",
        val expireTimeMuStr: String? = "",
        val giftPackId: String?,
        val h5Detail: String?,
        val h5Logo: String?,
        val id: String?,
        val isNone: Boolean,
        val isTask: Boolean,
        val logo: String?,
        val name: String?,
        val prizeTypeVO: PrizeTypeVO,
        val sortNum: Int,
        val winLevel: String?
)
