/*
 * Runs a TV cashier page where the user picks a price plan, scans a QR code to pay, and gets a
 * countdown notice once the purchase shows up in their rights. initData reads the product id,
 * looks up the cashier page URL and asks the CMS presenter for it. onPageResult stores the
 * background and the CMS programs, which getProductSuccess later uses to filter and order the
 * product's prices for PriceGroupLayout. Each focus change on a price builds an order body and
 * queues a pay request, and showOrderSubmitted shows the QR code only for the latest request id.
 * In parallel, queryOrderStatus runs every five seconds. The three rights callbacks compare the
 * returned expiry with expireTime, and they keep rescheduling the poll until showPaySuccess clears
 * shouldFinish.
 */
package com.renrofen.plugin.usercenter.v2

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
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
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.model.CityCodeManager
import com.renrofen.player2.NavigationStateManager
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.data.ticket.SubmitOrder
import com.renrofen.user.v2.presenter.PayRequestApi
import com.renrofen.user.v2.presenter.VipInfoPresenter
import com.renrofen.user.v2.presenter.VipInfoView
import com.renrofen.plugin.usercenter.v2.sub.SignTaskManager
import com.renrofen.user.view.ActionFinishCountDownView
import com.renrofen.user.view.OnPriceActionListener
import com.renrofen.user.view.PriceGroupLayout
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.JsonUtil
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
import tv.newtv.plugin.mainpage.R

/**
 * Log tag exposed through TAG and used by every TvLogHelper call in the activity.
 */
private const val LOG_TAG_BASE = "PersonalizedCashierActi"

/**
 * 个性化收银台页面
 */
class PersonalizedCashierActivity : BaseActivity(), VipInfoView, PageContract.ModelView, OnPriceActionListener, View.OnClickListener {

    /**
     *  返回首页按钮
     */
    var homeView: TextView? = null

    /**
     *  选中项
     */
    var currentPosition = -1

    /**
     * Price id from the "productPriceFocusId" intent extra; getProductSuccess preselects the
     * displayed price with this id, and null or empty leaves no preselection.
     */
    var focusPriceId: String? = null
    /**
     * CMS page background set in onPageResult; it is applied only when getProductSuccess finds at
     * least one price to display.
     */
    var backgroundUrl: String = ""

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Set once a rights query returns nothing or an error, and never cleared afterwards. It lets
     * the first expiry seen while expireTime is still null count as a completed purchase.
     */
    var noRightsData: Boolean = false

    /**
     * Picks one of three presenter status queries from prdSource and from whether the
     * XST_OLD_SHOW_PRODKEY value contains prdKey. The rights callbacks call scheduleStatusCheck
     * again while shouldFinish is true, which turns this into a repeating poll.
     */
    private fun queryOrderStatus(activity: PersonalizedCashierActivity) {
        if ("tx" == activity.prdSource) {
            activity.payPresenter?.cancelRequest(StorageManager.getEditor().getToken())
        } else {
            val old = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODKEY")
            // A null prdKey becomes "", and any string contains "", so a non-empty
            // XST_OLD_SHOW_PRODKEY value always takes the setPayState branch in that case.
            if (!old.isNullOrEmpty() && old.contains(activity.prdKey ?: "")) {
                activity.payPresenter?.setPayState(StorageManager.getEditor().getToken(), Libs.get().appKey, activity.prdKey)
            } else {
                activity.payPresenter?.setPayError(StorageManager.getEditor().getToken(), Libs.get().appKey, activity.childIds)
            }
        }
    }

    /**
     * Works only while shouldFinish is true and clears it at once, so the dialog appears at most
     * once and the polling chain stops at its next finally block. Callers assign the new expiry to
     * this.expireTime only after this call, so the comparison below is old expiry against new
     * expiry. If the old one is later, the cancellation message replaces the success text.
     */
    private fun showPaySuccess(expireTime: String) {
        if (shouldFinish) {
            SignTaskManager.getInstance()
                    .completeTask("4")

            shouldFinish = false
            // Stores the current time under "update_userinfo" so that other readers of
            // StorageManager can tell the user info changed.
            StorageManager.getEditor().put("update_userinfo", System.currentTimeMillis())
            var message = resources.getString(R.string.usercenter_pay_success)

            if (TimeUtil.getInstance().toMillis(this.expireTime) > TimeUtil.getInstance().toMillis(expireTime)) {
                message = "您已取消权益"
            }

            // Both the cancel and the finish callbacks close the cashier, so the page always ends
            // after the countdown view.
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
                    .setFirstLine(message)
                    .setSecondLine(resources.getString(R.string.usercenter_pay_time, expireTime))
                    .build()
        }
    }

