/*
 * Runs a TV cashier screen that shows the prices of one product, shows a payment QR code for the
 * focused price, and polls the user's rights to detect when payment has gone through.
 * onCreateComplete calls initData, which reads productId and loads the configured cashier page.
 * onPageResult stores the page's programs and calls reportPayEvent, and getProductSuccess then
 * keeps only the prices those programs reference and fills the PriceGroupLayout. Each focus change
 * goes to showPrice, which queues an order request and tags it with requestId; showOrderSubmitted
 * shows the QR code only for the latest tag. The three rights callbacks share endTime, noRights
 * and needsRefresh with showPaySuccess and keep re-arming a five-second poll until showPaySuccess
 * turns needsRefresh off.
 */
package com.renrofen.user.v2

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.contract.PageContract
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.model.CityCodeManager
import com.renrofen.player2.NavigationStateManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.TimeUtil
import com.renrofen.plugin.usercenter.v2.sub.SignTaskManager
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.loginpay.R
import com.renrofen.plugin.usercenter.v2.data.ticket.SubmitOrder
import com.renrofen.plugins.utils.GsonUtils
import com.renrofen.user.v2.presenter.PayRequestApi
import com.renrofen.user.v2.presenter.VipInfoPresenter
import com.renrofen.user.v2.presenter.VipInfoView
import com.renrofen.user.view.ActionFinishCountDownView
import com.renrofen.user.view.OnPriceActionListener
import com.renrofen.user.view.PriceGroupLayout
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil
import com.renrofen.utils.VersionUtils

import java.math.BigDecimal

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tv.newtv.cboxtv.MainActivity

