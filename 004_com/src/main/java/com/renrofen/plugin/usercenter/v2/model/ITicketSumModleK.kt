/*
 * Contract for ticket calls. useTicket needs both a token and a signToken. getToken takes only the
 * observer. getTencentOnly returns TencentProducts, and voidType defaults to "0" when callers
 * leave it out.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import okhttp3.RequestBody

interface ITicketSumModleK {

    fun useTicket(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<Msg>)

    fun getToken(observe: INetObserve<Msg>)

    fun getTencentOnly(appKey: String, cid: String, vid: String, pid: String, voidType: String = "0", userId: String, contentType: String, observe: INetObserve<TencentProducts>)
}
