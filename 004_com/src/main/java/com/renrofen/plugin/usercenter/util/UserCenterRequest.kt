package com.renrofen.plugin.usercenter.util

import com.renrofen.plugin.usercenter.v2.data.VipOrPointEntity
import android.content.Intent
import com.renrofen.TimeUtils2
import com.renrofen.cms.bean.AlertResonse
import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.ITicketsWaitCallBack
import com.renrofen.libs.uc.TicketWaitHttpResponse
import com.renrofen.libs.uc.TicketWaitRequest
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.bean.QueryPayResultEntity
import com.renrofen.plugin.usercenter.net.IPointApi
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.libs.util.SystemUtils
import com.renrofen.plugin.usercenter.v2.BlockCCTVSpecialEntity
import com.renrofen.plugin.usercenter.v2.CCTVSpecialEntity
import com.renrofen.plugin.usercenter.v2.Pay.DYLConfigResponse
import com.renrofen.plugin.usercenter.v2.Pay.DYLPreScanRequest
import com.renrofen.plugin.usercenter.v2.Pay.DZResponse
import com.renrofen.plugin.usercenter.v2.Pay.GiftBagsRequest
import com.renrofen.plugin.usercenter.v2.Pay.GiftBagsResponse
import com.renrofen.plugin.usercenter.v2.Pay.RePopResponse
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmEntity
import com.renrofen.plugin.usercenter.v2.Pay.VipPointPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.VipPointRequest
import com.renrofen.libs.Constant
import com.renrofen.model.CityCodeManager
import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.plugin.usercenter.v2.data.PayAuthRequest
import com.renrofen.plugin.usercenter.v2.data.VipDetailsByAlias
import com.renrofen.plugin.usercenter.v2.data.ShowPrdKeysEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.PointPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.utils.VersionUtils
import com.tencent.ktsdk.main.TvTencentSdk
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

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

    /**
     * Adds watched time (milliseconds) to the points task: the point server's watchPush/add with
     * this device's mac; a failure is only logged.
     */
    @JvmStatic
    fun addWatchDuration(watchDuration: Long) {
        MainScope().launch {
            try {
                NetClient.getRetrofit().create(IPointApi::class.java).addWatchPush(bearer(),
                    Libs.get().getChannelId(), SystemUtils.getMac(Libs.get().getContext()), watchDuration)
            } catch (e: Exception) {
                TvLogHelper.e(TAG, "addWatchDuration: ${e.message}")
            }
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

    /** The memberships of the product keys (aliases, sent comma-separated), e.g. after a payment. */
    suspend fun getVipInfoForPay(prdKeys: List<String>): VipDetailsByAlias =
        getVipDetailsByAlias(prdKeys.joinToString(","))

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

    /** The user's rights on a programme set: single-programme VIP or points (postVipOrPoint). */
    suspend fun getVipOrPoint(requestBody: RequestBody?): VipOrPointEntity =
        NetClient.userApi.postVipOrPoint(bearer(), requestBody)

    suspend fun payAuth(requestBody: RequestBody?): PayAuthEntity =
        NetClient.userApi.postPayAuthWithBody(bearer(), requestBody)

    /** The pay auth of the typed request (postPayAuth) with the given user token. */
    suspend fun payAuth(token: String, request: PayAuthRequest?): PayAuthEntity =
        NetClient.userApi.postPayAuth("Bearer $token", request)

    /**
     * The gift cashier's gift bags (postGiftBags) of the content of the pay extras: its content id,
     * vid and bag id, with this app, channel, version, device and region.
     */
    suspend fun getGiftBags(intent: Intent?): GiftBagsResponse {
        val request = GiftBagsRequest(
            appKey = Libs.get().getAppKey(),
            bagId = intent?.getStringExtra("bagId"),
            cid = intent?.getStringExtra("contentId"),
            vid = intent?.getStringExtra("vid"),
            version = VersionUtils.getVersionName(Libs.get().getContext()),
            channelCode = Libs.get().getChannelId(),
            uuid = StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
            provinceCode = CityCodeManager.getProvinceCode2(),
            cityCode = CityCodeManager.getCityCode2()
        )
        val token = StorageManager.getEditor().getToken()
        return NetClient.userApi.postGiftBags(if (token.isEmpty()) null else "Bearer $token", null, null, null, request)
    }

    /** The gift cashier's page configuration (payConfig) of the content contentId. */
    suspend fun getDylConfig(contentId: String?): DYLConfigResponse =
        NetClient.userApi.getDylConfig(
            Libs.get().getAppKey(), Libs.get().getChannelId(), contentId,
            com.renrofen.utils.SystemUtils.getVersionCode(Libs.get().getContext())
        )

    /** The gift cashier's pre-order of a gift bag (preUnifyScanDyl). */
    suspend fun dylPreScan(request: DYLPreScanRequest?): PreScanEntity =
        NetClient.userApi.preUnifyScanDyl(bearer(), request)

    /** The gift cashier's pre-order of a single or basic bag (preTxPointScanDyl). */
    suspend fun dylPreScanAlt(request: DYLPreScanRequest?): PreScanEntity =
        NetClient.userApi.preTxPointScanDyl(bearer(), request)

    /**
     * The login QR code (a device code of the Tencent login guide) for this device: signed in or
     * not (the stored token is sent when there is one), forward is where the phone goes after the
     * scan, and the extras of json (e.g. loginMsg) are sent with the device info.
     */
    suspend fun getLoginQrCode(forward: String?, json: JSONObject?): LoginEntity {
        val token = StorageManager.getEditor().getToken()
        return NetClient.userApi.getTencentLoginGuide(
            if (token.isEmpty()) "" else "Bearer $token",
            Libs.get().getClientId(),
            Libs.get().getAppKey(),
            Libs.get().getChannelId(),
            TvTencentSdk.getInstance().getGuid(),
            TvTencentSdk.getInstance().getPluginUpgradeQua(),
            forward,
            UserCenterUtils.buildDeviceInfoWithExtras(json)
        )
    }

    /** getLoginQrCode under the name the login screens call it by: the login QR code of forward with the extras of json. */
    suspend fun loginWithExtras(forward: String?, json: JSONObject?): LoginEntity = getLoginQrCode(forward, json)

    /**
     * The access info (owner token, account) of a confirmed QR-code login of deviceCode. While the
     * code is not confirmed yet (the request fails, or the answer has no owner token) this throws,
     * so the caller's poll timer keeps going.
     */
    suspend fun getTencentAccessInfo(deviceCode: String): TencentAccessInfo {
        val token = StorageManager.getEditor().getToken()
        val info = NetClient.userApi.getTencentAccessInterval(if (token.isEmpty()) null else "Bearer $token", deviceCode)
        checkNotNull(info.owner_token) { "login of $deviceCode not confirmed yet" }
        return info
    }

    /**
     * The pay QR code of a price: the pre-order (preUnifyScan) of the request body built by the
     * caller (product id, price, coupon, content, terminal, activity); its response carries the
     * order code and the QR url.
     */
    suspend fun getPayQrCode(requestBody: RequestBody?): PreScanEntity =
        NetClient.userApi.preUnifyScan(bearer(), requestBody)

    /** The pre-order of a one-off price: getPayQrCode under the name the product list calls it by. */
    suspend fun preScanByBody(requestBody: RequestBody?): PreScanEntity = getPayQrCode(requestBody)

    /** The pre-order of a continued (renewing) price: preRenewScan of the same request body. */
    suspend fun preScanAlt(requestBody: RequestBody?): PreScanEntity =
        NetClient.userApi.preRenewScan(bearer(), requestBody)

    /**
     * The custom cashier's configuration (DZResponse: its products, prices and style) for this app,
     * channel, user and region: the cash desk customize call.
     */
    suspend fun getDzPayOrder(): DZResponse {
        val data = JSONObject()
        data.put("appKey", Libs.get().getAppKey())
        data.put("channelCode", Libs.get().getChannelId())
        data.put("userId", StorageManager.getEditor().getUserId())
        data.put("version", VersionUtils.getVersionName(Libs.get().getContext()))
        data.put("uuid", StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
        data.put("provinceCode", CityCodeManager.getProvinceCode2())
        data.put("cityCode", CityCodeManager.getCityCode2())
        val token = StorageManager.getEditor().getToken()
        return NetClient.userApi.postCashDeskCustomize(
            if (token.isEmpty()) null else "Bearer $token", null, null, null,
            RequestBody.create(MediaType.parse("application/json"), data.toString())
        )
    }

    /**
     * The pop-up (coupon alert) of the scene sceneType in collectionId / pageId for this app,
     * channel, user and region.
     */
    suspend fun getAlert(collectionId: String?, pageId: String?, sceneType: String?): AlertResonse =
        NetClient.userApi.getAlertData(
            Libs.get().getAppKey(),
            Libs.get().getChannelId(),
            VersionUtils.getVersionName(Libs.get().getContext()),
            com.renrofen.utils.SystemUtils.getVersionCode(Libs.get().getContext()),
            StorageManager.getEditor().getUserId(),
            StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
            null,
            CityCodeManager.getProvinceCode2(),
            CityCodeManager.getCityCode2(),
            collectionId,
            pageId,
            sceneType,
            null
        )

    /** The retention pop-up (rePop) of the product prdId for this app, channel, user and region. */
    suspend fun getRePop(prdId: String?): RePopResponse =
        NetClient.userApi.getRePop(
            null, null, null,
            Libs.get().getAppKey(),
            prdId,
            Libs.get().getChannelId(),
            VersionUtils.getVersionName(Libs.get().getContext()),
            CityCodeManager.getProvinceCode2(),
            CityCodeManager.getCityCode2(),
            StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
            StorageManager.getEditor().getUserId()
        )

    /** The product keys to show for the vip product id(s) prdIds of this app, channel and region. */
    suspend fun getShowPrdKeys(prdIds: String?): ShowPrdKeysEntity =
        NetClient.userApi.getShowPrdKeys(
            Libs.get().getAppKey(),
            Libs.get().getChannelId(),
            prdIds,
            CityCodeManager.getProvinceCode2(),
            CityCodeManager.getCityCode2(),
            VersionUtils.getVersionName(Libs.get().getContext())
        )

    /**
     * The products and prices of the vip list: by the comma separated product keys when given,
     * otherwise by the comma separated product ids (as ProductModelK asks for them).
     */
    suspend fun getProductPrice(prdIds: String?, productKey: String?, cashierType: String?): ProductPriceEntity {
        val data = JSONObject()
        if (productKey != null) {
            data.put("prdKeys", JSONArray(productKey.split(",")))
        } else {
            data.put("prdIds", JSONArray((prdIds ?: "").split(",")))
        }
        data.put("appKey", Libs.get().getAppKey())
        data.put("channelCode", Libs.get().getChannelId())
        data.put("userId", StorageManager.getEditor().getUserId())
        data.put("version", VersionUtils.getVersionName(Libs.get().getContext()))
        data.put("uuid", StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
        data.put("provinceCode", CityCodeManager.getProvinceCode2())
        data.put("cityCode", CityCodeManager.getCityCode2())
        data.put("cashierType", cashierType)
        val token = StorageManager.getEditor().getToken()
        return NetClient.userApi.postProductPrice(
            if (token.isEmpty()) null else "Bearer $token", null, null, null,
            RequestBody.create(MediaType.parse("application/json"), data.toString())
        )
    }

    /** The point (single content) price of the product vipProductId of the pay extras. */
    suspend fun getPointPrice(intent: Intent?): PointPriceEntity {
        val token = StorageManager.getEditor().getToken()
        return NetClient.userApi.getPointPriceSingle(
            if (token.isEmpty()) null else "Bearer $token",
            Libs.get().getChannelId(),
            intent?.getStringExtra("vipProductId"),
            Libs.get().getAppKey(),
            StorageManager.getEditor().getUserId(),
            VersionUtils.getVersionName(Libs.get().getContext())
        )
    }

    /** The Tencent products (cid_vip) of the content of the pay extras: cid, vid and pid extras. */
    suspend fun getTencentProducts(intent: Intent?): TencentProducts =
        NetClient.userApi.getTencentCidVip(
            Libs.get().getAppKey(),
            Libs.get().getChannelId(),
            intent?.getStringExtra("cid") ?: intent?.getStringExtra("contentId"),
            intent?.getStringExtra("vid"),
            intent?.getStringExtra("pid"),
            StorageManager.getEditor().getUserId(),
            intent?.getStringExtra("contentType"),
            VersionUtils.getVersionName(Libs.get().getContext())
        )

    /** The pay state of the order code (e.g. "PAY_SUCCESS" once paid); renewalFlag for a continued price. */
    suspend fun queryPayResult(code: String?, renewalFlag: Boolean = false): QueryPayResultEntity =
        NetClient.userApi.getPayResult(bearer(), code, renewalFlag)

    /**
     * One poll of a QR-code login: the access info once the device code of entity has been
     * confirmed on the phone (it then carries the owner token), else null (not confirmed yet, or the
     * poll failed). It blocks the calling thread, so it is called from the poll timer's thread.
     */
    fun queryLoginResult(entity: LoginEntity): TencentAccessInfo? {
        val token = StorageManager.getEditor().getToken()
        return try {
            runBlocking {
                NetClient.userApi.getTencentAccessInterval(if (token.isEmpty()) null else "Bearer $token", entity.device_code)
            }.takeIf { it.owner_token != null }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "queryLoginResult: ${e.message}")
            null
        }
    }

    /**
     * The member price and the single-purchase (point) price offered for the VIP product of a
     * content, for the signed-in user and the device's region.
     */
    suspend fun getVipPointPrices(vipProductId: String): VipPointPriceEntity =
        NetClient.userApi.postVipPoint(
            bearer(),
            VipPointRequest(
                Libs.get().getAppKey(),
                Libs.get().getChannelId(),
                listOf(vipProductId),
                StorageManager.getEditor().getUserId(),
                CityCodeManager.getProvinceCodeOrEmpty(),
                CityCodeManager.getCityCodeOrEmpty(),
                "3.1",
                VersionUtils.getVersionName(Libs.get().getContext()),
                StorageManager.getConfig().getString(Constant.UUID_KEY, "")
            )
        )

    /**
     * Whether the content described by the json (appKey, channelCode, programSetId, category,
     * source, version, contentType) is paid for: the pay auth, sent the json as it is, answers
     * errorCode "0" with isPaid.
     */
    suspend fun checkPay(json: JSONObject): Boolean {
        val entity = payAuth(RequestBody.create(MediaType.parse("application/json"), json.toString()))
        return entity.errorCode == "0" && entity.response?.isPaid == true
    }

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

    /** The WeChat scan QR code of the CCTV special uuid, width px wide, for the device mac. */
    suspend fun getQRCode(uuid: String?, width: Int, mac: String?): com.renrofen.plugin.usercenter.QRCodeEntity =
        NetClient.userApi.getQrCode(uuid, Libs.get().getChannelId(), width, mac)

    /** The content of contentId from the CMS; null when the reply is not OK. */
    suspend fun getTcContent(contentId: String?): com.renrofen.cms.bean.Content? {
        val result = com.renrofen.cms.Request.getContent().getSuspendInfo(
            Libs.get().getAppKey(), Libs.get().getChannelId(),
            com.renrofen.cms.util.CmsUtil.getLeft(contentId), com.renrofen.cms.util.CmsUtil.getRight(contentId), contentId
        )
        return if (result.isOk) result.data else null
    }
}
