/*
 * Contract for two VIP lookups by token: one yields a parsed NewTVVip, the other a raw String.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.NewTVVip

interface IVipStatusModleK {
    fun getNewTvVipDetails(token: String, appKey: String, observe: INetObserve<NewTVVip>)
    fun getTxVipDetails(token: String, observe: INetObserve<String>)
}
