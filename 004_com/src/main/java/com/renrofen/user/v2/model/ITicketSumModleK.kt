/*
 * Declares three ticket calls that share the INetObserve callback style: fetching a Msg token,
 * looking up TencentProducts for one content, and using a ticket with a signed request body.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg

import okhttp3.RequestBody

interface   ITicketSumModleK{
    fun getToken(observe: INetObserve<Msg>)
    /**
     * voidType defaults to "0" here, and Kotlin lets overriding implementations inherit this
     * default but not redeclare it.
     */
    fun getTencentOnly(
        appKey: String,
        cid: String,
        vid: String,
        pid: String,
        voidType: String = "0",
        userId: String,
        contentType: String,
        observe: INetObserve<TencentProducts>
    )

    fun useTicket(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<Msg>)
}
