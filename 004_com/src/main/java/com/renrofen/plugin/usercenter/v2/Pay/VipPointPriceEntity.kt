/*
 * Wraps a VIP point price reply: body, status code and status message.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class VipPointPriceEntity(
        val response: VipPointResponse,

        //该节点的意义为请求状态码
        val statusCode: String,

        //该节点的意义为状态说明
        val message: String
)
