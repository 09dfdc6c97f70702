/*
 * Declares token, coupon-use and product requests whose observers all accept null results.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import okhttp3.RequestBody

/**
 * 抵扣券等新增需要的数据接口
 */
interface ITicketSumModleK {

    fun getToken(observe: INetObserve<Msg?>)

    fun useTicket(
        token: String,
        signToken: String,
        requestBody: RequestBody,
        observe: INetObserve<Msg?>
    )

    /**
     * voidType defaults to "0", but the parameters after it have no defaults, so a call that
     * leaves it out must name userId and observe.
     */
    fun getTencentOnly(
        appKey: String,
        cid: String,
        vid: String,
        pid: String,
        voidType: String = "0",
        userId: String,
        observe: INetObserve<TencentProducts?>
    )

}
