/*
 * Loads a content item's gift bags and config, runs a pre-order or a login request for a chosen
 * bag, and fetches Tencent access info and pay authorization. Each result goes into its own
 * StateFlow, which starts as null and is replaced only when a request returns. Every request runs
 * in viewModelScope and prints then swallows its exceptions, so a failed call leaves the matching
 * flow at its previous value. The intent passed in supplies the content extras that the requests
 * are built from.
 */
package com.renrofen.user.v2

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrofen.AppContext
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.model.CityCodeManager
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.util.PayUrlBuilder
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.v2.Pay.ContentCheckDTO
import com.renrofen.plugin.usercenter.v2.Pay.DYLConfigResponse
import com.renrofen.plugin.usercenter.v2.Pay.DYLPreScanRequest
import com.renrofen.plugin.usercenter.v2.Pay.GiftBagsEntity
import com.renrofen.plugin.usercenter.v2.Pay.GiftBagsResponse
import com.renrofen.plugin.usercenter.v2.Pay.GiftDTO
import com.renrofen.plugin.usercenter.v2.Pay.PriceDTO
import com.renrofen.plugin.usercenter.v2.Pay.TerminalDTO
import com.renrofen.plugin.usercenter.v2.Pay.VoucherDTO
import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.plugin.usercenter.v2.data.PayAuthRequest
import com.renrofen.plugin.usercenter.v2.data.TmlBaseDto
import com.renrofen.player2.NavigationStateManager
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.VersionUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import org.json.JSONObject

class DYLViewModel : ViewModel() {

    companion object {
        private const val TAG = "DYLViewModel"
    }

    /**
     * Holds the gift bags and config together, so observers see either both or nothing; it stays
     * null until both requests succeed.
     */
    private val _giftAndConfig = MutableStateFlow<Pair<GiftBagsResponse, DYLConfigResponse>?>(null)
    val giftAndConfig: StateFlow<Pair<GiftBagsResponse, DYLConfigResponse>?> = _giftAndConfig

    /**
     * Written only by preScan's logged-in branch.
     */
    private val _preScan = MutableStateFlow<PreScanEntity?>(null)
    val preScan: StateFlow<PreScanEntity?> = _preScan

    /** The pre-order result under the names the activity and the list read it by. */
    val preScanData: StateFlow<PreScanEntity?> get() = _preScan
    val preScanResult: StateFlow<PreScanEntity?> get() = _preScan

    /**
     * Written only by preScan's logged-out branch.
     */
    private val _loginResult = MutableStateFlow<LoginEntity?>(null)
    val loginResult: StateFlow<LoginEntity?> = _loginResult

    private val _tencentAccess = MutableStateFlow<TencentAccessInfo?>(null)
    val tencentAccess: StateFlow<TencentAccessInfo?> = _tencentAccess

    private val _payAuth = MutableStateFlow<PayAuthEntity?>(null)
    val payAuth: StateFlow<PayAuthEntity?> = _payAuth

