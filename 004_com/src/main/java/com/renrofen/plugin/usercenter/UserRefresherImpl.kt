/*
 * Implements the user-data provider by calling the user API through NetClient and handing each
 * response to the caller's suspend callback. Every request carries a bearer token read from
 * storage at call time, and most also send the app key, channel id or app version name. Ticket
 * collection first takes a session and access token from the Tencent TV SDK's charge object and
 * builds a terminal description before posting.
 */
package com.renrofen.plugin.usercenter

import com.renrofen.host.utils.Host
import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TicketWaitListRequest
import com.renrofen.cms.bean.Tickets
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.cms.bean.UserTips
import com.renrofen.cms.bean.Vouchers
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.plugin.usercenter.v2.model.CouponsV2
import com.renrofen.plugin.usercenter.v2.model.TerminalDTO
import com.renrofen.provider.UserDataApi
import com.renrofen.libs.util.SystemUtils
import com.tencent.ktsdk.main.TvTencentSdk

class UserRefresherImpl : UserDataApi {

    /**
     * Read once at construction and sent by fetchTicketWaitList and collectUserTips; the other
     * methods re-read the version name from the host context on every call.
     */
    private var version = ""

    init {
        version = SystemUtils.getVersionName(Libs.get().context)
    }
    /**
     * Built on every request, so a token saved after login is used by the next call without
     * recreating this object.
     */
    private fun bearerToken() = "Bearer ${StorageManager.getEditor().getToken()}"

    override suspend fun collectVipDetails(function: suspend (NewTvVipDetails) -> Unit) {
        val token = bearerToken()
        val value = NetClient.userApi.getNewTvVipDetails(token, Libs.get().appKey, "")
        // The callback runs only after the request returns; if the call throws, the callback is
        // skipped and the exception reaches the caller.
        function(value)
    }

    /**
     * Returns the API result directly instead of through a callback, stamping the request with the
     * current time from DateFormatter.
     */
    override suspend fun fetchTicketWaitList() = NetClient.userApi
            .getTicketWaitList(bearerToken(),
                    TicketWaitListRequest(Libs.get().appKey,
                            Libs.get().channelId,
                            version,
                            DateFormatter.getInstance().currentTimeMillis()))

    override suspend fun collectVipDetailsState(function: suspend (NewTvVipDetails) -> Unit) {
        val token = bearerToken()
        val value = NetClient.userApi
            .getStarSVips(token,
                    Libs.get().appKey,
                    null,
                    SystemUtils.getVersionName(Host.getContext()))
        function(value)
    }

    override suspend fun collectVouchers(function: suspend (Vouchers) -> Unit) {
        val token = bearerToken()
        val value = NetClient.userApi
                .getUnusedVouchers(token,
                        Libs.get().appKey,
                        Libs.get().channelId,
                        true,
                        SystemUtils.getVersionName(Host.getContext()))
        function(value)
    }

    override suspend fun collectTickets(function: suspend (Tickets?) -> Unit) {
        val chargeObj = TvTencentSdk.getInstance().vipChargeObj
        // Without a charge object or account info no request is sent and the callback receives
        // null.
        if (chargeObj == null) {
            function(null)
            return
        }
        val accountInfo = chargeObj.accountInfo
        if (accountInfo == null) {
            function(null)
            return
        }
        val vuSession: String = accountInfo.vusession
        val accessToken: String = accountInfo.accessToken
        // The terminal carries the version code as text, the device MAC, and the stored UUID,
        // which falls back to the MAC when none is saved.
        val terminalDTO = TerminalDTO(SystemUtils.getVersionCode(Libs.get().context).toString(),
                SystemUtils.getMac(Host.getApplication()),
                StorageManager.getConfig()
                        .getString(Constant.UUID_KEY, SystemUtils.getMac(Host.getApplication())))
        val coupons = CouponsV2(Libs.get().appKey, vuSession, accessToken, terminalDTO)
        val value = NetClient.userApi.postCoupons(bearerToken(), coupons)
        function(value)
    }

    override suspend fun collectUserInfo(function: suspend (UserInfoK) -> Unit) {
        val value = NetClient.userApi.getUserInfo(bearerToken(), true)
        function(value)
    }

    override suspend fun collectUserTips(function: suspend (UserTips) -> Unit) {
        val value = NetClient.userApi
                .getUserTips(bearerToken(),
                        Libs.get().appKey,
                        Libs.get().channelId,
                        version)
        function(value)
    }

    override suspend fun collectTxVipDetails(function: suspend (TxVipDetails) -> Unit) {
        val value = NetClient.userApi.getTxVipDetails(bearerToken(), SystemUtils.getVersionName(Host.getContext()))
        function(value)
    }
}
