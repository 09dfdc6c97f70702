/*
 * Holds one VIP product record for a user; every field is read-only, and only vipDaysTip may be
 * null, defaulting to empty.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class NewTvVipDetail(
        val id: String,
        val appKey: String,
        val userId: String,
        val productId: String,
        val productName: String,
        val prdAlias: String,
        val prdParentId: String,
        val expireTime: String,
        val expireFlag: Boolean,
        val childrenId: String,
        val vipDaysTip: String? = ""
)
