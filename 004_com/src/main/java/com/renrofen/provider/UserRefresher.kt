/*
 * Forwards user, VIP, voucher and ticket requests to a UserDataApi delegate set at runtime, and
 * adds alias names for the same calls. Each collect method passes its onSuccess callback straight
 * to the delegate. When no delegate is set, a collect call returns without ever invoking the
 * callback. fetchTicketWaitList is the only call that supplies a fallback value.
 */
package com.renrofen.provider

import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TicketWaitListResponse
import com.renrofen.cms.bean.Tickets
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.cms.bean.UserTips
import com.renrofen.cms.bean.Vouchers

object UserRefresher : UserDataApi {

    @JvmStatic
    fun setDelegate(instance: UserDataApi) {
        // Replaces any earlier delegate; calls made before the first set do nothing.
        delegate = instance;
    }

    private var delegate: UserDataApi? = null

    // the names the provider jobs call these by
    suspend fun smallVipInfo(onSuccess: suspend (NewTvVipDetails) -> Unit) = collectVipDetails(onSuccess)
    /**
     * queryVipInfo maps to the state variant, whereas smallVipInfo maps to collectVipDetails.
     */
    suspend fun queryVipInfo(onSuccess: suspend (NewTvVipDetails) -> Unit) = collectVipDetailsState(onSuccess)
    suspend fun fetchVouchers(onSuccess: suspend (Vouchers) -> Unit) = collectVouchers(onSuccess)
    /**
     * couponsInfo is the only alias whose callback may receive null.
     */
    suspend fun couponsInfo(onSuccess: suspend (Tickets?) -> Unit) = collectTickets(onSuccess)
    suspend fun fetchUserInfo(onSuccess: suspend (UserInfoK) -> Unit) = collectUserInfo(onSuccess)
    suspend fun fetchUserTips(onSuccess: suspend (UserTips) -> Unit) = collectUserTips(onSuccess)
    suspend fun fetchTxVip(onSuccess: suspend (TxVipDetails) -> Unit) = collectTxVipDetails(onSuccess)

    override suspend fun collectVipDetails(onSuccess: suspend (NewTvVipDetails) -> Unit) {
        delegate?.collectVipDetails(onSuccess);
    }

    override suspend fun fetchTicketWaitList(): TicketWaitListResponse? {
        // The fallback with code "-1" is returned both when no delegate is set and when the
        // delegate returns null, so this method never returns null.
        return delegate?.fetchTicketWaitList() ?: TicketWaitListResponse(
            "-1",
            "mInstance is null",
            null
        );
    }

    override suspend fun collectVipDetailsState(onSuccess: suspend (NewTvVipDetails) -> Unit) {
        delegate?.collectVipDetailsState(onSuccess);
    }

    override suspend fun collectVouchers(onSuccess: suspend (Vouchers) -> Unit) {
        delegate?.collectVouchers(onSuccess);
    }

    override suspend fun collectTickets(onSuccess: suspend (Tickets?) -> Unit) {
        delegate?.collectTickets(onSuccess);
    }

    override suspend fun collectUserInfo(onSuccess: suspend (UserInfoK) -> Unit) {
        delegate?.collectUserInfo(onSuccess);
    }

    override suspend fun collectUserTips(onSuccess: suspend (UserTips) -> Unit) {
        delegate?.collectUserTips(onSuccess);
    }

    override suspend fun collectTxVipDetails(onSuccess: suspend (TxVipDetails) -> Unit) {
        delegate?.collectTxVipDetails(onSuccess)
    }
}
