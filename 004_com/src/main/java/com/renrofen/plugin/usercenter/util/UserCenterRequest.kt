package com.renrofen.plugin.usercenter.util

import com.renrofen.TimeUtils2
import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.ITicketsWaitCallBack
import com.renrofen.libs.uc.TicketWaitHttpResponse
import com.renrofen.libs.uc.TicketWaitRequest
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.BlockCCTVSpecialEntity
import com.renrofen.plugin.usercenter.v2.CCTVSpecialEntity
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmEntity
import com.renrofen.libs.Constant
import com.renrofen.model.CityCodeManager
import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.plugin.usercenter.v2.data.VipDetailsByAlias
import com.renrofen.utils.VersionUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.RequestBody

/**
 * The user-centre requests as suspend calls (the user-centre API of NetClient). Calls that need the
 * user send the stored token as a Bearer header; failures are thrown to the caller's handler.
 */
object UserCenterRequest {
    private const val TAG = "UserCenterRequest"

    private fun bearer(): String = "Bearer " + StorageManager.getEditor().getToken()

    /** The waiting tickets (观影券) of the content uuid. */
    suspend fun getTicketWait(uuid: String?): TicketWaitHttpResponse {
        val request = TicketWaitRequest(
            Libs.get().getAppKey(),
            Libs.get().getChannelId(),
            VersionUtils.getVersionName(Libs.get().getContext()),
            uuid,
            TimeUtils2.currentTimeMillis()
        )
        return NetClient.userApi.postTicketWaitRes(bearer(), request)
    }

    /** getTicketWait for callback callers; a failed request reports no ticket. */
    @JvmStatic
    fun getTicketsWait(uuid: String?, callBack: ITicketsWaitCallBack?) {
        MainScope().launch {
            val result = try {
                getTicketWait(uuid)
            } catch (e: Exception) {
                TvLogHelper.e(TAG, "getTicketsWait: ${e.message}")
                null
            }
            val response = if (result?.errorCode == "0") result.response else null
            callBack?.notifyTicketsWaitCallback(response != null, response)
        }
    }

    /** The CCTV special (央视专区) of uuid. */
    suspend fun getCctvSpecial(uuid: String?): CCTVSpecialEntity =
        NetClient.userApi.getYsInfo(uuid, Libs.get().getChannelId(), Libs.get().getAppKey())

    suspend fun getBlockCctvSpecialById(url: String?): BlockCCTVSpecialEntity =
        NetClient.userApi.getBlockRecommend(url)

    suspend fun getBlockCctvSpecial(appKey: String, params: Map<String, String>?): BlockCCTVSpecialEntity =
        NetClient.userApi.getBlockRecommend(appKey, params)

    suspend fun getVipDetailsByAlias(prdAlias: String?): VipDetailsByAlias =
        NetClient.userApi.getVipDetailsByAlias(bearer(), Libs.get().getAppKey(), prdAlias, false)

    /** A new owner token from the stored refresh token. */
    suspend fun refreshTencentToken(): TencentAccessInfo.OwnerToken =
        NetClient.userApi.refreshTencentToken(
            Libs.get().getClientId(),
            "refresh_token",
            StorageManager.getEditor().getRefreshToken(),
            Libs.get().getAppKey(),
            UserCenterUtils.buildDeviceInfo("2")
        )

    suspend fun getNewTvVipDetails(): NewTvVipDetails =
        NetClient.userApi.getNewTvVipDetails(bearer(), Libs.get().getAppKey(), "")

    suspend fun getTxVipDetails(): TxVipDetails = NetClient.userApi.getTxVipDetails(bearer())

    suspend fun payAuth(requestBody: RequestBody?): PayAuthEntity =
        NetClient.userApi.postPayAuthWithBody(bearer(), requestBody)

    /** The pay-confirm strategies of the products (how often the cashier asks to confirm). */
    suspend fun getPayConfirm(): PayConfirmEntity? =
        NetClient.userApi.getRenewalTips(
            bearer(),
            Libs.get().getAppKey(),
            Libs.get().getChannelId(),
            StorageManager.getEditor().getUserId(),
            VersionUtils.getVersionName(Libs.get().getContext()),
            StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
            CityCodeManager.getProvinceCode2(),
            CityCodeManager.getCityCode2()
        )
}
