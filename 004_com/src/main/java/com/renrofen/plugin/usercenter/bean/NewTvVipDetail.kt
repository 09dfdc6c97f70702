/*
 * Immutable data class holding one entry's non-null string fields and a Boolean expiry flag.
 */
package com.renrofen.plugin.usercenter.bean

data class NewTvVipDetail(
        val id: String,
        val appKey: String,
        val userId: String,
        val productId: String,
        val productName: String,
        val prdAlias: String,
        val prdParentId: String,
        val expireTime: String,
        val expireFlag: Boolean
)
