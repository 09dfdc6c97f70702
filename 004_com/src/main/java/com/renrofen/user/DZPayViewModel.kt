/*
 * Holds the state for a pay screen and runs its network calls in viewModelScope, publishing each
 * result through a read-only StateFlow that starts as null. fetchData loads the order
 * configuration, getTencentLoginResult looks up access info for a device code, and preScan sends
 * one of two pre-scan requests or a login request depending on login state. The pre-scan requests
 * carry a JSON body that buildPayRequestBody assembles from the launching Intent's extras, the
 * chosen price item, the product config and device and app settings. Failures are only printed, so
 * a flow keeps its previous value when a call throws.
 */
package com.renrofen.user

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.AppContext
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.model.CityCodeManager
import com.renrofen.n1.storage.StorageManager
import com.renrofen.player2.NavigationStateManager
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.util.PayUrlBuilder
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.v2.Pay.DZPriceItem
import com.renrofen.plugin.usercenter.v2.Pay.DZProductConfig
import com.renrofen.plugin.usercenter.v2.Pay.DZResponse
import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.VersionUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.max

@NBSInstrumented
class DZPayViewModel : ViewModel() {
    /**
     * Each private mutable flow is written only by this class and exposed through the matching
     * read-only flow; null means no result has arrived yet, and assigning a value equal to the
     * current one does not notify collectors.
     */
    private val _preScanEntity = MutableStateFlow<PreScanEntity?>(null)
    val preScanEntity: StateFlow<PreScanEntity?> = _preScanEntity

    private val _dzResponse = MutableStateFlow<DZResponse?>(null)
    val dzResponse: StateFlow<DZResponse?> = _dzResponse

    private val _loginEntity = MutableStateFlow<LoginEntity?>(null)
    val loginEntity: StateFlow<LoginEntity?> = _loginEntity

    private val _tencentAccessInfo = MutableStateFlow<TencentAccessInfo?>(null)
    val tencentAccessInfo: StateFlow<TencentAccessInfo?> = _tencentAccessInfo

    private val _payAuthEntity = MutableStateFlow<PayAuthEntity?>(null)
    val payAuthEntity: StateFlow<PayAuthEntity?> = _payAuthEntity

