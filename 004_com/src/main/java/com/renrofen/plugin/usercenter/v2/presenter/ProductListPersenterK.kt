/*
 * Presents cashier products and prices: it narrows a price response's product list from
 * launch-intent extras and boot-guide config, builds the JSON body for a price or pay request from
 * a chosen price entry, the intent and device data, and starts the loading, pre-scan, login and
 * login-check work. Every coroutine is launched on a new MainScope with the shared
 * exceptionHandler, so a failure is logged and goes no further. getProductPrices is the entry
 * point for a chosen price: from login state and the entry's isOperation flag it calls either
 * preScan or getProductPayInfo, which runs login.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import android.text.TextUtils
import com.renrofen.AppContext
import com.renrofen.cms.BootGuide
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.model.CityCodeManager
import com.renrofen.player2.NavigationStateManager
import com.renrofen.plugin.usercenter.bean.CouponCardEntity
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.VersionUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Reports to the view callback and implements ProductPresenter2; besides exceptionHandler it keeps
 * no state between calls.
 */
class ProductListPersenterK(val view: ProductCallback) : ProductPresenter2 {


    companion object {
        private const val TAG = "ProductListPersenterK"
    }

    /**
     * Registered under the CoroutineExceptionHandler key so coroutine machinery finds it in the
     * context; each launch here passes it, so an uncaught exception is logged instead of reaching
     * the thread's default handler.
     */
    val exceptionHandler: CoroutineExceptionHandler = ExceptionHandler(CoroutineExceptionHandler)
    /**
     * Overwrites productPriceEntity.response.products in place and returns the same object. It
     * returns it unchanged when the intent is null, the list is null or empty, it holds a single
     * product, or the XST_OLD_BASE_PRODID config is blank; that config is otherwise only logged.
     * Any filtered result may be empty.
     */
    internal fun dealWithProductList(intent: Intent?, productPriceEntity: ProductPriceEntity): ProductPriceEntity {
        if (intent == null) {
            return productPriceEntity
        }
        if (productPriceEntity.response.products == null || productPriceEntity.response.products.isEmpty()) {
            TvLogHelper.debug(TAG, "dealWithProductList: productPriceEntity.response.products==null")
            return productPriceEntity
        }
        if (productPriceEntity.response.products.size <= 1) {
            TvLogHelper.debug(TAG, "dealWithProductList: productPriceEntity.response.products.size <= 1")
            return productPriceEntity
        }
        // One list serves all branches; each branch that filters fills it once and assigns it as
        // the new product list.
        var resultProducts = ArrayList<ProductsEntity>()
        val basePros = BootGuide.getBaseUrl("XST_OLD_BASE_PRODID")
        val baseYspPros = BootGuide.getBaseUrl("CMGM_BASE_VIP_PRODUCTIDS")
        if (basePros.isBlank()  ) {
            TvLogHelper.debug(TAG, "dealWithProductList: basePros==null return")
            return productPriceEntity
        }
        var vipProductId = intent.getStringExtra("vipProductId")
        val payStatus = intent.getStringExtra("payStatus")
        val newTv = intent.getBooleanExtra("newTv", false)
        var adTypeSource = intent.getStringExtra("JUMP_MEMBER_CENTER_AD_TYPE_KEY")
        val source = intent.getStringExtra("source")


        TvLogHelper.debug(TAG, "dealWithProductList:vipProductId=$vipProductId" +
                "   payStatus=$payStatus newTv=$newTv adTypeSource=$adTypeSource  " +
                "source=$source" +
                " basePros=$basePros baseYspPros=$baseYspPros ")
        // A newTv launch with no explicit ad type is handled as the NEWTV ad type.
        if (newTv && TextUtils.isEmpty(adTypeSource)) {
            adTypeSource = "JUMP_MEMBER_CENTER_AD_TYPE_NEWTV"
        }
        if (!adTypeSource.isNullOrEmpty()) {
            if (adTypeSource == "JUMP_MEMBER_CENTER_AD_TYPE_NEWTV") {
                if (!vipProductId.isNullOrEmpty() && baseYspPros.isNotEmpty()) {
                    // With a comma the second segment is the id: "a,b" gives "b", "a," gives "" so
                    // flagYsp is false, and "a" alone keeps "a".
                    if (vipProductId.contains(",")) {
                        vipProductId = vipProductId.split(",").getOrNull(1)
                    }
                    val flagYsp = if (vipProductId.isNullOrEmpty()) {
                        false
                    } else {
                        // Exact match against the comma list: with baseYspPros "p1,p2", "p2"
                        // matches and only CMGM_UNITE_PKG products stay; "p" does not match and
                        // only COMBINED_PKG stays.
                        baseYspPros.split(",").contains(vipProductId)
                    }
                    if (flagYsp) {
                        for (productsEntity1 in productPriceEntity.response.products) {
                            if (productsEntity1.prdKey == "CMGM_UNITE_PKG") {
                                resultProducts.add(productsEntity1)
                            }
                        }
                        productPriceEntity.response.products = resultProducts
                    } else {
                        for (productsEntity1 in productPriceEntity.response.products) {
                            if (productsEntity1.prdKey == "COMBINED_PKG") {
                                resultProducts.add(productsEntity1)
                            }
                        }
                        productPriceEntity.response.products = resultProducts
                    }
                } else {
                    // No vipProductId or no CMGM_BASE_VIP_PRODUCTIDS config: the NEWTV path keeps
                    // only COMBINED_PKG products.
                    for (productsEntity1 in productPriceEntity.response.products) {
                        if (productsEntity1.prdKey == "COMBINED_PKG") {
                            resultProducts.add(productsEntity1)
                        }
                    }
                    productPriceEntity.response.products = resultProducts
                }
                // The NEWTV path always returns here, so the vipProductId and childIds filtering
                // below never sees it.
                return productPriceEntity
            } else if (adTypeSource == "JUMP_MEMBER_CENTER_AD_TYPE_TX") {
                for (productsEntity1 in productPriceEntity.response.products) {
                    if (productsEntity1.prdKey == "COMBINED_PKG" || productsEntity1.prdKey == "TX_SINGLE_VIP") {
                        resultProducts.add(productsEntity1)
                    }
                }
                productPriceEntity.response.products = resultProducts
                return productPriceEntity
            }
        }
        // Without a target product only PURE_TX and TX_CP sources narrow the list; any other
        // source gets the full list back.
        if (vipProductId.isNullOrEmpty()) {
            if (source == "PURE_TX" || source == "TX_CP") {
                for (productsEntity1 in productPriceEntity.response.products) {
                    if (productsEntity1.prdKey == "COMBINED_PKG" || productsEntity1.prdKey == "TX_SINGLE_VIP") {
                        resultProducts.add(productsEntity1)
                    }
                }
                productPriceEntity.response.products = resultProducts
            }
            return productPriceEntity
        }

        // 含逗号时取第二段作为目标产品ID
        val productId = if (vipProductId.contains(",")) {
            vipProductId.split(",").getOrNull(1)
        } else {
            vipProductId
        }

        // A trailing comma such as "x," leaves an empty second segment, so the list comes back
        // unfiltered.
        if (productId.isNullOrEmpty()) {
            TvLogHelper.debug(TAG, "dealWithProductList: targetProductId==null return")
            return productPriceEntity
        }
        // 只保留 childIds 中包含目标产品ID的产品
        for (productsEntity in productPriceEntity.response.products) {
            // Products with null childIds are always dropped; if none contains the id, the list
            // becomes empty.
            if (productsEntity.childIds != null && productsEntity.childIds.contains(productId)) {
                TvLogHelper.debug(TAG, "dealWithProductList: it.childIds=${productsEntity.childIds}  productId=$productId")
                resultProducts.add(productsEntity)
            }
        }
        productPriceEntity.response.products = resultProducts
        return productPriceEntity
    }

