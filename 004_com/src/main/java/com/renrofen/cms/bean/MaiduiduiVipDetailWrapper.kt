package com.renrofen.cms.bean

import androidx.annotation.Keep

/**
 * Answer of the alias rights query (goldenpheasant .../alias/rights/vip): errorCode 0 on success,
 * with the rights of the product alias in response.
 */
@Keep
data class MaiduiduiVipDetailWrapper(
    val errorCode: Int,
    val errorMessage: String?,
    val response: List<MaiduiduiVipDetail>
)