    /**
     * Treats price as cents. For example, 1990 becomes 19.9 and gives "19.9元", and 2000 gives
     * "20元". Dividing by 100 always terminates, so BigDecimal.divide cannot throw here.
     */
    private fun formatPrice(price: Int): String {
        val cents: BigDecimal = BigDecimal.valueOf(price.toLong())
        val dollars: BigDecimal = cents.divide(BigDecimal(100))
        return "$dollars" + "元"
    }

    /**
     * 资费项选中埋点
     * priceName
     * priceCode
     */
    private fun trackPriceSelected(entity: PricesEntity?) {
        // Sends nothing when either the entity or the sensor target is null.
        val target = SensorDataSdk.getSensorTarget(this)
        if (entity != null && null != target) {
            target.putValue("priceName", entity.name)
            target.putValue("priceCode", entity.id)
            target.putValue("buttonName", "选择资费")

            target.trackEvent("buyMemberTVClick")
        }
    }

    /**
     * 二维码展示埋点
     * codeategory
     */
    private fun trackCodeView() {
        val target = SensorDataSdk.getSensorTarget(this)
        target?.let {
            target.putValue("codeategory", "付费")
            target.trackEvent("codeView")
        }
    }

    /**
     * 收银台页面曝光埋点
     * pgID
     * productName
     * productCode
     */
    private fun trackBuyView() {
        // Tracking failures are caught and printed so that they never interrupt showing the
        // prices.
        try {
            val target = SensorDataSdk.getSensorTarget(this)
            target?.let {
                target.putValue("pgID", cashierUrl)
                target.putValue("productName", productName)
                target.putValue("productCode", productCode)

                target.trackEvent("buyMemberTVView")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 顶部菜单栏/资费项/按钮 按钮点击项
     * pgID
     * productName
     * productCode
     * buttonName
     */
    private fun trackButtonClick(buttonName: String) {
        try {
            val target = SensorDataSdk.getSensorTarget(this)
            target?.let {
                target.putValue("pgID", cashierUrl)
                target.putValue("productName", productName)
                target.putValue("productCode", productCode)
                target.putValue("buttonName", buttonName)
                target.trackEvent("buyMemberTVClick")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 生成下单的body
     */
    private fun buildOrderBody(data: PricesEntity?): RequestBody? {
        // Builds the order JSON from four nested objects: voucher, content check, price and
        // terminal. Each block has its own try so that a failing put only skips the rest of that
        // block. Missing discount or coupon amounts count as 0.
        val entity = data

        val couponAmount = entity?.couponAmount ?: 0

        val priceDiscount = entity?.priceDiscount ?: 0

        val entityObject = JSONObject()
        try {
            entityObject.put("id", "")
            // entryPoint comes from the intent and falls back to "pcCashier" when the extra is
            // absent.
            entityObject.put("entryPoint", intent.getStringExtra("entryPoint") ?: "pcCashier")
            entityObject.put("name", "")
            entityObject.put("contentId", "")
            entityObject.put("contentType", "")
            entityObject.put("source", "")
            entityObject.put("appKey", Libs.get().appKey)
            entityObject.put("channelId", Libs.get().channelId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val price = JSONObject()
        try {
            price.put("id", data?.id ?: "")
            // The charged amount is the discount price minus the coupon, floored at zero. For
            // example, discount 1990 with coupon 500 sends 1490, and coupon 3000 sends 0.
            // updatePriceView shows the same figure.
            price.put("price", Math.max(priceDiscount - couponAmount, 0))
            price.put("ifUpgraded", data?.ifUpgraded ?: "")
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        val terminalDTO = JSONObject()
        try {
            terminalDTO.put("versionNo", VersionUtils.getVersionName(this))
            terminalDTO.put("mac", SystemUtils.getDeviceMac(this))
            terminalDTO.put("sourceFrom", "TV")
            terminalDTO.put("channelPage", NavigationStateManager.getInstance().currentNavTitle)
            terminalDTO.put("uuid", StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
            terminalDTO.put("deviceId", SensorData.chipId)

            val cityCodeManager = CityCodeManager
            terminalDTO.put("provinceCode", cityCodeManager.getProvinceCode2())
            terminalDTO.put("cityCode", cityCodeManager.getCityCode2())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val voucher = JSONObject()
        try {
            voucher.put("code", data?.couponCode ?: "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // If productId is null, org.json's put removes the "id" key, so the body is sent without
        // it.
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject()
            jsonObject.put("id", productId)
            jsonObject.put("voucherDTO", voucher)
            jsonObject.put("contentCheckDTO", entityObject)
            jsonObject.put("priceDTO", price)
            jsonObject.put("terminalDTO", terminalDTO)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Always creates a body, so callers that check for null always go on to send it.
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
    }

    /**
     * CMS page id looked up from "CASHIER-" plus the product id. It is also reported as pgID in
     * the tracking events.
     */
    var cashierUrl: String? = null

    /**
     * The corner view is shown only when there is no background URL. A loaded image replaces the
     * window background, and rootView's own background is cleared so the image shows through. On
     * failure the current background stays.
     */
    fun loadBackground(url: String) {
        if (url.isEmpty()) {
            findViewById<TextView>(R.id.corner).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.corner).visibility = View.INVISIBLE
        }
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, this, url)
                .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                    override fun onSuccess(drawable: Drawable?) {
                        if (this@PersonalizedCashierActivity.window != null && this@PersonalizedCashierActivity.window!!.decorView != null && drawable != null) {
                            this@PersonalizedCashierActivity.window!!.decorView.background = drawable
                            if (this@PersonalizedCashierActivity.findViewById<View>(R.id.rootView) != null) {
                                this@PersonalizedCashierActivity.findViewById<View>(R.id.rootView).setBackgroundResource(0)
                            }
                        }
                    }

                    override fun onFailed(drawable: Drawable?) {}
                }))
    }

    /**
     * Colours the whole string black and strikes it through with two spans over the same range.
     */
    fun showOriginalPrice(original: String) {
        findViewById<TextView>(R.id.originalPrice).visibility = View.VISIBLE
        val originalString = SpannableString(original)
        originalString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_black)), 0, original.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        originalString.setSpan(StrikethroughSpan(), 0, original.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.originalPrice).text = originalString
    }

    /**
     * Last expiry seen in a rights answer; it stays null until the first parsed answer. A change
     * in this value while the flag is true is what the rights callbacks treat as a finished
     * purchase.
     */
    var expireTime: String? = null
    var productCode: String? = null
    var productName: String? = null

    /**
     * An empty JSON object marks noRightsData. Otherwise the loop stops at the right whose
     * prdAlias equals prdKey; with no match the last entry is used. Success is detected in two
     * ways. Either a known expiry changes while expireFlag is true, or, after an earlier empty
     * answer, an expiry first appears with expireFlag true.
     */
    override fun showNewTvVipDetails(data: String) {
        TvLogHelper.debug(TAG, "getNewTvVipDetailsSuccess: $data")
        try {
            val jsonObject = JSONObject(data)
            if (jsonObject.length() < 1) {
                noRightsData = true
            } else {
                val array = JSONArray(jsonObject.optString("rights"))
                var _jsonObject: JSONObject = JSONObject()
                for (i in 0 until array.length()) {
                    _jsonObject = array.getJSONObject(i)
                    if (_jsonObject.optString("prdAlias") == prdKey) {
                        break
                    }
                }
                val time = _jsonObject.optString("expireTime")
                val productId = _jsonObject.optString("productId")
                val expireFlag = _jsonObject.optBoolean("expireFlag")
                // Caches the expire flag under the product id for later lookups through
                // StorageManager.
                StorageManager.getEditor().setBooleanByKey(productId, true == expireFlag)
                if (time != null && time != expireTime) {
                    expireTime?.let {
                        if (expireFlag && it != time) {
                            showPaySuccess(time)
                        }
                    } ?: run {
                        if (expireFlag && noRightsData) {
                            showPaySuccess(time)
                        }
                    }
                }
                expireTime = time
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            if (shouldFinish) {
                scheduleStatusCheck()
            }
        }
    }

    /**
     * Posts through homeView, so once onDestroy has nulled it this posts nothing. The delay is
     * 5000 ms.
     */
    fun scheduleStatusCheck() {
        homeView?.postDelayed({ queryOrderStatus(this@PersonalizedCashierActivity) }, 5_000)
    }

    override fun showError(code: String, msg: String) {
        TvLogHelper.debug(TAG, "onFail: $code : $msg")
    }

    /**
     * The key code goes through SystemConfig first, and only key-down events are handled. Up from
     * the agreement and down from the home button both move focus into the price group. Left and
     * right are consumed on those two views so that focus cannot leave them sideways.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keycode = SystemConfig.getInstance().getKeyCode(event)
        if (event != null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keycode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (findViewById<TextView>(R.id.agreement).hasFocus()) {
                            findViewById<PriceGroupLayout>(R.id.priceGroupLayout).rquestActionDownFocus()
                            return true
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (homeView?.hasFocus() == true) {
                            findViewById<PriceGroupLayout>(R.id.priceGroupLayout).rquestActionDownFocus()
                            return true
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (homeView?.hasFocus() == true) {
                            return true
                        }
                        if (findViewById<TextView>(R.id.agreement).hasFocus()) {
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun getCurrentPage(): String? {
        return Constant.ACTIVITY_PAGE_NORMAL_BUY
    }

    /**
     * prices holds the product's price plans, and programs holds the CMS programs that pick and
     * order which plans are shown.
     */
    var prices: List<PricesEntity>? = null
    var programs: List<Program>? = null

    /**
     * Reads only the first product. It indexes its prices by id (a null id becomes "") and starts
     * polling. It then builds displayPrices in CMS program order. For example, programs
     * referencing B, A, X with prices A, B give [B, A], and X is dropped; with focusPriceId A,
     * currentPosition becomes 1. If programs has not arrived yet, the list is empty and the empty
     * state is shown.
     */
    override fun getProductSuccess(data: ProductPriceEntity) {
        val productsEntity = data.response.products
        productName = productsEntity[0].name
        productCode = productsEntity[0].id
        prices = productsEntity[0].prices
        prdSource = productsEntity[0].prdSource
        prdKey = productsEntity[0].prdKey
        childIds = productsEntity[0]?.childIds
        prices?.let {
            for (price in it) {
                pricesById[price.id ?: ""] = price
            }
            // Each call with non-null prices posts another delayed poll.
            scheduleStatusCheck()
        }
        // Rebuilt on every call, so repeated product answers replace the list, and the selection
        // is recomputed from -1.
        displayPrices.clear()
        currentPosition = -1
        programs?.let {
            for (program in it) {
                pricesById[program.productPriceId]?.let {
                    displayPrices.add(it)
                    if (!focusPriceId.isNullOrEmpty()) {
                        if (program.productPriceId == focusPriceId) {
                            currentPosition = displayPrices.size - 1
                        }
                    }
                }
            }
        }
        // Empty state: hides the purchase views and moves focus to the back button, the only
        // remaining action.
        if (displayPrices.size == 0) {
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
        // Passes -1 when focusPriceId matched nothing or was empty.
        findViewById<PriceGroupLayout>(R.id.priceGroupLayout).setData(displayPrices, currentPosition)
        trackBuyView()
    }

    /**
     * Shows the name and final price of the focused plan and queues an order for it. For example,
     * list price 3000, discount 1990 and coupon 500 show "原价30元" struck through and the price
     * 14.9元. The returned request id replaces requestId, so when focus moves quickly only the
     * latest order's QR code is shown. A null presenter leaves requestId at 0.
     */
    fun updatePriceView(pricesBean: PricesEntity) {
        TvLogHelper.debug(TAG, "getPayQRCode: pricesBean:$pricesBean")
        ifContinued = pricesBean.ifContinued == true
        val couponAmount = pricesBean.couponAmount ?: 0

        val priceDiscount = pricesBean.priceDiscount

        val price = priceDiscount ?: 0

        // Elvis binds tighter than <, so a null list price compares as 0 and the original price
        // line is hidden.
        if (price < pricesBean.price ?: 0) {
            showOriginalPrice("原价" + formatPrice(pricesBean.price ?: 0))
        } else {
            findViewById<TextView>(R.id.originalPrice).visibility = View.GONE
        }

        findViewById<TextView>(R.id.priceName).text = pricesBean.name

        findViewById<TextView>(R.id.priceTextView).text = formatPrice(Math.max(price - couponAmount, 0))
        val orderBody = buildOrderBody(pricesBean)

        orderBody?.let {
            // Plans flagged ifContinued go through queueRetry and get a different payment label;
            // all others use queueRequest.
            if (ifContinued) {
                findViewById<TextView>(R.id.payMent).text = "微信扫码支付"
                requestId = payPresenter?.queueRetry(StorageManager.getEditor().getToken(), it) ?: 0
            } else {
                findViewById<TextView>(R.id.payMent).text = "扫码支付"
                requestId = payPresenter?.queueRequest(StorageManager.getEditor().getToken(), it) ?: 0
            }
        }
    }

    /**
     * The home button restarts MainActivity in a cleared task. The agreement button opens an H5
     * protocol page in SpecialActivity, and the back button closes the page.
     */
    override fun onClick(v: View?) {
        // Instrumented
        NBSActionInstrumentation.onClickEventEnter(v, this);
        when (v?.id) {
            R.id.home -> {
                trackButtonClick("首页")

                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
            R.id.agreement -> {
                val agreementIntent = Intent()

                val userCenterUrl: String?
                var url: String
                val old = BootGuide.getBaseUrl("XST_OLD_SHOW_PRODKEY")
                // As in queryOrderStatus, a null prdKey makes contains("") true and selects the
                // collect protocol URLs.
                val isOld = old.contains(prdKey ?: "")
                val userCenterUrlWeex: String
                if (!isOld) {
                    userCenterUrlWeex = BootGuide.getBaseUrl("HTML_PATH_MINIPROD_PROTOCOL_YSP_WEEX")
                    userCenterUrl = BootGuide.getBaseUrl("HTML_PATH_MINIPROD_PROTOCOL_YSP")
                } else {
                    userCenterUrlWeex = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")
                    userCenterUrl = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")
                }

                // When weex is enabled and a weex URL exists, only a toast is shown and no page
                // opens.
                if (!SystemUtils.isWeexDisabled() && userCenterUrlWeex.isNotEmpty()) {
                    ToastUtil.makeText(this, R.string.not_support_offline_type, Toast.LENGTH_LONG).show()
                } else {
                    // Non-old products pass productId and prdKeys; old ones pass prdKey as both
                    // allPrdKeys and prdKeys. The source parameter is always appended.
                    url = if (!isOld) "$userCenterUrl?productId=${productId ?: ""}&prdKeys=${prdKey ?: ""}" else "$userCenterUrl?allPrdKeys=${prdKey ?: ""}&prdKeys=${prdKey ?: ""}"
                    url += "&source=收银台"
                    agreementIntent.putExtra("IS_H5", true)
                    agreementIntent.putExtra("action_uri", url)
                    agreementIntent.setClass(this, SpecialActivity::class.java)
                    startActivity(agreementIntent)
                }
            }
            R.id.callBack -> finish()
        }
// Instrumented
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The layout must be set, and homeView assigned, before initData, which looks up views and
     * sets the home click listener.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.personalized_cashier)

        homeView = findViewById<TextView>(R.id.home)
        initData()
    }

    /**
     * With homeView null, later scheduleStatusCheck calls post nothing, which ends the polling
     * chain.
     */
    override fun onDestroy() {
        super.onDestroy()
        homeView = null
    }

    /**
     * Only code "1014" is handled; it shows a toast and closes the page. Other errors are ignored.
     */
    override fun onError(context: Context, code: String?, description: String?) {
        if ("1014" == code) {
            ToastUtil.showToast(this, "无此页面")
            finish()
        }
    }

    /**
     * Every focus change rebuilds the order and queues a new pay request, besides tracking the
     * selection.
     */
    override fun onFocusChange(pricesBean: PricesEntity?) {
        pricesBean?.let {
            updatePriceView(it)
            trackPriceSelected(pricesBean)
        } ?: run {
            TvLogHelper.debug(TAG, "pricesBean is not null")
        }
    }

    override fun onItemClick(pricesBean: PricesEntity?) {}

    /**
     * 获取CMS页面数据返回的背景、活动及节目等信息
     *
     * @param page 业务数据
     */
    override fun onPageResult(page: ModelResult<ArrayList<Page>>) {
        // Only the first page block is used, for both the activity hint and the programs. A sale
        // flag of "1" shows the sale end time; any other value hides the activity area. The pay
        // event is reported only when productId is known.
        backgroundUrl = page.background ?: ""
        val data = page.data
        if ("1" == page.isSale) {
            findViewById<PriceGroupLayout>(R.id.priceGroupLayout).setTime(page.saleEndTime
                    ?: "")
            findViewById<PriceGroupLayout>(R.id.priceGroupLayout).setActivityHint(data?.getOrNull(
                    0)?.blockTitle
                    ?: "")
        } else {
            findViewById<PriceGroupLayout>(R.id.priceGroupLayout).setActivityInVisible()
        }

        programs = data?.getOrNull(0)?.programs
        productId?.let {
            payPresenter?.reportPayEvent(Libs.get().appKey, Libs.get().channelId, StorageManager.getEditor().getUserId(), null, it)
        }
    }

    override fun loadingComplete() {}

    override fun startLoading() {}

    /**
     * pricesById is only added to and never cleared, so prices from earlier product answers stay
     * reachable. displayPrices holds the visible plans in CMS program order.
     */
    var pricesById = HashMap<String, PricesEntity>()
    var displayPrices = mutableListOf<PricesEntity>()

    /**
     * A non-zero errorCode marks noRightsData. Otherwise this works like showNewTvVipDetails but
     * stores the expire flag under each id in the comma-separated childrenId; for example, "a,b"
     * writes keys a and b.
     */
    override fun showCombineVipDetails(data: String) {
        TvLogHelper.debug(TAG, "getCombineVipDetailsSuccess: $data")
        try {
            val jsonObject = JSONObject(data)
            if (jsonObject.optInt("errorCode") != 0) {
                noRightsData = true
            } else {
                val response = jsonObject.optString("response")
                val array = JSONArray(response)
                var _jsonObject: JSONObject = JSONObject()
                for (i in 0 until array.length()) {
                    _jsonObject = array.getJSONObject(i)
                    if (_jsonObject.optString("prdAlias") == prdKey) {
                        break
                    }
                }
                val time = _jsonObject.optString("expireTime")
                val childrenId = _jsonObject.optString("childrenId")
                val expireFlag = _jsonObject.optBoolean("expireFlag")
                if(childrenId != null) {
                    var ids = childrenId.split(",")
                    for(id in ids) {
                        StorageManager.getEditor().setBooleanByKey(id, true == expireFlag)
                    }
                }
                if (time != null && time != expireTime) {
                    expireTime?.let {
                        if (expireFlag && it != time) {
                            showPaySuccess(time)
                        }
                    } ?: run {
                        if (expireFlag && noRightsData) {
                            showPaySuccess(time)
                        }
                    }
                }
                expireTime = time
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            if (shouldFinish) {
                scheduleStatusCheck()
            }
        }
    }

    /**
     * prdKey, prdSource and childIds are filled from the first product in getProductSuccess. Until
     * then they are null, and queryOrderStatus and the agreement link treat a null prdKey as "".
     */
    var prdKey: String? = null
    var prdSource: String? = null
    var childIds: String? = null

    /**
     * Reads only the first array element, and uses endDatetime and vip in place of expireTime and
     * expireFlag. The success detection follows the same two cases as the other rights callbacks.
     */
    override fun showTencentUserInfo(data: String) {
        try {
            val jsonArray = JSONArray(data)
            if (jsonArray.length() < 1) {
                noRightsData = true
            } else {
                val jsonObject = jsonArray.getJSONObject(0)
                val productName = jsonObject.optString("productName")
                val endDatetime = jsonObject.optString("endDatetime")
                val vip = jsonObject.optBoolean("vip")
                if (endDatetime != null && endDatetime != expireTime) {
                    expireTime?.let {
                        if (vip && it != endDatetime) {
                            showPaySuccess(endDatetime)
                        }
                    } ?: run {
                        if (vip && noRightsData) {
                            showPaySuccess(endDatetime)
                        }
                    }
                }
                expireTime = endDatetime
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            if (shouldFinish) {
                scheduleStatusCheck()
            }
        }
    }

    /**
     * Product id from the "productId" intent extra, used for the CMS lookup key, the order body
     * and pay event reports.
     */
    var productId: String? = null

    /**
     * Id of the most recently queued order request; 0 before any request or when no presenter
     * exists.
     */
    var requestId: Long = 0L
    val TAG = LOG_TAG_BASE

    /**
     * 个性化收银台下单返回
     */
    override fun showOrderSubmitted(data: String, requestId: Long) {
        try {
            if (this.requestId != requestId) {
                return
            }
            val observable = JsonUtil.fromJson(data, SubmitOrder::class.java)
            var qrcodePath: String? = null
            when (observable?.errorCode) {
                60017 -> {
                    ToastUtil.showToast(this, "您的账户已掉线")
                    val bundle = Bundle()
                    bundle.putString("vipProductId", productId)
                    ActivityLauncher.launch(PersonalizedCashierActivity::class.java.name, bundle)
                    finish()
                }
                0 -> {
                    qrcodePath = observable?.response?.qrCodeUrl
                }
                62007, 62014 -> {
                    productId?.let {
                        payPresenter?.reportPayEvent(Libs.get().appKey, Libs.get().channelId, StorageManager.getEditor().getUserId(), null, it)
                    }
                }
            }

            qrcodePath?.let {
                trackCodeView()
                findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only code "20007" is acted on: its message is shown and the page closes.
     */
    override fun showProductsFail(code: String, msg: String) {
        if ("20007" == code) {
            ToastUtil.showToast(this, msg)
            finish()
        }
    }

    override fun showPreRenewScanFail(code: String, msg: String) {}
    override fun userOffline(message: String) {}


    /**
     * Created in initData. Every order and status request goes through it.
     */
    var payPresenter: PayRequestApi? = null
    var contentPresenter: PageContract.ContentPresenter? = null

    /**
     * Taken from the focused plan in updatePriceView; it chooses between queueRetry and
     * queueRequest.
     */
    var ifContinued = false

    /**
     * 个性化收银台数据初始化
     */
    fun initData() {
        findViewById<PriceGroupLayout>(R.id.priceGroupLayout).setFocusChangeListener(this)
        payPresenter = VipInfoPresenter(this)
        productId = intent.extras?.getString("productId")
        // A null productId is written as "null" by the string template, so the lookup key becomes
        // "CASHIER-null".
        cashierUrl = BootGuide.getBaseUrl("CASHIER-$productId")
        focusPriceId = intent.getStringExtra("productPriceFocusId")
        TvLogHelper.debug(TAG, "initData: $cashierUrl;$productId")
        if (cashierUrl.isNullOrEmpty() && productId.isNullOrEmpty()) {
            ToastUtil.showToast(this, "暂无内容:4000003")
            finish()
        } else if (cashierUrl.isNullOrEmpty()) {
            ToastUtil.showToast(this, "暂无内容:4000001")
            finish()
        } else if (productId.isNullOrEmpty()) {
            ToastUtil.showToast(this, "暂无内容:4000002")
            finish()
        }
        if (!cashierUrl.isNullOrEmpty()) {
            contentPresenter = PageContract.ContentPresenter(this, this)
            contentPresenter?.getPageContent(cashierUrl)
        }
        findViewById<PriceGroupLayout>(R.id.priceGroupLayout).requestFocus()
        homeView?.setOnClickListener(this)
        findViewById<TextView>(R.id.agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.callBack).setOnClickListener(this)
    }

    /**
     * True while the page waits for payment. It gates the polling in the rights callbacks, and
     * showPaySuccess clears it so the success notice appears only once.
     */
    var shouldFinish = true

}