    /**
     * Assembles five sub-objects into one JSON body. Each sits in its own try, so a JSONException
     * in one leaves the others filled. A null intent or priceEntity turns every field read from it
     * into null, and org.json's put with a null value stores no key at all.
     */
    internal fun buildRequestBody(priceEntity: PricesEntity?, intent: Intent?, expId: String?): RequestBody {
        val contentCheckDTO = JSONObject()
        try {
            contentCheckDTO.put("id", intent?.getStringExtra("contentUUID"))
            val entryPoint = intent?.getStringExtra("entryPoint")
            // Any non-empty entryPoint extra sends the literal "activity", not the extra's own
            // value.
            if(!entryPoint.isNullOrEmpty()){
                contentCheckDTO.put("entryPoint", "activity")
            } else {
                //*******如果配了contentId 要传detail,没有配的话 如果有contentUUID就传detail 否则是cboxUser**********
                val contentId = intent?.getStringExtra("contentId")
                if(contentId.isNullOrEmpty()){
                    val contentUUID = intent?.getStringExtra("contentUUID")
                    if(contentUUID.isNullOrEmpty()){
                        contentCheckDTO.put("entryPoint", "cboxUser")
                    } else {
                        contentCheckDTO.put("entryPoint", "detail")
                    }
                } else  {
                    contentCheckDTO.put("entryPoint", "detail")
                }
            }


            contentCheckDTO.put("name", intent?.getStringExtra("title"))
            contentCheckDTO.put("contentId", intent?.getStringExtra("contentId"))
            contentCheckDTO.put("contentType", intent?.getStringExtra("contentType"))
            contentCheckDTO.put("source", intent?.getStringExtra("MAMID"))
            contentCheckDTO.put("appKey", (Libs.get().getAppKey()))
            contentCheckDTO.put("channelId", Libs.get().getChannelId())
            contentCheckDTO.put("contentLevel", intent?.getStringExtra("contentLevel"))
            if (intent?.getStringExtra("vipFlag").isNullOrEmpty().not()) {
                // String.contains is a substring test: vipFlag "3" or "34" gives 付费 and "2" gives
                // 免费. The "vip" fallback is only reached when the intent is null, and by then the
                // outer check has already failed.
                contentCheckDTO.put("contentPay", if ("134".contains(intent?.getStringExtra("vipFlag") ?: "vip")) "付费" else "免费")
            } else {
                if (intent?.getStringExtra("payStatus").isNullOrEmpty().not()) {
                    // payStatus 包含于 "4567" 时视为付费
                    contentCheckDTO.put("contentPay", if ("4567".contains(intent?.getStringExtra("payStatus") ?: "vip")) "付费" else "免费")
                } else {
                    // A null value leaves contentPay out of the JSON entirely.
                    contentCheckDTO.put("contentPay", null)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val priceDTO = JSONObject()
        try {
            // The price sent is the discounted price minus the coupon, never below zero: 100 and
            // 20 give 80, 30 and 50 give 0. A missing entry counts as 0.
            val priceDiscount = priceEntity?.priceDiscount ?: 0
            val couponAmount = priceEntity?.couponAmount ?: 0
            priceDTO.put("id", priceEntity?.id)
            priceDTO.put("price", max(priceDiscount - couponAmount,0))
            priceDTO.put("ifUpgraded", priceEntity?.ifUpgraded)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val terminalDTO = JSONObject()
        try {
            // For each of these four fields a non-empty intent extra wins; a null or empty extra
            // falls back to the stored config value, which defaults to "".
            val extInfoLocal = intent?.getStringExtra("l_extInfo")
            val extInfo = if (!extInfoLocal.isNullOrEmpty()) {
                intent?.getStringExtra("l_extInfo") as String
            } else {
                StorageManager.getConfig().getString("extInfo", "")
            }
            val albumIdLocal = intent?.getStringExtra("albumId")
            val albumId = if (!albumIdLocal.isNullOrEmpty()) {
                intent?.getStringExtra("albumId") as String
            } else {
                StorageManager.getConfig().getString("albumId", "")
            }
            val albumNameLocal = intent?.getStringExtra("albumName")
            val albumName = if (!albumNameLocal.isNullOrEmpty()) {
                intent?.getStringExtra("albumName") as String
            } else {
                StorageManager.getConfig().getString("albumName", "")
            }
            val albumTypeLocal = intent?.getStringExtra("albumType")
            val albumType = if (!albumTypeLocal.isNullOrEmpty()) {
                intent?.getStringExtra("albumType") as String
            } else {
                StorageManager.getConfig().getString("albumType", "")
            }
            terminalDTO.put("versionNo", VersionUtils.getVersionName(AppContext.getContext()))
            terminalDTO.put("mac", SystemUtils.getFormattedDeviceId(AppContext.getContext()))
            terminalDTO.put("extInfo", extInfo)
            terminalDTO.put("albumId", albumId)
            terminalDTO.put("albumName", albumName)
            terminalDTO.put("albumType", albumType)
            terminalDTO.put("sourceFrom", "TV")
            // Reads the navigation title current at the moment the body is built.
            terminalDTO.put("channelPage", NavigationStateManager.getInstance().getCurrentNavTitle())
            terminalDTO.put("expId", expId)
            terminalDTO.put("uuid", StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
            terminalDTO.put("deviceId", SensorData.chipId)
            terminalDTO.put("provinceCode", CityCodeManager.getProvinceCode2())
            terminalDTO.put("cityCode", CityCodeManager.getCityCode2())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val voucherDTO = JSONObject()
        try {
            voucherDTO.put("code", priceEntity?.couponCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val activityDTO = JSONObject()
        try {
            // Joins local and server activity ids with "&" unless both are empty: "a" and "" give
            // "a&", "" and "b" give "&b", both empty give "".
            val localPgActId = intent?.getStringExtra("activityId") ?: ""
            val serverPgActId = priceEntity?.h5ActId ?: ""
            var pgActId: String? = ""
            if (TextUtils.isEmpty(serverPgActId) && TextUtils.isEmpty(localPgActId)) {
                pgActId = ""
            } else {
                pgActId = "$localPgActId&$serverPgActId"
            }
            activityDTO.put("pgActId", pgActId)
            activityDTO.put("pgActNm", intent?.getStringExtra("activityName"))
            activityDTO.put("tacticMsg", priceEntity?.tacticMsg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val requestJson = JSONObject()
        try {
            // The top-level id is the product id of the price entry, not the price id held in
            // priceDTO. This block catches any Exception, not only JSONException.
            requestJson.put("id", priceEntity?.prdId)
            requestJson.put("voucherDTO", voucherDTO)
            requestJson.put("contentCheckDTO", contentCheckDTO)
            requestJson.put("priceDTO", priceDTO)
            requestJson.put("terminalDTO", terminalDTO)
            requestJson.put("activityDTO", activityDTO)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Uses the OkHttp3 create(MediaType, String) form; the body is the serialized JSON, even
        // when sub-objects are empty.
        val requestBody =
            RequestBody.create(MediaType.parse("application/json"), requestJson.toString())
        return requestBody
    }


    /**
     * Returns at once; loadProduct runs on a new main-thread scope, and its failures only reach
     * the log.
     */
    override fun getProduct(intent: Intent?, expId: String?) {
        MainScope().launch(exceptionHandler) {
            loadProduct(intent, expId)
        }
    }

    override fun getProductPrices(orderGiftEntity: Any?, intent: Intent?, expId: String?, priceTime: Long?, couponCards: List<ProductsEntity>?) {
        // Entries that are not PricesEntity are ignored. Logged-out users always go to
        // getProductPayInfo; logged-in users go there only for operation entries.
        if (orderGiftEntity is PricesEntity) {
            if (!UCUtils.isLogined()) {
                getProductPayInfo(orderGiftEntity, intent, expId, priceTime, couponCards)
            } else {
                // 非 operation 的条目先走 preScan
                if (!orderGiftEntity.isOperation) {
                    MainScope().launch(exceptionHandler) {
                        preScan(orderGiftEntity, intent, expId, priceTime)
                    }
                } else {
                    getProductPayInfo(orderGiftEntity, intent, expId, priceTime, couponCards)
                }
            }
        }
    }

    /**
     * Each call launches its own login coroutine; a second call while one runs starts another
     * rather than replacing it.
     */
    override fun getProductPayInfo(orderGiftEntityOrNull: Any?, intent: Intent?, expId: String?, priceTime: Long?, couponCards: List<ProductsEntity>?) {
        MainScope().launch(exceptionHandler) {
            login(orderGiftEntityOrNull, priceTime, intent, couponCards)
        }
    }



    /**
     * A confirmed scan answers with the owner token: the Tencent login is then stored and spread
     * like any other login. Before that nothing happens.
     */
    override suspend fun checkLoginResult(deviceCode: String?) {
        if (deviceCode.isNullOrEmpty()) return
        // Sends the stored user token as a Bearer header with the device code; a missing
        // owner_token means the scan is not confirmed yet, and the caller may ask again.
        val info = NetClient.userApi.getTencentAccessInterval("Bearer " + StorageManager.getEditor().getToken(), deviceCode)
        if (info.owner_token == null) return
        LoginUtil.saveOwnerToken(info)
        LoginUtil.setTencentAccountInfo(info)
        // These two calls run only after the owner token and account info have been saved.
        UserCenterUtils.loginEveryDay()
        UserCenterUtils.getRecordList("2")
    }

    /**
     * The coupon cards of this user for the cashier, the same request as the coupon popup
     * (CouponDialogPersenterK): app, channel and version of this app.
     */
    internal suspend fun getCouponCard(): CouponCardEntity {
        // Version code and the millisecond timestamp go in as strings, not numbers.
        val json = JSONObject()
        json.put("appKey", Libs.get().getAppKey())
        json.put("chanCode", Libs.get().getChannelId())
        json.put("verName", VersionUtils.getVersionName(AppContext.getContext()))
        json.put("verCode", SystemUtils.getVersionCode(AppContext.getContext()).toString())
        json.put("timestamp", System.currentTimeMillis().toString())
        // Sends the current stored token; this suspends until the response arrives, and a failure
        // propagates to the calling coroutine.
        return NetClient.userApi.postCouponDialogMsg("Bearer ${StorageManager.getEditor().getToken()}",
            RequestBody.create(MediaType.parse("application/json"), json.toString()))
    }

    /**
     * Takes its key from the caller; passing CoroutineExceptionHandler's key, as exceptionHandler
     * does, is what lets launch use it.
     */
    inner class ExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Only logs message and stack trace; the failed coroutine is not retried and the view
            // is not told.
            TvLogHelper.error(TAG, "exception->${exception.message}", exception)
        }

    }


}
