/*
 * Pairs optional VIP product data with required point user data.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class VipPointResponse(
        val vipVo: ProductsEntity?,

        //计次用户信息
        val pointVo: PointEntity
)
