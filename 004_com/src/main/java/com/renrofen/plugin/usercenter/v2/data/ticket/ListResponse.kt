package com.renrofen.plugin.usercenter.v2.data.ticket

import androidx.annotation.Keep

/**
 * Both lists default to empty, but their types still allow null.
 */
@Keep
data class ListResponse(
    val unusedVos: List<CouponItemBean>? = emptyList(),
    val expiredVos: List<CouponItemBean>? = emptyList()

)
