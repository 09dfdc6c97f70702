/*
 * Runs a half-screen cashier panel for a TV: it loads products through a presenter, shows the
 * first product's prices in a leanback grid, and on each price focus asks for a pre-scan that
 * fills the payment or login QR code, price text and coupon countdown. Responses arrive through
 * the ProductCallback and VipInfoCallback methods, tagged with focusTime so that late answers for
 * an earlier focus are dropped. Once logged in, a Timer polls membership every 10 seconds, and
 * onVipInfo compares end times to report payment or cancellation to the CashierEventCallback. The
 * host must call init before anything else, forward onResume, onStop and destroy, and the
 * destroyed flag makes callbacks that arrive later do nothing.
 */
package com.renrofen.plugin.usercenter.cashier

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView

import com.renrofen.Setting
import com.renrofen.TimeUtils2
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.uc.NewTvMemInfo
import com.renrofen.plugin.usercenter.bean.CouponCardEntity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmController
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.Pay.VipPointPriceEntity
import com.renrofen.plugin.usercenter.v2.presenter.IntentCallback
import com.renrofen.plugin.usercenter.v2.presenter.MemberHeadPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.ProductCallback
import com.renrofen.plugin.usercenter.v2.presenter.ProductPresenter2 as ProductListLayoutPresenter
import com.renrofen.plugin.usercenter.v2.presenter.ProductListPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.VipInfoCallback
import com.renrofen.plugin.usercenter.v2.presenter.VipInfoEntity
import com.renrofen.plugin.usercenter.v2.view.OnFocusChangeListener
import com.renrofen.plugin.usercenter.v2.view.OnItemClickListener
import com.renrofen.plugin.usercenter.v2.view.OnKeyClickListener
import com.renrofen.plugin.usercenter.v2.view.ProductListItem
import com.renrofen.plugin.usercenter.v2.view.ProductListLayoutBottom
import com.renrofen.plugin.usercenter.v2.view.ProductPresenter
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.logCurrentPage
import com.renrofen.tvlog.Log
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.ToastUtil
import com.renrofen.view.TypeFaceTextView

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

/**
 * Acts as its own product, VIP-info, focus, click and key listener, so the presenters and item
 * presenter created in initView report straight back into this view.
 */
