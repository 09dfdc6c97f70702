/*
 * Suspending access to user data. Seven members hand results to a suspend collector lambda: VIP
 * details and their state, vouchers, nullable tickets, user info, tips and TxVipDetails. How many
 * times each collector runs depends on the implementation. fetchTicketWaitList instead returns a
 * single nullable response.
 */
package com.renrofen.provider

import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TicketWaitListResponse
import com.renrofen.cms.bean.Tickets
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.cms.bean.UserTips
import com.renrofen.cms.bean.Vouchers

interface UserDataApi {
    suspend fun collectVipDetails(collector: suspend (NewTvVipDetails) -> Unit)

    suspend fun fetchTicketWaitList(): TicketWaitListResponse?

    suspend fun collectVipDetailsState(collector: suspend (NewTvVipDetails) -> Unit)

    suspend fun collectVouchers(collector: suspend (Vouchers) -> Unit)

    suspend fun collectTickets(collector: suspend (Tickets?) -> Unit)

    suspend fun collectUserInfo(collector: suspend (UserInfoK) -> Unit)

    suspend fun collectUserTips(collector: suspend (UserTips) -> Unit)

    suspend fun collectTxVipDetails(collector: suspend (TxVipDetails) -> Unit)

}
