package com.renrofen.plugin.usercenter.v2.presenter

import androidx.annotation.Keep

/**
 *
 *  vip信息
 */

@Keep
data class VipInfoEntity(
    val name: String? = "",
    val endDatetime: String,
    val isVip: Boolean,
    val prdAlias: String?,
    val vipDaysTip: String? = ""
)
