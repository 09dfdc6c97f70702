/*
 * Sends member-center and cashier analytics through the sensor target that SensorDataSdk returns
 * for a Context. Each method does nothing when that target is null. The report* methods set page
 * identifiers both as public values (PubData) and as plain values, while the track* methods put
 * event fields and then fire a named event, either as a JSONObject or after a series of putValue
 * calls. Page context such as pageType, rePageID and rePageName is usually read from the launching
 * Intent's extras. Most track* methods catch any Exception so that an analytics failure never
 * reaches the calling screen.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.content.Intent
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.v2.Pay.DZProduct
import com.renrofen.plugin.usercenter.v2.Pay.DZProductConfig
import com.renrofen.plugin.usercenter.v2.Pay.GiftBagsEntity
import com.renrofen.plugin.usercenter.v2.Pay.GiftBagsResponse
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.sensor.events.PageClickEvent
import org.json.JSONObject

object MemberCenterSensorUtils {

    /**
     * Writes the code page's id and name under four keys, rePageID/codePageID and
     * rePageName/codePageName, as both public values and plain values. substanceid and
     * substancename are written only as plain values, never as public data.
     */
    @JvmStatic
    fun reportCodePage(context: Context, codePageId: String, codePageName: String) {
        SensorDataSdk.getSensorTarget(context)?.apply {
            setPubValue(
                SensorDataSdk.PubData("rePageID", codePageId),
                SensorDataSdk.PubData("rePageName", codePageName),
                SensorDataSdk.PubData("codePageID", codePageId),
                SensorDataSdk.PubData("codePageName", codePageName)
            )
            putValue(key = "codePageID", value = codePageId)
            putValue(key = "codePageName", value = codePageName)
            putValue(key = "rePageID", value = codePageId)
            putValue(key = "rePageName", value = codePageName)
            putValue(key = "substanceid", value = codePageId)
            putValue(key = "substancename", value = codePageName)
        }
    }

    /**
     * viewType is stored under the key codecategory, not under a key named after the parameter;
     * each of the three keys is written both as public data and as a plain value.
     */
    @JvmStatic
    fun reportPageType(context: Context, viewType: String, codePageType: String, pageType: String) {
        SensorDataSdk.getSensorTarget(context)?.apply {
            setPubValue(
                SensorDataSdk.PubData("pageType", pageType),
                SensorDataSdk.PubData("codecategory", viewType),
                SensorDataSdk.PubData("codePageType", codePageType)
            )
            putValue(key = "codecategory", value = viewType)
            putValue(key = "codePageType", value = codePageType)
            putValue(key = "pageType", value = pageType)
        }
    }

    /**
     * Does the work of reportCodePage and reportPageType in one call: the same seven public keys
     * and the same nine plain keys, with the id and name again also copied into substanceid and
     * substancename.
     */
    @JvmStatic
    fun reportPageDetails(
        context: Context, viewType: String, codePageId: String,
        codePageName: String, codePageType: String, pageType: String
    ) {
        SensorDataSdk.getSensorTarget(context)?.apply {
            setPubValue(
                SensorDataSdk.PubData("rePageID", codePageId),
                SensorDataSdk.PubData("rePageName", codePageName),
                SensorDataSdk.PubData("pageType", pageType),
                SensorDataSdk.PubData("codecategory", viewType),
                SensorDataSdk.PubData("codePageID", codePageId),
                SensorDataSdk.PubData("codePageName", codePageName),
                SensorDataSdk.PubData("codePageType", codePageType)
            )
            putValue(key = "codecategory", value = viewType)
            putValue(key = "codePageID", value = codePageId)
            putValue(key = "codePageName", value = codePageName)
            putValue(key = "codePageType", value = codePageType)
            putValue(key = "rePageID", value = codePageId)
            putValue(key = "rePageName", value = codePageName)
            putValue(key = "pageType", value = pageType)
            putValue(key = "substanceid", value = codePageId)
            putValue(key = "substancename", value = codePageName)
        }
    }

    /**
     * Fires codeView and attaches no values of its own, so any page fields it carries must already
     * be on the target, for example from the report* methods above.
     */
    @JvmStatic
    fun reportCodeView(context: Context) {
        SensorDataSdk.getSensorTarget(context)?.trackEvent("codeView")
    }

    /**
     * Builds the whole payload as a JSONObject instead of using putValue, so none of these fields
     * are written to the target as plain values.
     */
    fun trackPageView(context: Context, intent: Intent?, type: String, scene: String) {
        try {
            SensorDataSdk.getSensorTarget(context)?.also {
                val codePageType = intent?.getStringExtra("pageType")
                val rePageID = intent?.getStringExtra("rePageID")
                val rePageName = intent?.getStringExtra("rePageName")
                val extInfo = intent?.getStringExtra("l_extInfo")
                // pgID, substanceid, substancename and exp_id are always sent as empty strings.
                // With org.json, putting a null value removes the key, so a missing Intent or
                // missing extra leaves rePageID, rePageName, pageType or extInfo out of the event
                // rather than sending null.
                val objJson = JSONObject().apply {
                    put("scene", scene)
                    put("pgID", "")
                    put("currentPageType", type)
                    put("substanceid", "")
                    put("substancename", "")
                    put("exp_id", "")
                    put("rePageID", rePageID)
                    put("rePageName", rePageName)
                    put("pageType", codePageType)
                    put("extInfo", extInfo)
                }
                it.trackEvent("buyMemberTVPageView", objJson)
            }
        } catch (e: Exception) {
            TvLogHelper.e("MemberCenterSensorUtils", "e = ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Same event name as trackPageView, but the fields go through putValue and the event is fired
     * with no JSON body; the scene and currentPageType are fixed, and the content id and title
     * come from the contentId and title extras.
     */
    fun trackCashierPage(context: Context, intent: Intent?) {
        try {
            SensorDataSdk.getSensorTarget(context)?.also {
                val codePageType = intent?.getStringExtra("pageType")
                val rePageID = intent?.getStringExtra("rePageID")
                val rePageName = intent?.getStringExtra("rePageName")
                it.putValue(key = "scene", value = "dylCashierPage")
                it.putValue(key = "pgID", value = "")
                it.putValue(key = "currentPageType", value = "点映礼收银台")
                it.putValue(key = "substanceid", value = intent?.getStringExtra("contentId"))
                it.putValue(key = "substancename", value = intent?.getStringExtra("title"))
                it.putValue(key = "exp_id", value = "")
                it.putValue(key = "rePageID", value = rePageID)
                it.putValue(key = "rePageName", value = rePageName)
                it.putValue(key = "pageType", value = codePageType)
                it.trackEvent("buyMemberTVPageView")
            }
        } catch (e: Exception) {
            TvLogHelper.e("MemberCenterSensorUtils", "e = ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Reports a tariff-selection click on the gift-bag cashier. buttonName defaults to a fixed
     * label, and a null giftInfo still fires the event with every bag and price field set to an
     * empty string.
     */
    fun trackCashierClick(context: Context, giftInfo: GiftBagsEntity?, intent: Intent?, buttonName: String? = "选择资费") {
        try {
            val sensor = SensorDataSdk.getSensorTarget(context)
            if (sensor != null) {
                val codePageType = intent?.getStringExtra("pageType")
                val rePageID = intent?.getStringExtra("rePageID")
                val rePageName = intent?.getStringExtra("rePageName")
                sensor.putValue(key = "currentPageType", value = "点映礼收银台")
                // VIP state is reduced to the string flag 1 or 0 and sent as bagVips.
                val vipExpiresTime = if (StorageManager.getInstance().isVip()) "1" else "0"
                sensor.putValue(key = "cpID", value = intent?.getStringExtra("subProgramId"))
                sensor.putValue(key = "cpName", value = intent?.getStringExtra("subName"))
                sensor.putValue(key = "substanceid", value = intent?.getStringExtra("contentId"))
                sensor.putValue(key = "substancename", value = intent?.getStringExtra("title"))
                //套餐ID
                (giftInfo?.productId ?: "").run {
                    sensor.putValue(key = "bagId", value = giftInfo?.txBagId ?: "")
                    sensor.putValue(key = "bagName", value = giftInfo?.txBagName ?: "")
                    sensor.putValue(key = "bagType", value = giftInfo?.bagType ?: "")
                    sensor.putValue(key = "priceCode", value = giftInfo?.priceId ?: "")
                    sensor.putValue(key = "priceDiscount", value = giftInfo?.price ?: "")
                    //当前产品ID
                    sensor.putValue(key = "productCode", value = this)
                    sensor.putValue(key = "bagVips", value = vipExpiresTime)
                    sensor.putValue(key = "pageType", value = codePageType)
                    sensor.putValue(key = "rePageID", value = rePageID)
                    sensor.putValue(key = "rePageName", value = rePageName)
                    sensor.putValue(key = "buttonName", value = buttonName)
                    sensor.trackEvent("buyMemberTVClick")
                }
            }
        } catch (e: Exception) {
            // Failures here are only printed, not logged through TvLogHelper as in the other
            // methods.
            e.printStackTrace()
        }
    }

    /**
     * Reports the exposure of the whole gift-bag list, so the bag fields hold every bag joined
     * together rather than a single selection.
     */
    fun trackGiftBagsView(context: Context, data: GiftBagsResponse, intent: Intent?) {
        try {
            val sensor = SensorDataSdk.getSensorTarget(context)
            if(sensor != null){
                val codePageType = intent?.getStringExtra("pageType")
                val rePageID = intent?.getStringExtra("rePageID")
                val rePageName = intent?.getStringExtra("rePageName")
                sensor.putValue(key = "currentPageType", value = "点映礼收银台")
                val vipExpiresTime = if (StorageManager.getInstance().isVip()) "1" else "0"
                var bagIds = ""
                var bagNames = ""
                var bagTypes = ""
                // Joins each field with a pipe placed before every element except the first; for
                // bags with ids a and b, bagIds becomes a|b. A null response, a null list or an
                // empty list leaves all three strings empty.
                data.response?.giftBags?.let { list ->
                    for (i in 0..list.lastIndex) {
                        if (i > 0 && i <= list.size - 1) {
                            bagIds += "|"
                            bagNames += "|"
                            bagTypes += "|"
                        }
                        bagIds += list[i].txBagId
                        bagNames += list[i].txBagName
                        bagTypes += list[i].bagType
                    }
                }
                sensor.putValue(key = "cpID", value = intent?.getStringExtra("subProgramId"))
                sensor.putValue(key = "cpName", value = intent?.getStringExtra("subName"))
                sensor.putValue(key = "substanceid", value = intent?.getStringExtra("contentId"))
                sensor.putValue(key = "substancename", value = intent?.getStringExtra("title"))
                sensor.putValue(key = "bagId", value = bagIds)
                sensor.putValue(key = "bagName", value = bagNames)
                sensor.putValue(key = "bagType", value = bagTypes)
                sensor.putValue(key = "bagVips", value = vipExpiresTime)
                // priceCode and productCode are cleared to empty strings because this view event
                // refers to no single product.
                sensor.putValue(key = "priceCode", value = "")
                sensor.putValue(key = "productCode", value = "")
                sensor.putValue(key = "pageType", value = codePageType)
                sensor.putValue(key = "rePageID", value = rePageID)
                sensor.putValue(key = "rePageName", value = rePageName)
                sensor.trackEvent("buyMemberTVView")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Product name and code come only from the first entry of productList; a null config or list
     * gives empty strings. An empty list makes get(0) throw, and the catch below drops the event.
     */
    fun trackProductConfigClick(context: Context, buttonName: String, productConfig: DZProductConfig?) {
        try {
            val sensor = SensorDataSdk.getSensorTarget(context)
            if(sensor != null){
                val objJson = JSONObject().apply {
                    put("productName", productConfig?.productList?.get(0)?.product?.name ?: "")
                    put("productCode", productConfig?.productList?.get(0)?.product?.id ?: "")
                    put("buttonName", buttonName)
                    put("currentPageType", "定制收银台")
                    put("scene", "SOcashierPage_buttonArea_membership")
                }
                sensor.trackEvent("buyMemberTVClick", objJson)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports a single product's exposure on the custom cashier; tacticMsg is always sent empty
     * here.
     */
    fun trackProductView(context: Context, productEntity: DZProduct?, pageType: String,
                         rePageID: String?, rePageName: String?, extInfo: String?) {
        try {
            SensorDataSdk.getSensorTarget(context)?.apply {
                //策略推荐提示词
                putValue(key = "tacticMsg", value = "")
                putValue(key = "productName", value = productEntity?.name)
                putValue(key = "productCode", value = productEntity?.id)
                putValue(key = "extInfo", value = extInfo)
                putValue(key = "currentPageType", value = "定制收银台")
                // An empty pageType argument falls back to the pageType the target already holds,
                // or an empty string if it holds none, so the key is always written.
                if (pageType.isNotEmpty()) {
                    putValue(key = "pageType", value = pageType)
                } else {
                    putValue(key = "pageType", value = findValue("pageType") ?: "")
                }
                // rePageID and rePageName are written only when non-empty; otherwise this call
                // leaves those keys untouched.
                if (!rePageID.isNullOrEmpty()) {
                    putValue(key = "rePageID", value = rePageID)
                }
                if (!rePageName.isNullOrEmpty()) {
                    putValue(key = "rePageName", value = rePageName)
                }
                trackEvent("buyMemberTVView")
            }
        } catch (e: Exception) {
            TvLogHelper.e("MemberCenterSensorUtils", "e = ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Tracks a button on the cashier retention page through a PageClickEvent built from the
     * possibly null context's sensor target. For buttonType success the scene is
     * couponStay_buttonArea_success and the first label is used; every other buttonType gets the
     * second label and its own scene suffix.
     */
    fun trackCouponStay(context: Context?, buttonType: String) {
        try {
            val obj = PageClickEvent(SensorDataSdk.getSensorTarget(context))
            obj.apply {
                scene = "couponStay_buttonArea_$buttonType"
                buttonName = if ("success" == buttonType) "享受优惠" else "残忍放弃"
                clickType = "按钮"
                currentPageType = "收银台挽留页"
                originalSubstanceName = "收银台挽留页"
                // The key list handed to setOtherParamToEmptyExcept names original_substancename
                // and ClickType, not the property names originalSubstanceName and clickType, and
                // it omits substanceSource.
                substanceSource = "boss"
            }.setOtherParamToEmptyExcept(
                true, "scene", "buttonName",
                "currentPageType", "original_substancename", "ClickType"
            ).track(context)
        } catch (e: java.lang.Exception) {
            TvLogHelper.e("MemberCenterSensorUtils", "e = ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * isUp only appears in the debug log; it changes nothing in the event that is sent.
     */
    fun trackHeadClick(context: Context, buttonName: String, isUp: Boolean, productName: String, productCode: String) {
        try {
            val sensor = SensorDataSdk.getSensorTarget(context)
            if(sensor != null){
                TvLogHelper.d("MemberHeadLayout", "uploadUserCenterLog: sensor = $sensor ,isUp =$isUp")
                sensor.putValue(key = "productName", value = productName)
                sensor.putValue(key = "productCode", value = productCode)
                sensor.putValue(key = "buttonName", value = buttonName)
                sensor.putValue(key = "scene", value = "cashierPage_buttonArea_membership")
                sensor.trackEvent("buyMemberTVClick")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Like trackProductView but for a ProductsEntity: tacticMsg comes from the entity, exp_id is
     * always written, and currentPageType is not set.
     */
    fun trackProductsView(context: Context, productsEntity: ProductsEntity, expId: String, pageType: String,
                          rePageID: String?, rePageName: String?, extInfo: String?, isCreat: String?) {
        try {
            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue(key = "productName", value = productsEntity.name)
                putValue(key = "productCode", value = productsEntity.id)
                putValue(key = "tacticMsg", value = productsEntity.tacticMsg)
                putValue(key = "exp_id", value = expId)
                putValue(key = "extInfo", value = extInfo)
                //其他参数
                if (pageType.isNotEmpty()) {
                    putValue(key = "pageType", value = pageType)
                } else {
                    putValue(key = "pageType", value = findValue("pageType") ?: "")
                }
                if (!rePageID.isNullOrEmpty()) {
                    putValue(key = "rePageID", value = rePageID)
                }
                if (!rePageName.isNullOrEmpty()) {
                    putValue(key = "rePageName", value = rePageName)
                }
                // isCreat is written only when non-empty, so an earlier value on the target is not
                // overwritten by a null or empty argument.
                if (!isCreat.isNullOrEmpty()) {
                    putValue(key = "isCreat", value = isCreat)
                }
                //曝光埋点
                trackEvent("buyMemberTVView")
            }
        } catch (e: Exception) {
            TvLogHelper.e("MemberCenterSensorUtils", "e = ${e.message}")
            e.printStackTrace()
        }
    }
}