    /**
     * zip pairs the first value of each one-shot flow, so at most one pair is collected. If either
     * request throws, catch prints it, nothing is emitted and _giftAndConfig keeps its old value.
     */
    fun fetchData(intent: Intent?) {
        viewModelScope.launch {
            try {
                flow {
                    emit(UserCenterRequest.getGiftBags(intent))
                }.zip(flow {
                    // With a null intent the config is requested with a null contentId.
                    emit(UserCenterRequest.getDylConfig(intent?.getStringExtra("contentId")))
                }) { giftBag, config ->
                    Pair(giftBag, config)
                }.catch { e ->
                    e.printStackTrace()
                }.collect { pair ->
                    _giftAndConfig.value = pair
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each successful call replaces the previous info, so a repeated caller reads the latest
     * response. A failing call leaves the last value in place.
     */
    fun getTencentLoginResult(deviceCode: String) {
        viewModelScope.launch {
            try {
                val info = UserCenterRequest.getTencentAccessInfo(deviceCode)
                _tencentAccess.value = info
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** getTencentLoginResult under the name the list's login poll calls it by. */
    fun requestTencentLogin(deviceCode: String) = getTencentLoginResult(deviceCode)

    /** getPayAuth under the name the activity's pay poll calls it by. */
    fun requestPayAuth(intent: Intent?) = getPayAuth(intent)

    /**
     * Needs a stored token. Without one no request is sent and _payAuth is left as it was.
     */
    fun getPayAuth(intent: Intent?) {
        viewModelScope.launch {
            try {
                val token = StorageManager.getEditor().getToken()
                if (token.isEmpty()) return@launch

                // The vid extra is a comma-separated list reduced to a set: "a,b,a" becomes {a,
                // b}, an empty extra becomes {""}, and a missing extra gives null.
                val vids = intent?.getStringExtra("vid")?.split(",")?.toSet()

                // Terminal details for pay auth; the version comes from AppContext and the device
                // id from the Libs context.
                val terminalAuth = TmlBaseDto(
                    verCode = SystemUtils.getVersionCode(AppContext.getContext()),
                    verName = SystemUtils.getVersionName(AppContext.getContext()),
                    uuid = StorageManager.getConfig().getString(com.renrofen.libs.Constant.UUID_KEY, ""),
                    mac = SystemUtils.getFormattedDeviceId(Libs.get().getContext()),
                    deviceId = SensorData.chipId,
                    provCode = CityCodeManager.getProvinceCode2(),
                    cityCode = CityCodeManager.getCityCode2()
                )
                // Missing extras fall back to category "VOD" and source "PURE_TX". The request
                // version is always "3.1".
                val request = PayAuthRequest(
                    appKey = Libs.get().getAppKey(),
                    channelCode = Libs.get().getChannelId(),
                    programSetId = intent?.getStringExtra("contentUUID"),
                    category = intent?.getStringExtra("category") ?: "VOD",
                    source = intent?.getStringExtra("source") ?: "PURE_TX",
                    viewId = intent?.getStringExtra("viewId"),
                    version = "3.1",
                    vids = vids,
                    contentType = intent?.getStringExtra("contentType"),
                    tmlBaseDto = terminalAuth
                )

                _payAuth.value = UserCenterRequest.payAuth(token, request)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Accepts only a GiftBagsEntity whose bagType is one of four values; anything else, including
     * a null bagType, returns without touching any flow.
     */
    fun preScan(any: Any?, intent: Intent?) {
        viewModelScope.launch {
            try {
                if (any !is GiftBagsEntity) return@launch
                val bagType = any.bagType ?: return@launch
                if (bagType != "SINGLE" && bagType != "BASIC" && bagType != "GIFT_SINGLE" && bagType != "GIFT_VIP") return@launch

                // Logged-in users get a pre-order request; otherwise a login request is sent
                // carrying a URL built for this bag.
                if (UCUtils.isLogined()) {
                    val request = buildPreScanRequest(any, intent)
                    // Single and basic bags use a different pre-scan request than gift bags
                    _preScan.value = if (bagType == "SINGLE" || bagType == "BASIC") {
                        UserCenterRequest.dylPreScanAlt(request)
                    } else {
                        UserCenterRequest.dylPreScan(request)
                    }
                } else {
                    val url = PayUrlBuilder.buildScreenEventVipUrl(
                        intent, any.bagId.toString()
                    )
                    // The login extras hold one key, loginMsg, serialized from a LoginMsg built
                    // from two 1 values and the cashier tag.
                    val extras = JSONObject().apply {
                        put("loginMsg", LoginMsg(
                            1,
                            1,
                            "dylCashier_semacode"
                        ).toLoginString())
                    }
                    _loginResult.value = UserCenterRequest.loginWithExtras(url, extras)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the pre-order body from the bag and the intent extras. A null bag or intent gives
     * null in every field taken from it, while the app and terminal fields are still filled.
     */
    private fun buildPreScanRequest(
        giftBag: GiftBagsEntity?,
        intent: Intent?
    ): DYLPreScanRequest {
        val voucherDTO = VoucherDTO(
            code = null,
            pgActId = intent?.getStringExtra("activityId"),
            pgActNm = intent?.getStringExtra("activityName")
        )

        // The first non-empty extra decides, in order: entryPoint and contentId both set gives
        // "activity"; only contentUUID gives "detail"; none of the three gives "cboxUser".
        val productOwnerType = when {
            !intent?.getStringExtra("entryPoint").isNullOrEmpty() -> "activity"
            !intent?.getStringExtra("contentId").isNullOrEmpty() -> "detail"
            !intent?.getStringExtra("contentUUID").isNullOrEmpty() -> "detail"
            else -> "cboxUser"
        }

        // The content id comes from contentUUID and the source from the MAMID extra. The
        // entryPoint field carries the owner type chosen above, and contentPay is always the fixed
        // paid label.
        val contentCheck = ContentCheckDTO(
            id = intent?.getStringExtra("contentUUID"),
            entryPoint = productOwnerType,
            name = intent?.getStringExtra("title"),
            contentId = intent?.getStringExtra("contentId"),
            contentType = intent?.getStringExtra("contentType"),
            source = intent?.getStringExtra("MAMID"),
            appKey = Libs.get().getAppKey(),
            channelId = Libs.get().getChannelId(),
            contentLevel = intent?.getStringExtra("contentLevel"),
            contentPay = "付费",
            cpId = intent?.getStringExtra("subProgramId"),
            cpName = intent?.getStringExtra("subName")
        )

        // Price data comes only from the bag; ifUpgraded is always sent as null.
        val priceDTO = PriceDTO(
            id = giftBag?.priceId,
            price = giftBag?.price,
            ifUpgraded = null
        )

        // Always marked as coming from "TV" with a null expId. extInfo and uuid default to empty
        // strings when they are not stored, and channelPage is the current navigation title.
        val terminalDTO = TerminalDTO(
            versionNo = VersionUtils.getAppVersion(AppContext.getContext()),
            mac = SystemUtils.getFormattedDeviceId(AppContext.getContext()),
            extInfo = StorageManager.getConfig().getString("extInfo", ""),
            sourceFrom = "TV",
            channelPage = NavigationStateManager.getInstance().getCurrentNavTitle(),
            expId = null,
            uuid = StorageManager.getConfig().getString(Constant.UUID_KEY, ""),
            deviceId = com.renrofen.host.libary.SensorData.chipId,
            provinceCode = com.renrofen.model.CityCodeManager.getProvinceCode2(),
            cityCode = com.renrofen.model.CityCodeManager.getCityCode2()
        )

        // vnm reuses the subName extra that also fills cpName above; wlBagId and bagName come from
        // the bag's tx fields.
        val giftDTO = GiftDTO(
            wlBagId = giftBag?.txBagId,
            bagId = giftBag?.bagId,
            bagName = giftBag?.txBagName,
            bagType = giftBag?.bagType,
            vid = intent?.getStringExtra("vid"),
            vnm = intent?.getStringExtra("subName")
        )

        // The request id is the bag's productId, not its bagId.
        return DYLPreScanRequest(
            id = giftBag?.productId,
            voucherDTO = voucherDTO,
            contentCheckDTO = contentCheck,
            priceDTO = priceDTO,
            terminalDTO = terminalDTO,
            giftDTO = giftDTO
        )
    }
}