@NBSInstrumented
class PersonalizedCashierActivity : BaseActivity(), VipInfoView, PageContract.ModelView, OnPriceActionListener,
    View.OnClickListener {

    /**
     * Created in initData. Every call goes through ?., so calls made before initData do nothing.
     */
    var payPresenter: PayRequestApi? = null
    /**
     * Taken only from the first product in getProductSuccess and used to fill pricesById.
     */
    var prices: List<PricesEntity>? = null
    /**
     * Programs of the page's first block. Their order sets the order of the price buttons, and a
     * program whose price id is unknown is dropped.
     */
    var programs: List<Program>? = null

    var contentPresenter: PageContract.ContentPresenter? = null

    /**
     * Maps price id to price. A null id is stored under "", and a later price with the same id
     * replaces the earlier one.
     */
    var pricesById = HashMap<String, PricesEntity>()
    /**
     * The prices actually shown, rebuilt from scratch on each product result.
     */
    var selectedPrices: MutableList<PricesEntity> = ArrayList()

    var productId: String? = null

    var childIds: String? = null
    var prdSource: String? = null
    var prdKey: String? = null

    /**
     * Set per focused price in showPrice. It picks queueRetry or queueRequest and the payment
     * label.
     */
    var ifContinued: Boolean = false

    val logTag: String = "PersonalizedCashierActi"

    /**
     * Tag of the most recent order request. showOrderSubmitted drops replies carrying any other
     * tag, so only the QR code for the last focused price is shown.
     */
    var requestId: Long = 0

    /**
     * Stays true until a payment success is shown. The rights callbacks re-arm the poll only while
     * it is true, and showPaySuccess runs its body only once because it clears the flag.
     */
    var needsRefresh = true

    /**
     * Last expiry time seen from a rights response. null means no baseline has been recorded yet.
     */
    var endTime: String? = null

    var productCode: String? = null
    var productName: String? = null

    var backgroundUrl: String = ""

    var cashierUrl: String? = null

    /**
     * Set when a rights response reports no rights. With no earlier endTime, this is the only case
     * in which a first expiring right counts as a completed payment.
     */
    var noRights = false

    var homeView: TextView? = null

    /**
     * Index in selectedPrices of the price named by focusPriceId, or -1 when that price is absent.
     */
    var currentPosition: Int = -1
    var focusPriceId: String? = null

    /**
     * Builds the order JSON with five parts: product id, voucher code, entry context, price and
     * terminal details. Each part catches its own JSONException, so a failed put leaves that part
     * incomplete but the body is still sent.
     */
    private fun buildPayRequestBody(pricesBean: PricesEntity?): RequestBody? {
        val couponAmount = pricesBean?.couponAmount ?: 0
        val priceDiscount = pricesBean?.priceDiscount ?: 0

        val contentCheckDTO = JSONObject()
        try {
            contentCheckDTO.put("id", "")
            // Uses the caller's entryPoint extra and falls back to "pcCashier" when it is missing.
            contentCheckDTO.put("entryPoint", intent.getStringExtra("entryPoint") ?: "pcCashier")
            contentCheckDTO.put("name", "")
            contentCheckDTO.put("contentId", "")
            contentCheckDTO.put("contentType", "")
            contentCheckDTO.put("source", "")
            contentCheckDTO.put("appKey", Libs.get().getAppKey())
            contentCheckDTO.put("channelId", Libs.get().getChannelId())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val priceDTO = JSONObject()
        try {
            priceDTO.put("id", pricesBean?.id ?: "")
            // Uses the same clamp as the displayed price, so the amount sent always matches what
            // the screen shows. For example, priceDiscount 500 with couponAmount 800 sends 0, not
            // -300.
            priceDTO.put("price", Math.max(priceDiscount - couponAmount, 0))
            priceDTO.put("ifUpgraded", pricesBean?.ifUpgraded ?: "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val terminalDTO = JSONObject()
        try {
            terminalDTO.put("versionNo", VersionUtils.getVersionName(this))
            terminalDTO.put("mac", SystemUtils.getDeviceMac(this))
            terminalDTO.put("sourceFrom", "TV")
            terminalDTO.put("channelPage", NavigationStateManager.getInstance().currentNavTitle)
            terminalDTO.put(
                "uuid",
                StorageManager.getConfig().getString(Constant.UUID_KEY, "")
            )
            terminalDTO.put("deviceId", SensorData.chipId)
            terminalDTO.put("provinceCode", CityCodeManager.getProvinceCode2())
            terminalDTO.put("cityCode", CityCodeManager.getCityCode2())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val voucherDTO = JSONObject()
        try {
            voucherDTO.put("code", pricesBean?.couponCode ?: "")
        } catch (v: JSONException) {
            v.printStackTrace()
        }


        val params = JSONObject()
        try {
            params.put("id", productId)
            params.put("voucherDTO", voucherDTO)
            params.put("contentCheckDTO", contentCheckDTO)
            params.put("priceDTO", priceDTO)
            params.put("terminalDTO", terminalDTO)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return RequestBody.create(MediaType.parse("application/json"), params.toString())
    }

    // Queries the user's current rights so a finished payment can be detected
    private fun queryPayStatus() {

        // A "tx" source uses only the token. Other sources pick one of two presenter calls,
        // depending on whether prdKey appears in the XST_OLD_SHOW_PRODKEY config string.
        if ("tx" == prdSource) {
            payPresenter?.cancelRequest(StorageManager.getEditor().getToken())
        } else {
            val showProdKeys = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODKEY")
            // This is a substring test on the raw string. A null prdKey becomes "", and "" is
            // contained in every non-empty string, so it always takes the setPayError branch when
            // the config is set.
            if (showProdKeys.isNullOrEmpty() || !showProdKeys.contains(prdKey ?: "")) {
                payPresenter?.setPayState(
                    StorageManager.getEditor().getToken(),
                    Libs.get().getAppKey(),
                    childIds
                )
            } else {
                payPresenter?.setPayError(
                    StorageManager.getEditor().getToken(),
                    Libs.get().getAppKey(),
                    prdKey
                )
            }
        }

    }

    /**
     * Shows a countdown dialog once and then closes the screen. The needsRefresh guard blocks a
     * second dialog when several rights callbacks report success.
     */
    private fun showPaySuccess(expireTime: String) {
        if (!needsRefresh) {
            return
        }
        SignTaskManager.getInstance().updateStatus("4")
        // Clearing this stops the poll, because the rights callbacks check it in their finally
        // blocks before re-arming.
        needsRefresh = false
        StorageManager.getEditor().put("update_userinfo", System.currentTimeMillis())
        val success: String = resources.getString(R.string.usercenter_pay_success)
        // When the earlier expiry endTime is later than the new one, the rights have shrunk. In
        // that case the first line shows the cancellation text instead of the success string.
        val content: String =
            if (TimeUtil.getInstance().toMillis(endTime) > TimeUtil.getInstance().toMillis(expireTime)) "您已取消权益" else success
        // Both cancel and timeout finish the activity, so the screen always closes after this
        // dialog.
        ActionFinishCountDownView.Builder()
            .setActivity(this)
            .setCallback(object : ActionFinishCountDownView.CountDownCallback {
                override fun onCancel() {
                    this@PersonalizedCashierActivity.finish()
                }

                override fun onFinish() {
                    this@PersonalizedCashierActivity.finish()
                }
            })
            .setFirstLine(content)
            .setSecondLine(
                resources.getString(
                    R.string.usercenter_pay_time,
                    expireTime
                )
            )
            .build()
    }

    /**
     * Amounts are in cents. BigDecimal keeps exact decimals, so 1999 becomes "19.99元", while 2000
     * has scale 0 and gives "20元" with no trailing zeros.
     */
    private fun formatPrice(price: Int): String {
        val valueOf = BigDecimal.valueOf(price.toLong())
        // 2000 -> 20
        val result = valueOf.divide(BigDecimal(100))
        return "${result}元"
    }

    private fun trackPriceClick(pricesBean: PricesEntity?) {
        val sensorTarget = SensorDataSdk.getSensorTarget(this)
        if (pricesBean != null && sensorTarget != null) {
            sensorTarget.putValue("pgID", cashierUrl)
            sensorTarget.putValue("productName", productName)
            sensorTarget.putValue("productCode", productCode)
            sensorTarget.putValue("priceName", pricesBean.name)
            sensorTarget.putValue("priceCode", pricesBean.id)
            sensorTarget.putValue("buttonName", "选择资费")
            sensorTarget.trackEvent("buyMemberTVClick")
        }
    }

    private fun trackQrCodeView() {
        val sensorTarget = SensorDataSdk.getSensorTarget(this)
        if (sensorTarget != null) {
            sensorTarget.putValue("codeategory", "付费")
            sensorTarget.trackEvent("codeView")
        }
    }

    private fun trackBuyView() {
        try {
            val sensorTarget = SensorDataSdk.getSensorTarget(this)
            if (sensorTarget != null) {
                sensorTarget.putValue("pgID", cashierUrl)
                sensorTarget.putValue("productName", productName)
                sensorTarget.putValue("productCode", productCode)
                sensorTarget.trackEvent("buyMemberTVView")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun trackButtonClick(buttonName: String) {
        try {
            val sensorTarget = SensorDataSdk.getSensorTarget(this)
            if (sensorTarget != null) {
                sensorTarget.putValue("pgID", cashierUrl)
                sensorTarget.putValue("productName", productName)
                sensorTarget.putValue("productCode", productCode)
                sensorTarget.putValue("buttonName", buttonName)
                sensorTarget.trackEvent("buyMemberTVClick")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the reply to an order request queued by showPrice. Any exception, including a parse
     * failure, is caught and printed, leaving the previous QR code in place.
     */
    override fun showOrderSubmitted(result: String, mReqId: Long) {
        try {
            // Example: focus on price A queues request 5, then focus on B queues 6. When A's reply
            // arrives with 5, it is ignored because requestId is already 6.
            if (requestId != mReqId) {
                return
            }
            val order = GsonUtils.fromJson2(
                result,
                SubmitOrder::class.java
            )
            var qrCodeUrl: String? = null
            // Only errorCode 0 yields a QR URL. Codes not listed, and a null order, fall through
            // with qrCodeUrl still null, so nothing changes on screen.
            when (order?.errorCode) {
                0 -> {
                    qrCodeUrl = order.response?.qrCodeUrl
                }

                // These codes call reportPayEvent again for the same productId and return without
                // showing a QR code.
                62007, 62014 -> {
                    productId?.let {
                        payPresenter?.reportPayEvent(
                            Libs.get().getAppKey(),
                            Libs.get().getChannelId(),
                            StorageManager.getEditor().getUserId(),
                            null,
                            it
                        )
                    }
                    return
                }

                // Sends the user to login with vipProductId in the bundle, naming this activity as
                // the target, and then closes this instance.
                60017 -> {
                    ToastUtil.showToast(this, "您的账户已掉线")
                    val bundle = Bundle().apply { putString("vipProductId", productId) }
                    LoginInterceptor.openTarget(PersonalizedCashierActivity::class.java.name, bundle)
                    finish()
                }
            }
            if (qrCodeUrl != null) {
                trackQrCodeView()
                findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(qrCodeUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty url makes the corner label visible. The image loader is still called either way,
     * and a failed load is ignored.
     */
    fun loadBackground(backgroundUrl: String) {
        if (backgroundUrl.isEmpty()) {
            findViewById<TextView>(R.id.corner).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.corner).visibility = View.INVISIBLE
        }
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(null, this, backgroundUrl)
                .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                    override fun onSuccess(result: Drawable?) {
                        // On success the image becomes the window background. The rootView
                        // background resource is cleared so the image is not covered.
                        if (window != null && window.decorView != null && result != null) {
                            window.decorView.background = result
                            if (findViewById<View>(R.id.rootView) != null) {
                                findViewById<View>(R.id.rootView).setBackgroundResource(0)
                            }
                        }
                    }

                    override fun onFailed(errorDrawable: Drawable?) {}

                })
        )
    }

    /**
     * Only code 20007 closes the screen with the server message. Other failure codes are ignored.
     */
    override fun showProductsFail(code: String, msg: String) {
        if ("20007" == code) {
            ToastUtil.showToast(this, msg)
            finish()
        }
    }

    override fun startLoading() {

    }

    override fun loadingComplete() {

    }

    override fun getCurrentPage(): String? {
        return Constant.ACTIVITY_PAGE_NORMAL_BUY
    }

    /**
     * Reads only the first product in the response. It then matches the page's programs against
     * that product's prices and switches between the price layout and the empty layout.
     */
    override fun getProductSuccess(productPrice: ProductPriceEntity) {
        val products = productPrice.response.products
        productName = products[0].name
        productCode = products[0].id// 产品id
        prices = products[0].prices

        prdSource = products[0].prdSource
        prdKey = products[0].prdKey
        childIds = products[0].childIds
        // The five-second rights poll starts here, and only when the product has a price list.
        prices?.let { list ->
            list.forEach {
                pricesById.put(it.id ?: "", it)
            }
            scheduleStatusCheck()
        }
        selectedPrices.clear()
        currentPosition = -1
        // Example: programs reference p1, p9, p2, prices contain p1 and p2, and focusPriceId is
        // p2. selectedPrices becomes [p1, p2] and currentPosition becomes 1. If programs is still
        // null, nothing is selected.
        programs?.let { programs ->
            programs.forEach { program ->
                pricesById[program.productPriceId]?.let {
                    selectedPrices.add(it)
                    if (!focusPriceId.isNullOrEmpty() && program.productPriceId == focusPriceId) {
                        currentPosition = selectedPrices.size - 1
                    }
                }
            }
        }

        // With no matching price, the QR area, home button and agreement are hidden. The empty
        // hints are shown and the back button takes focus so the remote still has a target.
        if (selectedPrices.size == 0) {
            findViewById<PriceGroupLayout>(R.id.priceGroupLayout).isFocusable = false
            homeView?.visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.qr).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.agreement).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.priceEmpty).visibility = View.VISIBLE
            findViewById<TextView>(R.id.hint1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.hint2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.callBack).visibility = View.VISIBLE
            findViewById<TextView>(R.id.callBack).requestFocus()
        } else {
            loadBackground(backgroundUrl)
            homeView?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.qr).visibility = View.VISIBLE
            findViewById<TextView>(R.id.agreement).visibility = View.VISIBLE
            findViewById<TextView>(R.id.priceEmpty).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.callBack).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.hint1).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.hint2).visibility = View.INVISIBLE
        }
        // Runs in both branches, so an empty list and a position of -1 are also passed to the
        // layout.
        findViewById<PriceGroupLayout>(R.id.priceGroupLayout).setData(selectedPrices, currentPosition)
        trackBuyView()

    }

    /**
     * Posts through homeView, so nothing is scheduled once homeView is null. Each rights callback
     * calls this again, which forms a repeating poll rather than a single check.
     */
    fun scheduleStatusCheck() {
        homeView?.postDelayed({ queryPayStatus() }, 5000L)
    }

    /**
     * Needs homeView to be set first, since it attaches the click listener to it. The page request
     * starts only when a cashier URL is configured for CASHIER-<productId>.
     */
    fun initData() {
        findViewById<PriceGroupLayout>(R.id.priceGroupLayout).setFocusChangeListener(this)
        payPresenter = VipInfoPresenter(this)

        productId = intent.extras?.getString("productId")
        cashierUrl = BootGuide.getBaseUrl("CASHIER-${productId}")

        // Optional price id that receives the initial focus in getProductSuccess.
        focusPriceId = if (intent != null) {
            intent.getStringExtra("productPriceFocusId")
        } else {
            null
        }
        TvLogHelper.debug(logTag, "initData: $cashierUrl;$productId")
        // The three toast suffixes tell apart which of cashierUrl and productId is missing.
        if (cashierUrl.isNullOrEmpty() && productId.isNullOrEmpty()) {
            ToastUtil.showToast(this, "暂无内容:4000003")
            finish()
        } else if (cashierUrl.isNullOrEmpty()) {
            ToastUtil.showToast(this, "暂无内容:4000001")
            finish()
        } else {
            if (productId.isNullOrEmpty()) {
                ToastUtil.showToast(this, "暂无内容:4000002")
                finish()
            }
        }
        if (!TextUtils.isEmpty(cashierUrl)) {
            contentPresenter = PageContract.ContentPresenter(this, this)
            contentPresenter?.getPageContent(cashierUrl, false)
        }
        findViewById<PriceGroupLayout>(R.id.priceGroupLayout).requestFocus()
        homeView?.setOnClickListener(this)
        findViewById<TextView>(R.id.agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.callBack).setOnClickListener(this)
    }

    /**
     * Reads the rights list and records each child's expireFlag in storage. It then compares the
     * matching right's expiry with endTime to decide whether a payment just finished.
     */
    override fun showCombineVipDetails(result: String) {
        TvLogHelper.debug(logTag, "getCombineVipDetailsSuccess: $result")
        try {
            val jsonObject = JSONObject(result)
            // A non-zero errorCode counts as no rights. The return still runs the finally block,
            // so polling continues.
            if (jsonObject.optInt("errorCode") != 0) {
                noRights = true
                return
            }
            val response = jsonObject.optString("response")
            val rights = JSONArray(response)
            var item = JSONObject()
            // Stops at the first right whose prdAlias equals prdKey. If none matches, item is left
            // at the last entry, or at an empty object when the list is empty.
            for (i in 0 until rights.length()) {
                item = rights.getJSONObject(i)
                if (item.optString("prdAlias") == prdKey) {
                    break
                }
            }
            val expireTime = item.optString("expireTime")
            val childrenId = item.optString("childrenId")
            val expire = item.optBoolean("expireFlag")
            // childrenId is comma separated, and each id is stored with the same expireFlag value.
            childrenId.split(",").forEach {
                StorageManager.getEditor().putBoolean(it, expire)
            }
            // An unchanged expiry means nothing has happened since the last poll.
            if (expireTime == endTime) {
                return
            }
            // Example: endTime is T1, and a poll returns T2 with expireFlag true, so success is
            // shown. On the very first poll endTime is null, so only a preceding no-rights
            // response (noRights) lets the first expiring right count as a payment.
            if (endTime != null) {
                if (expire && endTime != expireTime) {
                    showPaySuccess(expireTime)
                }
            } else {
                // No earlier expiry known: only report success if the user had no rights before
                if (expire && noRights) {
                    showPaySuccess(expireTime)
                }

            }
            // Records the new baseline even when no success is shown, so the next poll compares
            // against it.
            endTime = expireTime

        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            // Runs after every path, including the early returns above, so the poll keeps going
            // until a success clears needsRefresh.
            if (needsRefresh) {
                scheduleStatusCheck()
            }
        }
    }

    /**
     * Same comparison as showCombineVipDetails, but for a JSON object whose rights array sits
     * under "rights". The flag is stored once, under the right's productId.
     */
    override fun showNewTvVipDetails(result: String) {
        TvLogHelper.debug(logTag, "getNewTvVipDetailsSuccess: $result")
        try {
            val jsonObject = JSONObject(result)
            // An empty JSON object counts as no rights.
            if (jsonObject.length() < 1) {
                noRights = true
                return
            }
            val rightsJson = jsonObject.optString("rights")
            val rights = JSONArray(rightsJson)
            var item = JSONObject()
            for (i in 0 until rights.length()) {
                item = rights.getJSONObject(i)
                if (item.optString("prdAlias") == prdKey) {
                    break
                }
            }
            val expireTime = item.optString("expireTime")
            val pid = item.optString("productId")
            val expire = item.optBoolean("expireFlag")
            StorageManager.getEditor().putBoolean(pid, expire)
            if (expireTime == endTime) {
                return
            }
            if (endTime != null) {
                if (expire && endTime != expireTime) {
                    showPaySuccess(expireTime)
                }
            } else {
                // No earlier expiry known: only report success if the user had no rights before
                if (expire && noRights) {
                    showPaySuccess(expireTime)
                }
            }
            endTime = expireTime

        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            if (needsRefresh) {
                scheduleStatusCheck()
            }
        }
    }

    /**
     * Same comparison, but for a bare array that uses only its first entry, with endDatetime as
     * the expiry and vip as the flag.
     */
    override fun showTencentUserInfo(result: String) {
        try {
            val rights = JSONArray(result)
            if (rights.length() < 1) {
                noRights = true
                return
            }
            val item = rights.getJSONObject(0)
            item.optString("productName")
            val expireTime = item.optString("endDatetime")
            val vip = item.optBoolean("vip")
            if (expireTime == endTime) {
                return
            }
            if (endTime != null) {
                if (vip && endTime != expireTime) {
                    showPaySuccess(expireTime)
                }
            } else {
                // No earlier expiry known: only report success if the user had no rights before
                if (vip && noRights) {
                    showPaySuccess(expireTime)
                }
            }
            endTime = expireTime

        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            if (needsRefresh) {
                scheduleStatusCheck()
            }
        }
    }

    override fun showError(code: String, msg: String) {
        TvLogHelper.debug(logTag, "onFail: $code : $msg")
    }

    override fun showPreRenewScanFail(code: String, msg: String) {
    }

    /**
     * Only error 1014 closes the screen. Other page errors are ignored.
     */
    override fun onError(context: Context, errorNo: String?, errorInfo: String?) {
        if ("1014" == errorNo) {
            ToastUtil.showToast(this, "无此页面")
            finish()
        }
    }

    /**
     * Each focus change on a price shows its amounts and queues a new order request through
     * showPrice, so moving focus replaces the QR code.
     */
    override fun onFocusChange(pricesBean: PricesEntity?) {
        if (pricesBean != null) {
            showPrice(pricesBean)
            trackPriceClick(pricesBean)
        } else {
            TvLogHelper.debug(logTag, "pricesBean is not null")
        }
    }

    /**
     * Stores the background for getProductSuccess to apply, sets up the sale timer and hint, and
     * keeps the first block's programs. It then calls reportPayEvent with the productId.
     */
    override fun onPageResult(page: ModelResult<ArrayList<Page>>) {
        backgroundUrl = page.background ?: ""

        // Only isSale "1" shows the sale end time and the first block's title. Any other value
        // hides the activity area.
        if ("1" == page.isSale) {
            findViewById<PriceGroupLayout>(R.id.priceGroupLayout).setTime(page.saleEndTime ?: "")
            findViewById<PriceGroupLayout>(R.id.priceGroupLayout).setActivityHint(page.data?.getOrNull(0)?.blockTitle ?: "")
        } else {
            findViewById<PriceGroupLayout>(R.id.priceGroupLayout).setActivityInVisible()
        }
        programs = page.data?.getOrNull(0)?.programs
        productId?.let {
            payPresenter?.reportPayEvent(
                Libs.get().getAppKey(),
                Libs.get().getChannelId(),
                StorageManager.getEditor().getUserId(),
                null,
                it
            )
        }

    }

    /**
     * Shows the focused price and asks for its payment order. ifContinued selects queueRetry or
     * queueRequest, and the returned id becomes requestId.
     */
    fun showPrice(pricesBean: PricesEntity) {
        TvLogHelper.debug(logTag, "getPayQRCode: pricesBean:$pricesBean")
        ifContinued = pricesBean.ifContinued == true

        val couponAmount = pricesBean.couponAmount ?: 0
        val priceDiscount = pricesBean.priceDiscount ?: 0
        // The struck-through original price appears only when the discount is below the list
        // price. For example, price 3000 and priceDiscount 2500 show "原价30元".
        if (priceDiscount < (pricesBean.price ?: 0)) {
            showOriginalPrice("原价${formatPrice(pricesBean.price ?: 0)}")
        } else {
            findViewById<TextView>(R.id.originalPrice).visibility = View.GONE
        }

        findViewById<TextView>(R.id.priceName).text = pricesBean.name
        // Uses the same clamped value that buildPayRequestBody sends. For example, 2500 minus a
        // 500 coupon shows "20元".
        findViewById<TextView>(R.id.priceTextView).text =
            formatPrice(Math.max(priceDiscount - couponAmount, 0))

        val payRequestBody = buildPayRequestBody(pricesBean)

        if (payRequestBody != null) {
            if (ifContinued) {
                findViewById<TextView>(R.id.payMent).text = "微信扫码支付"
                // A null presenter gives 0, which still replaces the previous tag, so older
                // replies are dropped.
                requestId = payPresenter?.queueRetry(
                    StorageManager.getEditor().getToken(),
                    payRequestBody
                ) ?: 0L
            } else {
                findViewById<TextView>(R.id.payMent).text = "扫码支付"
                requestId = payPresenter?.queueRequest(
                    StorageManager.getEditor().getToken(),
                    payRequestBody
                ) ?: 0L
            }
        }
    }

    /**
     * Colors the whole string and strikes it through.
     */
    fun showOriginalPrice(str: String) {
        findViewById<TextView>(R.id.originalPrice).visibility = View.VISIBLE
        val spanString = SpannableString(str)
        val colorSpan = ForegroundColorSpan(resources.getColor(R.color.color_black))
        val strikethroughSpan = StrikethroughSpan()
        spanString.setSpan(colorSpan, 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(strikethroughSpan, 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.originalPrice).text = spanString
    }

    override fun onItemClick(pricesBean: PricesEntity?) {
    }

    override fun userOffline(message: String) {
    }

    /**
     * Handles the home, agreement and back buttons, which are the views given this listener in
     * initData.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.home -> {
                trackButtonClick("首页")
                val intent = Intent(this, MainActivity::class.java)
                // CLEAR_TASK with NEW_TASK empties the task's back stack, so the main screen
                // starts fresh and this screen is gone.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }

            R.id.agreement -> {
                // The same substring test as in queryPayStatus. It chooses between the collect and
                // miniprod protocol URLs.
                val isOldShowProdKey = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODKEY")
                    ?.contains(prdKey ?: "") == true
                val newAgreementUrl =
                    if (isOldShowProdKey) BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX") else BootGuide.getBaseUrl(
                        "HTML_PATH_MINIPROD_PROTOCOL_YSP_WEEX"
                    )
                val oldAgreementUrl =
                    if (isOldShowProdKey) BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP") else BootGuide.getBaseUrl(
                        "HTML_PATH_MINIPROD_PROTOCOL_YSP"
                    )
                // When weex is enabled and a weex agreement URL exists, the user only gets a toast
                // and nothing opens. Otherwise the plain URL gets query parameters: productId and
                // prdKeys, or allPrdKeys and prdKeys when the prdKey matched.
                val url = if (!SystemUtils.isWeexDisabled() && !newAgreementUrl.isNullOrEmpty()) {
                    ToastUtil.createToastFromRes(
                        this@PersonalizedCashierActivity,
                        R.string.not_support_offline_type,
                        1
                    ).show()
                    return
                } else if (!isOldShowProdKey)
                    "$oldAgreementUrl?productId=" + (productId ?: "") + "&prdKeys=" + (prdKey ?: "")
                else "$oldAgreementUrl?allPrdKeys=" + (prdKey ?: "") + "&prdKeys=" + (prdKey ?: "")

                val intent = Intent()
                intent.putExtra("IS_H5", true)
                // The url already has a query string, so source is appended with &. The result is,
                // for example, "<url>?productId=P1&prdKeys=K&source=收银台".
                intent.putExtra("action_uri", "$url&source=收银台")
                intent.setClass(this@PersonalizedCashierActivity, SpecialActivity::class.java)
                startActivity(intent)
            }

            R.id.callBack -> {
                finish()
            }
        }
    }

    /**
     * The layout has to be set and homeView found before initData, which uses both.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(
            R.layout.personalized_cashier
        )
        homeView = findViewById<TextView>(R.id.home)
        initData()
    }

    /**
     * Nulls homeView, so any later scheduleStatusCheck posts nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        homeView = null
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Moves remote-control focus by hand where the default search would pick the wrong view. Key
     * codes are first mapped through SystemConfig, and keys not handled here fall through to the
     * default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = SystemConfig.getInstance().getKeyCode(event)
        when (event?.action) {
            KeyEvent.ACTION_DOWN -> {
                when (keyCode) {
                    // Up from the agreement goes back to the price group.
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if ((findViewById<TextView>(R.id.agreement)).hasFocus()) {
                            findViewById<PriceGroupLayout>(R.id.priceGroupLayout).rquestActionDownFocus()
                            return true
                        }
                    }

                    // Left and right are swallowed on the home and agreement buttons, so focus
                    // cannot leave them sideways.
                    KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (homeView?.hasFocus() == true || (findViewById<TextView>(R.id.agreement)).hasFocus()) {
                            return true
                        }
                    }

                    // Down from home goes to the price group.
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (homeView?.hasFocus() == true) {
                            findViewById<PriceGroupLayout>(R.id.priceGroupLayout).rquestActionDownFocus()
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