    /**
     * Returns a JSON body with five parts: the top-level product id plus contentCheckDTO,
     * priceDTO, terminalDTO and voucherDTO. Each part is filled in its own try block, so an
     * exception in one part leaves the others intact. A null item, intent or product just yields
     * null or default values.
     */
    private fun buildPayRequestBody(
        any: DZPriceItem?,
        intent: Intent?,
        product: DZProductConfig?,
    ): RequestBody {
        val contentJson = JSONObject()
        try {
            contentJson.put("id", intent?.getStringExtra("contentUUID"))
            val entryPointString = intent?.getStringExtra("entryPoint")
            // entryPoint is chosen by precedence: any non-empty entryPoint extra gives the literal
            // "activity" rather than the extra's own value; otherwise a non-empty contentId or
            // contentUUID gives "detail"; only when both are empty does it become "cboxUser".
            if (!entryPointString.isNullOrEmpty()) {
                contentJson.put("entryPoint", "activity")
            } else {
                val pageTypeString = intent?.getStringExtra("contentId")
                if (pageTypeString.isNullOrEmpty()) {
                    val pageTypeString = intent?.getStringExtra("contentUUID")
                    if (pageTypeString.isNullOrEmpty()) {
                        contentJson.put("entryPoint", "cboxUser")
                    } else {
                        contentJson.put("entryPoint", "detail")
                    }
                } else {
                    contentJson.put("entryPoint", "detail")
                }
            }
            contentJson.put("name", intent?.getStringExtra("title"))
            contentJson.put("contentId", intent?.getStringExtra("contentId"))
            contentJson.put("contentType", intent?.getStringExtra("contentType"))
            contentJson.put("source", intent?.getStringExtra("MAMID"))
            contentJson.put("appKey", Libs.get().appKey)
            contentJson.put("channelId", product?.channelCode ?: "")
            contentJson.put("contentLevel", intent?.getStringExtra("contentLevel"))
            // contentPay comes from vipFlag when present, else from payStatus. The test is a
            // substring check on the fixed digit string, so vipFlag "3" or "34" gives 付费 while "2"
            // gives 免费.
            val vipFlagString = intent?.getStringExtra("vipFlag")
            if (!vipFlagString.isNullOrEmpty()) {
                val s = "134"
                val random = if (s.contains(vipFlagString)) "付费" else "免费"
                contentJson.put("contentPay", random)
            } else {
                val payStatusString = intent?.getStringExtra("payStatus")
                if (!payStatusString.isNullOrEmpty()) {
                    val s = "4567"
                    val random = if (s.contains(payStatusString)) "付费" else "免费"
                    contentJson.put("contentPay", random)
                } else {
                    // With neither extra present, putting null removes the key, so contentPay is
                    // left out of the body.
                    contentJson.put("contentPay", null)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val priceJson = JSONObject()
        try {
            // Missing amounts count as 0 and the price is floored at 0, e.g. a discount price of
            // 100 with a 30 coupon sends 70, while a 120 coupon sends 0 rather than -20.
            val pricePrice = any?.priceDiscount ?: 0
            val priceCoupon = any?.couponAmount ?: 0
            val price = pricePrice - priceCoupon
            priceJson.put("id", any?.id)
            priceJson.put("price", max(price, 0))
            priceJson.put("ifUpgraded", false)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val terminalJson = JSONObject()
        try {
            // A non-empty l_extInfo extra wins; otherwise the stored extInfo config value is used,
            // defaulting to an empty string.
            val stringExtra = if (intent?.getStringExtra("l_extInfo")
                    .isNullOrEmpty()
            ) StorageManager.getConfig().getString("extInfo", "") else intent!!.getStringExtra("l_extInfo")!!;
            terminalJson.put("versionNo", VersionUtils.getVersionName(AppContext.getContext()));
            terminalJson.put("mac", SystemUtils.getFormattedDeviceId(AppContext.getContext()));
            terminalJson.put("extInfo", stringExtra);
            terminalJson.put("sourceFrom", "TV");
            terminalJson.put("extInfo", stringExtra);
            // channelPage records the navigation title current at the moment the body is built,
            // and uuid falls back to an empty string when none is stored.
            terminalJson.put("channelPage", NavigationStateManager.getInstance().currentNavTitle);
            terminalJson.put("uuid", StorageManager.getConfig().getString(Constant.UUID_KEY, ""));
            terminalJson.put("deviceId", SensorData.chipId);
            terminalJson.put("provinceCode", CityCodeManager.getProvinceCode2());
            terminalJson.put("cityCode", CityCodeManager.getCityCode2());
            terminalJson.put("realChanCode", Libs.get().getChannelId());
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val voucherJson = JSONObject()
        try {
            // With no coupon the voucher code is sent as an empty string rather than omitted.
            voucherJson.put("code", any?.couponCode ?: "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        var json: JSONObject? = null;
        try {
            json = JSONObject();
            // Only the first product in productList is used. If that list is empty, get(0) throws
            // here, the catch keeps json as the empty object already created, and the body is sent
            // as {}.
            json.put("id", product?.productList?.get(0)?.product?.id);
            json.put("contentCheckDTO", contentJson);
            json.put("priceDTO", priceJson);
            json.put("terminalDTO", terminalJson);
            json.put("voucherDTO", voucherJson);
        } catch (e: Exception) {
            e.printStackTrace();
        }

       return RequestBody.create(MediaType.parse("application/json"),
            json.toString()
        )
    }

    /**
     * Loads the pay order configuration and publishes it to dzResponse; a failed call is printed
     * and leaves the previous value in place.
     */
    fun fetchData() {
        this.viewModelScope.launch {
            try {
                val response = UserCenterRequest.getDzPayOrder()
                TvLogHelper.d(TAG, "dzResponse = $response")
                _dzResponse.value = response
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Looks up access info for the given device code and publishes it to tencentAccessInfo; on
     * failure nothing is emitted.
     */
    fun getTencentLoginResult(deviceCode: String) {
        this.viewModelScope.launch {
            try {
                val result = UserCenterRequest.getTencentAccessInfo(deviceCode)
                _tencentAccessInfo.value = result
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles a price selection, taking Any? so callers can pass an unchecked item. Logged-in
     * users trigger a pre-scan whose result goes to preScanEntity. Other users trigger a login
     * request whose result goes to loginEntity.
     */
    fun preScan(any: Any?, intent: Intent?, product: DZProductConfig?) {
        this.viewModelScope.launch {
            try {
                // Anything that is not a DZPriceItem, including null, ends the coroutine with no
                // emission.
                if (any !is DZPriceItem) return@launch
                if (UCUtils.isLogined()) {
                    // Only an explicit true selects preScanAlt; false or null falls through to
                    // preScanByBody. Both requests use the same body.
                    if (any.ifContinued == true) {
                        val requestBody = buildPayRequestBody(
                            any,
                            intent,
                            product
                        )
                        _preScanEntity.value = UserCenterRequest.preScanAlt(
                            requestBody
                        )
                        return@launch
                    }
                    val requestBody = buildPayRequestBody(
                        any,
                        intent,
                        product
                    )
                    _preScanEntity.value = UserCenterRequest.preScanByBody(
                        requestBody
                    )
                } else {
                    // The query fragment ends with "&" and is passed with the intent to
                    // PayUrlBuilder. A null product puts the text "null" in vipPackageProductId,
                    // and an empty productList throws here, which the outer catch absorbs.
                    val buildSpecialVipPayUrl = PayUrlBuilder.buildSpecialVipPayUrl(
                        "vipPackageProductId=${product?.productList?.get(0)?.product?.id}" + "&priceId=" + "${any.id}" + "&TerminalPrice=" + "${any.priceDiscount}" + "&",
                        intent
                    )
                    val extendMap = JSONObject()
                    // The login request carries the pay URL and a loginMsg extra built from fixed
                    // arguments.
                    extendMap.put("loginMsg", LoginMsg(1,1,"SOcashier_semacode").toLoginString())
                    _loginEntity.value = UserCenterRequest.loginWithExtras(buildSpecialVipPayUrl, extendMap)
                }

            } catch (e: Exception) {
                // Any failure in selection handling, building or requests is printed only, so
                // neither preScanEntity nor loginEntity changes.
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Log tag used by fetchData when logging the loaded response.
         */
        private const val TAG = "DYLViewModel"
    }
}