class HalfScreenPriceListLayout constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
        ProductCallback, OnFocusChangeListener, OnItemClickListener, OnKeyClickListener, VipInfoCallback {

    private var recordNoView: TextView? = null
    private var copyrightView: TextView? = null
    private var qrBlockView: ImageView? = null

    /**
     * Set from the style config JSON in applyStyleConfig; they stay at empty or zero when no
     * config is present.
     */
    private var recordNoColor: String = ""
    private var copyrightColor: String = ""
    private var accountColor: String = ""

    private var recordNoFontSize: Int = 0
    private var copyrightFontSize: Int = 0
    private var accountFontSize: Int = 0

    private var productPresenter: ProductListLayoutPresenter? = null
    private var parentView: View? = null
    private var intent: Intent? = null
    /**
     * Holds the grid's ArrayObjectAdapter, added in setupPriceList, so that updatePriceList can
     * clear and refill it; initView sets up one grid, so this holds one adapter.
     */
    private val adapters = ArrayList<ArrayObjectAdapter>()
    private var expId: String? = null
    private var countdownTimer: Timer? = null
    private val sourceType = "HALF_SCREEN"
    /**
     * Stamp of the latest price focus; preScanSuccess ignores any response whose getTime differs
     * from it.
     */
    private var prevTime: Long = 0
    private var focusTime: Long = 0
    private var products: List<ProductsEntity>? = null
    private var listener: CashierEventCallback? = null
    private var selectedPrice: PricesEntity? = null
    private var vipHeadPresenter: IntentCallback? = null
    private var vipInfoTimer: Timer? = null
    private var vipInfoTask: TimerTask? = null
    private var selectedProduct: ProductsEntity? = null
    /**
     * Membership baseline for onVipInfo: null before the first poll result, empty when no matching
     * product came back, otherwise the last known end time.
     */
    private var vipEndDatetime: String? = null
    private var qrCodeUrl: String? = null
    /**
     * Set by loginSuccess so that the next onVipInfo runs checkLoginVip exactly once before normal
     * change detection.
     */
    private var loginCheckVip: Boolean = false
    private var destroyed: Boolean = false

    private var couponText: String = ""

    private var payConfirmWay: String? = null

    init {
        initView()
    }

    private fun shouldShowContinuedHint(priceEntity: PricesEntity): Boolean {
        // 特定渠道不展示连续资费提示
        return Libs.get().getFlavor() != "coocaa" && priceEntity.ifContinued == true
    }

    /**
     * Hides the QR cover and shows the item's confirm tip using the strategy stored for this
     * product and price pair; the tip may be given null when no strategy exists.
     */
    private fun showPayConfirm(priceEntity: PricesEntity, item: ProductListItem?) {
        val payConfirmEntity = PayConfirmController.getPayConfirmStrategyByPriceId(priceEntity.prdId, priceEntity.id)
        Log.i(TAG, "popPayConfirm")
        qrBlockView?.visibility = View.GONE
        item?.showPayConfirmTip(payConfirmEntity)

        trackQrCodeView()
    }

    /** 判断是否需遮挡二维码 */
    private fun showBlockQrCode(price: PricesEntity) {
        // The cover is shown only for continuous prices that PayConfirmController still marks as
        // needing a block; in every other case the QR code stays exposed and the view is tracked
        // at once.
        if (price.ifContinued != true || !PayConfirmController.isNeedBlockPayQRCode(price.prdId, price.id)) {
            qrBlockView?.visibility = View.GONE
            trackQrCodeView()
            return
        }
        Log.i(TAG, "当前为连续资费且次数未用完, 需遮挡二维码")
        qrBlockView?.visibility = View.VISIBLE
        val payConfirmEntity = PayConfirmController.getPayConfirmStrategyByPriceId(price.prdId, price.id)
        // Without a strategy entity the cover stays visible with its current image and no codeView
        // event is sent.
        if (payConfirmEntity != null) {
            TvLogHelper.info(TAG, "overPic = ${payConfirmEntity.overPic}" )
            ImageLoader.loadBitmap(IImageLoader.Builder<Bitmap>(qrBlockView, context, payConfirmEntity.overPic).setCallback(object : LoadCallback<Bitmap> {
                override fun onFailed(rawImage: Bitmap?) {
                    // Falls back to the bundled cover drawable so the QR code stays hidden even
                    // when the configured overPic fails to load.
                    qrBlockView?.setImageResource(R.drawable.block_qr_code_img)
                    trackQrCodeView()
                }

                override fun onSuccess(t: Bitmap?) {
                    qrBlockView?.setImageBitmap(t)
                    trackQrCodeView()
                }
            }))
        }
    }

    private fun trackQrCodeView() {
        SensorDataSdk.getSensorTarget(context)?.let {
            // Records whether the code on screen is for paying or for logging in, based on the
            // login state at the moment the event fires.
            it.putValue("codeategory", if (UCUtils.isLogined()) "付费" else "登录")
            it.trackEvent("codeView")
        }
    }

    private fun trackBuyMemberClick(entity: PricesEntity) {
        SensorDataSdk.getSensorTarget(context)?.let {
            val data = JSONObject()
            data.put("currentPageType", "半屏收银台")
            data.put("scene", "halfCashierPage_expensesArea")
            data.put("productCode", entity.prdId)
            data.put("productName", selectedProduct?.name)
            data.put("tacticMsg", entity.tacticMsg ?: "")
            data.put("contentType", "")
            data.put("priceName", entity.name)
            data.put("priceDiscount", entity.priceDiscount)
            data.put("priceCode", entity.id)
            data.put("buttonName", "二次选择资费")
            it.trackEvent("buyMemberTVClick", data)
        }
    }

    /**
     * Stores product and referrer values on the shared sensor target before sending the view
     * event, then logs the current page with that same target.
     */
    private fun trackBuyMemberView(context: Context, product: ProductsEntity?) {
        SensorDataSdk.getSensorTarget(context)?.let {
            it.putValue("productName", product?.name ?: "")
            it.putValue("productCode", product?.id ?: "")

            val data = JSONObject()
            data.put("substanceid", "")
            data.put("substancename", "")
            data.put("currentPageType", "半屏收银台")
            data.put("scene", "halfCashierPage")
            data.put("tacticMsg", product?.tacticMsg ?: "")
            // Copies the page values stored earlier on the target (empty when none) into the
            // referrer fields, so later events carry them.
            it.putValue("rePageID", it.findValue("substanceid", ""))
            it.putValue("rePageName", it.findValue("substancename", ""))

            it.trackEvent("buyMemberTVView", data)
            logCurrentPage(SensorDataSdk.getSensorTarget(context))
        }
    }

    /**
     * Cancels any coupon countdown first, because a fresh product load replaces the price and its
     * coupon; then requests products and refreshes the pay-confirm strategies.
     */
    private fun getProduct() {
        countdownTimer?.cancel()
        countdownTimer = null
        productPresenter?.getProduct(intent, sourceType)
        PayConfirmController.fetchPayConfirmStrategy()
    }

    companion object {
        private const val TAG = "HalfScreenPriceListLayo"
    }

    /**
     * Starts or restarts membership polling, only when logged in; the task runs on the Timer's own
     * thread, and cancelling the previous Timer first keeps a single poller alive.
     */
    private fun getVipInfo() {
        TvLogHelper.debug(TAG, "getVipInfo  isLogin=" + UCUtils.isLogined())
        try {
            if (!UCUtils.isLogined()) {
                return
            }
            vipInfoTimer?.cancel()
            // 每10秒轮询一次会员信息
            vipInfoTask = object : TimerTask() {
                override fun run() {
                    try {
                        val token = StorageManager.getEditor().getToken()
                        // Skips this tick while there is no token or no product list yet; the
                        // Timer keeps running, so a later tick can still succeed.
                        if (token.isEmpty()) {
                            return
                        }
                        if (products == null || products?.isEmpty() == true) {
                            return
                        }
                        // Collects each product's non-empty prdKey and asks the member presenter
                        // for their VIP states; the answer is expected back through onVipInfo.
                        val productCodeList = arrayListOf<String>()
                        products?.forEach {
                            if (it.prdKey?.isNotEmpty() == true) {
                                productCodeList.add(it.prdKey ?: "")
                            }
                        }
                        vipHeadPresenter?.onIntentList(productCodeList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            vipInfoTimer = Timer()
            // First run immediately (delay 0), then every 10000 ms until onStop, destroy or
            // checkLoginVip cancels the Timer.
            vipInfoTimer?.schedule(vipInfoTask, 0, 10000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decides after a login whether the user already holds the membership this cashier sells.
     * Polling is stopped first; showLoginVipResult restarts it when the user is not yet a member.
     */
    private fun checkLoginVip(vipInfos: List<VipInfoEntity>) {
        vipInfoTimer?.cancel()
        vipInfoTimer = null

        val source = intent?.getStringExtra("source")
        val adTypeSource = intent?.getStringExtra("JUMP_MEMBER_CENTER_AD_TYPE_KEY");
        val vipProductId = intent?.getStringExtra("vipProductId")
        TvLogHelper.debug(TAG, "checkLoginVip source=" + source + " vipProductId=" + vipProductId + "  adTypeSource=" + adTypeSource + " ")
        var isVip = false
        var isTxVip = false
        // A match on the selected product's prdKey wins and ends the loop, so TX_SINGLE_VIP
        // entries after it are not read; among those read, the last TX_SINGLE_VIP entry sets
        // isTxVip.
        for (item in vipInfos) {
            if (item.prdAlias == selectedProduct?.prdKey && item.isVip) {
                isVip = true
                break
            }
            if (item.prdAlias == "TX_SINGLE_VIP") {
                isTxVip = item.isVip
            }
        }
        if (!isVip) {
            // When the intent names a vipProductId, the answer comes from the CMS member info
            // instead: the first right's isExpireFlag decides, and a failed request counts as not
            // a member. The return skips the synchronous result below.
            if (!vipProductId.isNullOrEmpty()) {
                val token = if (StorageManager.getEditor().getToken().isEmpty()) "" else "Bearer " + StorageManager.getEditor().getToken()
                CmsRequests.getMemberInfo(token, vipProductId, object : CmsResultCallback {
                    override fun onCmsResult(s: String?, reqId: Long) {
                        val item = JsonUtil.fromJson(s, NewTvMemInfo::class.java)
                        val isVip = item?.rights?.getOrNull(0)?.isExpireFlag == true
                        showLoginVipResult(isVip)
                    }

                    override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                        showLoginVipResult(false)
                    }
                })
                return
            } else {
                // Without a vipProductId, the TX membership counts only when the launch came from
                // a TX ad or a TX source.
                isVip = (adTypeSource == "JUMP_MEMBER_CENTER_AD_TYPE_TX"
                        || source == "PURE_TX" || source == "TX_CP") && isTxVip
            }
        }
        showLoginVipResult(isVip)
    }

    /**
     * Reports the login result to the listener; when the user is not a member yet, polling
     * restarts (unless destroyed) so that a later payment can still be detected.
     */
    private fun showLoginVipResult(isVip: Boolean) {
        TvLogHelper.debug(TAG, "checkLoginVipResult isVip=" + isVip)
        val hint = if (isVip) {
            "登录成功！您已是会员，可继续观看"
        } else {
            if (!destroyed) getVipInfo()
            "登录成功"
        }
        listener?.onTipReceived(isVip, hint)
    }

    /**
     * defaultIndex is only logged; the grid keeps its own selection. The bottom view gets the
     * product even when prices is empty, but the list, texts and selectedProduct change only when
     * there are prices.
     */
    private fun updatePriceList(defaultIndex: Int, product: ProductsEntity, prices: List<PricesEntity>) {
        TvLogHelper.debug(TAG, "dataChange: defaultIndex=$defaultIndex")
        findViewById<ProductListLayoutBottom>(R.id.bottom_view).setProduct(product)
        if (prices.isEmpty()) return

        recordNoView?.text = product.recordNo
        copyrightView?.text = product.copyright
        selectedProduct = product
        // Clears, then inserts at 0, so the grid shows exactly this price list in its given order.
        adapters.forEach { it.clear() }
        adapters.forEach { it.addAll(0, prices) }
        // When the grid has no focus, no focus event will fetch a pre-scan, so the first price is
        // treated as focused to load its QR code and price text.
        if (!findViewById<VerticalGridView>(R.id.price_list).hasFocus()) {
            onFocusChange(true, prices[0], null)
        }
    }

    private fun setVipHint(text: String?) {
        // Cleared first so that an empty or failing hint never leaves the previous product's text
        // on screen.
        findViewById<TypeFaceTextView>(R.id.vip_hint).text = ""
        if (text.isNullOrEmpty()) {
            return
        }
        try {
            findViewById<TypeFaceTextView>(R.id.vip_hint).text = Html.fromHtml(text)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps an ArrayObjectAdapter for the given item presenter in an ItemBridgeAdapter on the
     * grid, and keeps the adapter for later refills.
     */
    private fun setupPriceList(verticalGridView: VerticalGridView?, presenter: Presenter) {
        val verticalSpacing: Int = context.resources.getDimensionPixelSize(R.dimen.height_4px)
        verticalGridView?.setItemSpacing(verticalSpacing)
        val adapter = ArrayObjectAdapter(presenter)
        val bridgeAdapter = ItemBridgeAdapter(adapter)
        verticalGridView?.adapter = bridgeAdapter

        adapters.add(adapter)
    }

    private fun applyStyleConfig() {
        val styleConfig = BootGuide.getBaseUrl("HALF_SCREEN_STYLE_CONFIG")
        try {
            if(styleConfig.isNotEmpty()) {
                val json = JSONObject(styleConfig)

                val recordNoObject = json.optJSONObject("recordNo") ?: JSONObject()
                recordNoColor = recordNoObject.optString("color")
                // Setting.scale turns the configured size into pixels, which is why the text size
                // is set with COMPLEX_UNIT_PX.
                recordNoFontSize = Setting.scale(recordNoObject.optInt("fontSize"))
                recordNoView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, recordNoFontSize.toFloat())
                recordNoView?.setTextColor(Color.parseColor(recordNoColor))

                val copyrightObject = json.optJSONObject("copyright") ?: JSONObject()
                copyrightColor = copyrightObject.optString("color")
                copyrightFontSize = Setting.scale(copyrightObject.optInt("fontSize"))
                copyrightView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, copyrightFontSize.toFloat())
                copyrightView?.setTextColor(Color.parseColor(copyrightColor))

                val accountObject = json.optJSONObject("account") ?: JSONObject()
                accountColor = accountObject.optString("color")
                accountFontSize = Setting.scale(accountObject.optInt("fontSize"))
                findViewById<TextView>(R.id.id_account_name)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, accountFontSize.toFloat())
                findViewById<TextView>(R.id.id_account_name)?.setTextColor(Color.parseColor(accountColor))
                findViewById<TextView>(R.id.id_account_name1)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, accountFontSize.toFloat())
                findViewById<TextView>(R.id.id_account_name1)?.setTextColor(Color.parseColor(accountColor))

                val payConfirmObject = json.optJSONObject("payConfirm")
                payConfirmWay = payConfirmObject?.optString("way")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the first product's prices are shown; each is stamped with that product's name and
     * tacticMsg before display, while the bottom view receives the whole product list.
     */
    override fun getProductSuccess(priceEntity: ProductPriceEntity) {
        if (destroyed) {
            TvLogHelper.error(TAG, "getProductSuccess isDestroy is true return")
            return
        }

        priceEntity.response?.products?.let {
            products = it
            val prices = it.getOrNull(0)?.prices
            if (prices != null && !prices.isEmpty()) {
                products!![0].prices.forEach { price ->
                    price.prdName = products!![0].name ?: ""
                    price.tacticMsg = products!![0].tacticMsg ?: ""
                }
                val defaultIndex = findViewById<VerticalGridView>(R.id.price_list).selectedPosition
                setVipHint(it[0].cashierTip)
                // Polling starts here because products is now set; the poll task skips its ticks
                // while products is null or empty.
                getVipInfo()
                val list = ArrayList<PricesEntity>()
                list.addAll(products!![0].prices)
                updatePriceList(defaultIndex, products!![0], list)
                expId = priceEntity.response?.expId
                if(!products.isNullOrEmpty()){
                    findViewById<ProductListLayoutBottom>(R.id.bottom_view).setProducts(products!!)
                }

                trackBuyMemberView(context, products!![0])
                return
            }
        }
        // Reached when the response has no products or the first product has no prices; the fixed
        // message makes getProductFail show a toast and close the panel.
        TvLogHelper.error(TAG, "getProductSuccess prices==null return")
        getProductFail("暂不支持购买")
    }

    override fun getProductFail(message: String?) {
        // A null or empty message does nothing, so the panel stays open.
        if (!message.isNullOrEmpty()) {
            ToastUtil.showToastText(context, message)
            listener?.onClose()
        }
    }

    override fun getCouponDataSuccess(couponCardEntity: CouponCardEntity) {
    }

    override fun getCouponDataFail(message: String?) {
    }

    override fun onVipInfo(vipInfos: List<VipInfoEntity>) {
        try {
            TvLogHelper.debug(TAG, "getVipInfoSuccess vipInfos.size=" + vipInfos.size + " isLoginCheckVip=" + loginCheckVip)
            if (destroyed) {
                TvLogHelper.error(TAG, "getVipInfoSuccess isDestroy is true return")
                return
            }
            // The login check runs before the empty check, so even an empty list after a login
            // yields a result from checkLoginVip.
            if (loginCheckVip) {
                loginCheckVip = false
                checkLoginVip(vipInfos)
            }
            if (vipInfos.isEmpty()) {
                TvLogHelper.error(TAG, "vipInfos is null return")
                return
            }
            // Only the entry for the selected product's prdKey is compared; vipChange starts true
            // and the hint starts as the payment-success text.
            for (vipInfo in vipInfos) {
                if (selectedProduct?.prdKey == vipInfo.prdAlias) {
                    var vipChange = true
                    var hint = "支付成功"
                    val curEndDatetime = vipEndDatetime
                    // With no baseline yet (the first result after a load), the end time is only
                    // recorded and no tip is sent.
                    if (curEndDatetime == null) {
                        vipChange = false
                    } else if (curEndDatetime.isEmpty()) {
                        // An empty baseline means no matching entry was seen before, so any
                        // membership that now exists is reported as a change.
                        vipChange = vipInfo.isVip
                    } else {
                        // 到期时间延后视为权益变化；提前且已非会员视为取消权益
                        if (DateFormatter.getInstance().parseDateTime(vipEndDatetime) >= DateFormatter.getInstance().parseDateTime(vipInfo.endDatetime)) {
                            if (DateFormatter.getInstance().parseDateTime(vipEndDatetime) <= DateFormatter.getInstance().parseDateTime(vipInfo.endDatetime) || vipInfo.isVip) {
                                vipChange = false
                            } else {
                                hint = "您已取消权益"
                            }
                        }
                    }
                    TvLogHelper.debug(TAG, " getVipInfoSuccess prdAlias=" + vipInfo.prdAlias + "  curEndDatetime=" + vipEndDatetime + " endDatetime=" + vipInfo.endDatetime + " vipChange=" + vipChange)
                    vipEndDatetime = vipInfo.endDatetime
                    if (vipChange) {
                        // Writes a timestamp under update_userinfo in storage whenever a change is
                        // reported.
                        StorageManager.getEditor().put("update_userinfo", System.currentTimeMillis())
                        listener?.onTipReceived(vipInfo.isVip, hint)
                    }
                    break
                }
            }
            // Marks that a result has arrived even when no entry matched, so later polls compare
            // against an empty baseline instead of treating themselves as the first.
            if (vipEndDatetime == null) {
                vipEndDatetime = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On focus, stamps focusTime and passes it with the price to getProductPrices; the stamp comes
     * back as getTime in preScanSuccess. Losing focus closes that item's confirm tip.
     */
    override fun onFocusChange(hasFocus: Boolean, o: Any?, item: ProductListItem?) {
        if (hasFocus) {
            focusTime = System.currentTimeMillis()
            intent?.putExtra("isHalf", true)
            productPresenter?.getProductPrices(o, intent, expId, focusTime, products)
        } else {
            item?.closePayConfirmTip()
        }
        item?.setPriceArrowVisible(hasFocus)
    }

    /**
     * The cast assumes the grid only holds PricesEntity items. A click is ignored while the item's
     * expand-buy tip is visible. Only continuous prices show the confirm tip, track the click and
     * count one more confirm use.
     */
    override fun onItemClick(o: Any?, item: ProductListItem?) {
        val price = o as PricesEntity
        if (item?.getExpandBuyTipVisibility() == View.VISIBLE) {
            return
        }
        selectedPrice = price

        if (price.ifContinued == true) {
            showPayConfirm(price, item)
            trackBuyMemberClick(price)
            PayConfirmController.addPayConfirmUsedCountByPriceId(price.id)
        }
    }

    /**
     * Only the menu key matters: it closes the confirm tip and covers the QR code again when the
     * last clicked price still needs a block.
     */
    override fun onKeyClick(key: Int, event: KeyEvent?, item: ProductListItem?) {
        if (key == KeyEvent.KEYCODE_MENU) {
            item?.closePayConfirmTip()
            val price = selectedPrice
            if (PayConfirmController.isNeedBlockPayQRCode(price?.prdId, price?.id) && qrBlockView?.visibility != View.VISIBLE) {
                qrBlockView?.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun preScanSuccess(preScanEntity: PreScanEntity?, pricesEntity: PricesEntity, loginEntity: LoginEntity?, getTime: Long?) {
        TvLogHelper.debug(TAG, "this.getTime=" + focusTime + "  getTime=" + getTime)
        // Drops answers for an earlier focus: if price A is focused at t1 and price B at t2, a
        // response carrying t1 is ignored because focusTime is now t2.
        if (getTime == null || focusTime != getTime) {
            return
        }
        if (preScanEntity != null) {
            // A failed pre-scan swaps the QR area for the error view and stops, leaving the price
            // texts and countdown as they were.
            if (preScanEntity.errorCode != 0) {
                findViewById<RelativeLayout>(R.id.qrLayout).visibility = INVISIBLE
                findViewById<View>(R.id.member_qr_error).visibility = VISIBLE
                return
            } else {
                findViewById<View>(R.id.member_qr_error).visibility = INVISIBLE
                findViewById<RelativeLayout>(R.id.qrLayout).visibility = VISIBLE
            }
            preScanEntity.response?.qrCodeUrl?.let {
                findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(it)
            }
        }

        // Continuous prices have their confirm usage count set here through the controller
        // whenever a matching pre-scan arrives.
        if (pricesEntity.ifContinued == true) {
            PayConfirmController.setPayConfirmUsedCountByPriceId(pricesEntity.id)
        }

        val prdPrice = pricesEntity.priceDiscount ?: 0
        val couponAmout = pricesEntity.couponAmount ?: 0
        // Operation prices hide both price groups and show the alternative hint; the coupon
        // countdown is stopped because it does not apply.
        if (pricesEntity.isOperation) {
            findViewById<LinearLayout>(R.id.group1).visibility = INVISIBLE
            findViewById<LinearLayout>(R.id.group2).visibility = INVISIBLE
            findViewById<TextView>(R.id.hint_text2).visibility = VISIBLE
            countdownTimer?.cancel()
            countdownTimer = null
        } else {
            if (couponAmout > 0) {
                findViewById<LinearLayout>(R.id.group1).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.group2).visibility = INVISIBLE
                findViewById<TextView>(R.id.hint_text2).visibility = INVISIBLE
                startCouponCountdown(couponAmout, pricesEntity.couponExpTime ?: "")
                findViewById<TextView>(R.id.price_text).text = if (shouldShowContinuedHint(pricesEntity)) "请用微信扫码支付 " else "请扫码支付 "
                // Amounts are in cents: priceDiscount 1990 and couponAmount 500 give 1490, shown
                // as 14.9; coerceAtLeast(0) keeps a coupon larger than the price from showing a
                // negative amount.
                findViewById<TypeFaceTextView>(R.id.prcie).text = (BigDecimal.valueOf((prdPrice - couponAmout).coerceAtLeast(0).toLong()).divide(BigDecimal(100))).toString()
            } else {
                // With no coupon, couponText is cleared and the countdown stopped, so an earlier
                // price's coupon timer cannot keep refreshing the hidden text.
                couponText = ""
                findViewById<LinearLayout>(R.id.group1).visibility = INVISIBLE
                findViewById<LinearLayout>(R.id.group2).visibility = VISIBLE
                findViewById<TextView>(R.id.hint_text2).visibility = INVISIBLE
                findViewById<TextView>(R.id.price_text2).text = if (shouldShowContinuedHint(pricesEntity)) "请用微信扫码支付 " else "请扫码支付 "
                findViewById<TypeFaceTextView>(R.id.prcie2).text = (BigDecimal.valueOf((prdPrice - couponAmout).coerceAtLeast(0).toLong()).divide(BigDecimal(100))).toString()
                countdownTimer?.cancel()
                countdownTimer = null
            }
        }

        // On success the block decision is made before the new QR URL is set, and the URL and
        // account labels for the selected product are recorded.
        preScanEntity?.let {
            if (it.errorCode == 0) {
                it.response?.qrCodeUrl?.let { qrcodeUrl ->
                    showBlockQrCode(pricesEntity)
                    findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(qrcodeUrl)
                    findViewById<TextView>(R.id.id_account_name).text = selectedProduct?.account
                    findViewById<TextView>(R.id.id_account_name1).text = selectedProduct?.account
                    qrCodeUrl = qrcodeUrl
                }
            } else {
                ToastUtil.createToast(context, it.errorMessage, Toast.LENGTH_LONG).show()
                productPresenter?.getProduct(intent, sourceType)
            }
        }

        // A login entity means the user must log in first: its verification URI becomes the QR
        // code, the listener is told, and the return skips the operation-price handling below.
        loginEntity?.let {
            it.verification_uri?.let { qrcodeUrl ->
                showBlockQrCode(pricesEntity)
                findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(qrcodeUrl)
                findViewById<TextView>(R.id.id_account_name).text = selectedProduct?.account
                findViewById<TextView>(R.id.id_account_name1).text = selectedProduct?.account
                qrCodeUrl = qrcodeUrl
            }

            if (!UCUtils.isLogined()) {
                listener?.onLoginSuccess(it)
            }
            return
        }

        // Operation prices use their own qrCodeLink and never show the cover image.
        if (pricesEntity.isOperation) {
            if (!pricesEntity.qrCodeLink.isNullOrEmpty()) {
                trackQrCodeView()
                findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(pricesEntity.qrCodeLink)
            }
            qrBlockView?.visibility = View.GONE
        }
    }

    /**
     * Shows the coupon discount with time left until endTime, parsed as yyyy-MM-dd HH:mm:ss local
     * time, then refreshes it each second; an empty endTime leaves the text and any running timer
     * untouched.
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    fun startCouponCountdown(couponAmout: Int, endTime: String) {
        if (endTime.isNotEmpty()) {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = formatter.parse(endTime) ?: Date()
            countdownTimer?.cancel()
            countdownTimer = Timer()
            ((date.time - TimeUtils2.currentTimeMillis().toLong()) / 1000).let { remainsSecond ->
                if (remainsSecond >= 0) {
                    val remainText = formatRemainTime(remainsSecond)
                    // couponAmout is in cents: 500 shows as 5.
                    couponText = "券已减${BigDecimal.valueOf(couponAmout.toLong()).divide(BigDecimal(100))}元 ${remainText}后失效"
                    findViewById<TextView>(R.id.coupon_text).text = couponText
                } else {
                    countdownTimer?.cancel()
                    countdownTimer = null
                    productPresenter?.getProduct(intent, sourceType)
                }
            }

            // The first tick comes after 1 s, then every second. In the expired branch
            // countdownTimer is null, so this ?. call schedules nothing.
            countdownTimer?.schedule(object : TimerTask() {
                override fun run() {
                    // 切回主线程刷新倒计时
                    MainScope().launch(CoroutineErrorLogger(CoroutineExceptionHandler)) {
                        ((date.time - TimeUtils2.currentTimeMillis().toLong()) / 1000).let { remainsSecond ->
                            if (remainsSecond >= 0) {
                                val remainText = formatRemainTime(remainsSecond)
                                findViewById<TextView>(R.id.coupon_text).text = "券已减${BigDecimal.valueOf(couponAmout.toLong()).divide(BigDecimal(100))}元 ${remainText}后失效"
                            } else {
                                if (countdownTimer != null) {
                                    countdownTimer?.cancel()
                                    countdownTimer = null
                                }
                                // Runs on each tick after expiry until the timer is cancelled
                                // here; a later getProduct also cancels it.
                                productPresenter?.getProduct(intent, sourceType)
                            }
                        }
                    }
                }
            }, 1000, 1000)
        }
    }

    /**
     * Returns whole days only when the time spans more than a day, else defers to
     * DateUtils.formatDuration. Example: 90000 s gives minute 1500, hour 25, day 1, so 1天; 3600 s
     * gives minute 60 and hour 0 (the tests are strict), so the duration formatter is used.
     */
    fun formatRemainTime(secondsRemain: Long): String {
        var minute = if (secondsRemain > 60) {
            (secondsRemain / 60).toInt()
        } else {
            0
        }

        var hour = if (minute > 60) {
            minute / 60
        } else {
            0
        }

        var day = if (hour > 23) {
            hour / 24
        } else {
            0
        }
        return if (day > 0) day.toString() + "天" else DateUtils.formatDuration(secondsRemain)
    }

    /**
     * Must be called before any product work: getProduct reads the intent stored here, and its
     * callbacks report to this listener.
     */
    fun init(view: View?, intent: Intent?, listener: CashierEventCallback) {
        this.parentView = view
        this.intent = intent
        this.listener = listener

        getProduct()
        findViewById<ProductListLayoutBottom>(R.id.bottom_view).initData(intent)
    }

    /**
     * Called from the constructor: it inflates the layout into this view, applies style config,
     * sets up the grid with an item presenter that reports focus, click and key events here, and
     * creates both presenters with this view as callback.
     */
    fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.half_screen_cashier_price_list_layout, this, true)

        recordNoView = view?.findViewById(R.id.id_record_no)
        copyrightView = view?.findViewById(R.id.id_copyrights)
        qrBlockView = view?.findViewById(R.id.id_pay_confirm_block_qrcode)
        applyStyleConfig()
        Setting.updateCashierStyle()
        val gridView = findViewById<VerticalGridView>(R.id.price_list)
        val verticalSpacing: Int = context.resources.getDimensionPixelSize(R.dimen.height_4px)
        gridView.verticalSpacing = verticalSpacing
        setupPriceList(findViewById<VerticalGridView>(R.id.price_list), ProductPresenter(this, this, this))
        productPresenter = ProductListPersenterK(this)
        vipHeadPresenter = MemberHeadPersenterK(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Throttles held keys: repeat counts 1 to 4 are swallowed and 5 passes, so a held D-pad
        // moves at one fifth of the repeat rate.
        if (event.repeatCount > 0) {
            if (event.repeatCount % 5 != 0)
                return true
        }

        // Navigation is decided on the mapped key code, not event.keyCode, so remapped remotes
        // behave the same.
        val eventAction = SystemConfig.getDmlCenter().getKeyMapper(event) //Key Mapper
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (eventAction == KeyEvent.KEYCODE_DPAD_UP) {
                val listLayout = findViewById<VerticalGridView>(R.id.price_list)
                // Up on the first price is consumed so focus cannot leave the list upward.
                if (listLayout.hasFocus() && listLayout.selectedPosition == 0) {
                    return true
                }
            } else if (eventAction == KeyEvent.KEYCODE_DPAD_DOWN) {
                val priceList = findViewById<VerticalGridView>(R.id.price_list)
                if (priceList.hasFocus()) {
                    // Down moves to the next price if one exists, otherwise jumps to the bottom
                    // view; the event is always consumed while the list has focus.
                    val next = FocusFinder.getInstance().findNextFocus(priceList, priceList.findFocus(), View.FOCUS_DOWN)
                    if (next != null) {
                        next.requestFocus()
                    } else {
                        findViewById<ProductListLayoutBottom>(R.id.bottom_view).requestFocus()
                    }
                    return true
                }
            }
            if (eventAction == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left and right are consumed inside the price list. In the bottom view, left is
                // consumed only when no view lies further left, so focus never leaves the panel
                // sideways.
                if (findViewById<View>(R.id.price_list).hasFocus()) {
                    return true
                } else {
                    val bottomLayout = findViewById<ProductListLayoutBottom>(R.id.bottom_view)
                    if (bottomLayout.hasFocus()) {
                        val next = FocusFinder.getInstance().findNextFocus(bottomLayout, bottomLayout.findFocus(), View.FOCUS_LEFT)
                        return next == null
                    }
                }
            } else if (eventAction == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (findViewById<View>(R.id.price_list).hasFocus()) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Member and point prices of one VIP product (a login started from the cashier): the member
     * product's prices, then the point price, replace the list the same way getProductSuccess
     * fills it, stamped with their product's name and tacticMsg.
     */
    fun setPrices(entity: VipPointPriceEntity) {
        if (destroyed) {
            return
        }
        val vipVo = entity.response.vipVo
        val pointVo = entity.response.pointVo
        val prices = ArrayList<PricesEntity>()
        vipVo?.prices?.forEach { price ->
            price.prdName = vipVo.name ?: ""
            price.tacticMsg = vipVo.tacticMsg ?: ""
            prices.add(price)
        }
        // The point price is stamped with the point product's type and name and added after the
        // member prices.
        pointVo.price.prdType = pointVo.prdType
        pointVo.price.prdName = pointVo.name
        prices.add(pointVo.price)
        // Without a member product nothing is shown, even though a point price was built.
        val product = vipVo ?: return
        products = listOf(product)
        updatePriceList(findViewById<VerticalGridView>(R.id.price_list).selectedPosition, product, prices)
    }

    /**
     * Persists each price's confirm usage count held by PayConfirmController.
     */
    fun savePayConfirmCount() {
        PayConfirmController.savePayConfirmCountEveryPrice()
    }

    fun focusPriceList() {
        findViewById<View>(R.id.price_list).requestFocus()
    }

    /**
     * The flag makes the next onVipInfo, reached through getProduct then getProductSuccess then
     * getVipInfo, run the login membership check.
     */
    fun loginSuccess() {
        TvLogHelper.debug(TAG, "loginSuccess")
        loginCheckVip = true
        getProduct()
    }

    /**
     * Stops membership polling only; a later getProductSuccess, via onResume, starts it again.
     */
    fun onStop() {
        TvLogHelper.debug(TAG, "onStop")
        try {
            vipInfoTimer?.cancel()
            vipInfoTimer = null
            vipInfoTask?.cancel()
            vipInfoTask = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets destroyed first so that callbacks still arriving return early, then drops both
     * presenters and stops the timers; the baseline reset means a new session starts without a
     * prior end time.
     */
    fun destroy() {
        TvLogHelper.error(TAG, "destroy")
        destroyed = true
        productPresenter = null
        countdownTimer?.cancel()
        vipHeadPresenter = null
        vipInfoTimer?.cancel()
        vipInfoTimer = null
        vipInfoTask?.cancel()
        vipInfoTask = null
        loginCheckVip = false
        vipEndDatetime = null
    }

    /**
     * Reloads products on each resume, which also stops any coupon countdown and, once products
     * arrive, restarts membership polling.
     */
    fun onResume() {
        TvLogHelper.debug(TAG, "onResume")
        getProduct()
    }
}
