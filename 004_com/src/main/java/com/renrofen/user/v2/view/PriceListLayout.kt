/*
 * Runs the price-selection part of a TV cashier screen: it shows a product's prices in a vertical
 * grid, requests a payment or login QR code for whichever price gains focus, and shows it with the
 * amount due, a coupon countdown and an optional cover image. initData wires the grid presenter
 * and callbacks, then getProduct asks the presenter for the product list. getProductSuccess hands
 * the products to the header, name and bottom views, and dataChange fills the grid and picks the
 * focused price. Each focus change stamps getTime and requests prices; preScanSuccess ignores any
 * reply whose stamp is not the latest. Two java.util.Timer fields drive login polling and the
 * coupon countdown, and their work is posted back to the main thread through MainScope.
 */
package com.renrofen.user.v2.view

import android.graphics.drawable.Drawable
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.Setting
import com.renrofen.TimeUtils2
import com.renrofen.cms.BootGuide
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.usercenter.bean.CouponCardDialogData
import com.renrofen.plugin.usercenter.bean.CouponCardEntity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.v2.Pay.OnFocusChangeListenerV2
import com.renrofen.plugin.usercenter.v2.Pay.OnItemClickListenerV2
import com.renrofen.plugin.usercenter.v2.Pay.OnKeyClickListenerV2
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmController
import com.renrofen.plugin.usercenter.v2.Pay.PriceItem
import com.renrofen.plugin.usercenter.v2.Pay.PriceObservable
import com.renrofen.plugin.usercenter.v2.Pay.PricePresenter
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.presenter.ProductListPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.ProductPresenter2
import com.renrofen.plugin.usercenter.v2.presenter.ProductCallback
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.tvlog.Log
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.user.loginpay.R
import com.renrofen.user.v2.PayCallback
import com.renrofen.user.view.MemberHeadlayout
import com.renrofen.utils.ToastUtil

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Observable
import java.util.Observer
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.product_list_layout.view.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import tv.newtv.cboxtv.focus.JumpScreenUtils

/**
 * Acts as the presenter's ProductCallback, the product-name strip's change target, the grid items'
 * focus, click and key listener, and the confirm dialog's dismiss listener, so most of its
 * behavior runs from callbacks.
 */
class PriceListLayout : FrameLayout, ProductCallback, IProductChangeListener, Observer, OnFocusChangeListenerV2,
    OnItemClickListenerV2, OnKeyClickListenerV2, PayDialogDisMissListener {
    /**
     * The dialog is built before initialized() because initialized registers this view as its
     * dismiss listener, and a lateinit read before assignment would throw. Property initializers
     * such as mObservable run before this body, so they are ready too.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        payConfirmDialog = PayConfirmDialog(context)
        initialized()
    }

    private var root: View? = null
    private var recordNoTextColor: String? = null
    private var recordNoTextSize: Int = 0
    private var recordNoTextView: TextView? = null
    private var copyRightsTextView: TextView? = null
    private var accountTextColor: String? = null
    private var accountTextSize: Int = 0
    /**
     * The price last clicked in the grid; the MENU key handler reads its ids to decide whether to
     * cover the QR code again.
     */
    private var mCurSelectedPricesEntity: PricesEntity? = null
    private var blockQRCodeImg: ImageView? = null
    /**
     * URL of the QR code currently shown, passed to the confirm dialog so it can show the same
     * code.
     */
    private var mQRCodeUrl: String? = null
    private var mCurProductsEntity: ProductsEntity? = null
    /**
     * Full product list from the last getProductSuccess, passed along with every price request and
     * used to match coupon product ids.
     */
    private var mAllproducts: List<ProductsEntity>? = null
    /**
     * Set once the product list has arrived, so a coupon reply that comes later knows it can run
     * the product/coupon match at once.
     */
    private var dataCheck = false
    /**
     * Confirm style read from the cashier style config; popPayConfirm uses a dialog only when this
     * equals "box", and an inline tip for any other value, including null.
     */
    private var payConfirmStyle: String? = null
    private var copyrightTextColor: String? = null
    private var copyrightTextSize: Int = 0
    /**
     * Order code from the latest successful pre-scan response, exposed through getLastOrderCode.
     */
    private var lastOrderCode: String? = null


    var intent: Intent? = null

    /**
     * One row adapter per initPresenter call; dataChange clears and refills every adapter in this
     * list with the same prices.
     */
    private val mAdapterList = arrayListOf<ArrayObjectAdapter>()
    /**
     * Prices currently in the grid; positions match grid positions, which the selection listener
     * and getPricesEntity rely on.
     */
    private var priceList: List<PricesEntity>? = null

    var productListPersenterK: ProductPresenter2? = null
    private var listener: PayCallback? = null

    private var expId: String? = null
    private var productChangeListener: ProductChangeListener? = null

    /**
     * Id of the price whose pre-scan reply was last accepted. dataChange uses it to put focus back
     * on that price after a refresh, and an empty value turns that restore off.
     */
    private var lastFocusId: String = ""
    private var mCouponDialog: CouponDialog? = null
    /**
     * Latest coupon countdown text, copied into the confirm dialog when it opens; set to empty
     * when the price has no coupon.
     */
    private var couPonText: String = ""
    lateinit var payConfirmDialog: PayConfirmDialog

    /**
     * First coupon entry of the last usable coupon reply; checkProductAndCouponData compares its
     * product ids with the product list.
     */
    private var mCouponData: CouponCardDialogData? = null

    /**
     * Attaches a new ItemBridgeAdapter over a fresh ArrayObjectAdapter to the grid and keeps the
     * row adapter for dataChange. Observable.addObserver ignores an observer it already holds, so
     * repeated calls do not register this view twice.
     */
    private fun initPresenter(gridView: VerticalGridView?, cardPresenter: Presenter) {
        val space = context.resources.getDimensionPixelSize(R.dimen.height_4px)
        gridView?.setItemSpacing(space)
        val rowsAdapter1 = ArrayObjectAdapter(cardPresenter)
        val mAdapter1 = ItemBridgeAdapter(rowsAdapter1)
        gridView?.adapter = mAdapter1
        mAdapterList.add(rowsAdapter1)
        mObservable.addObserver(this)
    }

    private fun parseCashierStyleConfig() {
        try {
            BootGuide.getBaseUrl("CASHIER_STYLE_CONFIG")?.also {
                val jsonObject = JSONObject(it)
                val recordNoStyle = jsonObject.optJSONObject("recordNo")
                recordNoTextColor = recordNoStyle.optString("color")
                recordNoTextSize = Setting.scale(recordNoStyle.optInt("fontSize"))
                recordNoTextView?.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, recordNoTextSize.toFloat())
                    setTextColor(Color.parseColor(recordNoTextColor))
                }

                val copyrightStyle = jsonObject.optJSONObject("copyright")
                copyrightTextColor = copyrightStyle.optString("color")
                copyrightTextSize = Setting.scale(copyrightStyle.optInt("fontSize"))
                copyRightsTextView?.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, copyrightTextSize.toFloat())
                    setTextColor(Color.parseColor(copyrightTextColor))
                }

                val wechatAccountStyle = jsonObject.optJSONObject("account")
                accountTextColor = wechatAccountStyle.optString("color")
                accountTextSize = Setting.scale(wechatAccountStyle.optInt("fontSize"))
                id_account_name?.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, accountTextSize.toFloat())
                    setTextColor(Color.parseColor(accountTextColor))
                }
                id_account_name1?.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, accountTextSize.toFloat())
                    setTextColor(Color.parseColor(accountTextColor))
                }

                val payConfirmStyle = jsonObject.optJSONObject("payConfirm")
                // Only the "way" field of the payConfirm section is kept; popPayConfirm compares
                // it with "box".
                this.payConfirmStyle = payConfirmStyle.optString("way")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Inflates the layout into this FrameLayout, because attachToRoot is true, and caches the
     * views that the style config needs. The style is parsed after inflation so the target views
     * exist, then the selection listener, presenter and listeners are set up.
     */
    fun initialized() {
        val view = LayoutInflater.from(context).inflate(R.layout.product_list_layout, this, true)
        recordNoTextView = view?.id_record_no
        copyRightsTextView = view?.id_copyrights
        blockQRCodeImg = view?.id_pay_confirm_block_qrcode

        parseCashierStyleConfig()
        Setting.updateCashierStyle()

        price_list.verticalSpacing = context.resources.getDimensionPixelSize(R.dimen.height_4px)
        // Each new grid selection pushes the selected price to the shared observable so the item
        // views can react. It reads priceList by grid position, so the list and the adapters must
        // stay in step.
        price_list?.addOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                mObservable.notifyItemChange(PriceObservable.PriceItemChange(priceList?.get(position)))
            }

            override fun onChildViewHolderSelectedAndPositioned(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition)
            }
        })
        // The presenter reports back to this view through ProductCallback (getProductSuccess,
        // dataChange, preScanSuccess, coupon callbacks).
        productListPersenterK = ProductListPersenterK(this)
        productNameLayout.setProductChange(this)
        payConfirmDialog.setOnPayDialogDisMiss(this)
    }


    /**
     * Must run before getProduct, because the intent stored here goes into every presenter request
     * and tracking event. The PricePresenter gets this view as its focus, click and key listener,
     * which connects the grid items to onFocusChange, onItemClick and onKeyClick.
     */
    fun initData(root: View?, intent: Intent?, listener: PayCallback) {
        this.root = root
        this.intent = intent
        this.listener = listener

        //设置商品信息
        initPresenter(price_list, PricePresenter(intent, mObservable, this, this, this))

        bottom_view.initData(intent)

        productNameLayout.setListener(listener)
    }

    /**
     * Cancels and drops both timers before asking for a fresh product list, so no login poll or
     * coupon countdown from the previous data keeps running. It also refreshes the pay-confirm
     * strategy used by popPayConfirm and processBlockQRCode.
     */
    fun getProduct() {
        timerLoginResult?.cancel()
        timerCoupon?.cancel()
        timerLoginResult = null
        timerCoupon = null
        //获取产品列表
        productListPersenterK?.getProduct(intent)
        PayConfirmController.fetchPayConfirmStrategy()
    }

    /**
     * 产品列表
     */
    override fun dataChange(defaultIndex: Int, prices: ProductsEntity, priceList: List<PricesEntity>) {
        // Called with a product and its prices. It refills the grid and then decides which price
        // to focus: a non-negative defaultIndex is selected and focused directly. Otherwise, if
        // the grid already has focus and lastFocusId names a price still in the list that is not
        // upgraded, focus returns to it. Otherwise the first price is treated as focused and its
        // QR code is requested.
        TvLogHelper.d(TAG, "dataChange: defaultIndex=$defaultIndex")
        bottom_view.setProduct(prices)
        this.priceList = priceList
        recordNoTextView?.text = prices.recordNo
        copyRightsTextView?.text = prices.copyright

        mCurProductsEntity = prices

        //通知产品选中
        productChangeListener?.dataChange(prices)

        // Adapters are emptied first, so addAll at index 0 leaves exactly the new prices, in list
        // order.
        mAdapterList.forEach { it.clear() }
        for (priceEntity in priceList) {
            // Each price gets its product's name, which the codeView and click tracking events
            // later read as prdName.
            priceEntity.prdName = prices.name
        }
        for (rowsAdapter in mAdapterList) {
            rowsAdapter.addAll(0, priceList)
        }

        //希望默认选择哪一档
        if (defaultIndex >= 0) {
            // Setting the selection fires the selection listener, which notifies the observable;
            // requestFocus then lets the item's own focus callback start the price request.
            price_list.selectedPosition = defaultIndex
            price_list.requestFocus()
        } else {
            if (lastFocusId.isNotEmpty() && price_list.hasFocus()) {
                // Example: lastFocusId "p2" with prices [p1, p2 with ifUpgraded true, p3] gives
                // -1, so focus is not restored. Control falls to the else branch, which closes an
                // open confirm dialog with the already-bought toast.
                val lastFocusIndex = priceList.indexOfFirst { pricesEntity ->
                    pricesEntity.id == lastFocusId && pricesEntity.ifUpgraded != true
                }
                if (lastFocusIndex != -1) {
                    try {
                        // The restore is posted 200 ms later, so it runs after the refill above
                        // instead of inside this callback. onFocusChange is then called by hand to
                        // re-request that price's QR code.
                        postDelayed({
                            price_list.selectedPosition = lastFocusIndex
                            price_list.requestFocus()
                            onFocusChange(true, priceList[lastFocusIndex], null)
                        }, 200)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    // The first price is requested even though focus stays where it is, so the QR
                    // area matches the new list.
                    onFocusChange(true, priceList[0], null)
                    if (payConfirmDialog.isShowing) {
                        payConfirmDialog.closeConfirmDialog()
                        ToastUtil.createToastFromRes(context, R.string.already_buy_price, Toast.LENGTH_LONG).show()
                    }

                }
            } else {
                // No focus restore applies, so the first price's QR code is loaded without moving
                // focus.
                onFocusChange(true, priceList[0], null)
            }
        }
    }


    fun setProductChangeListener(productChangeListener: ProductChangeListener) {
        this.productChangeListener = productChangeListener
    }

    /**
     * Drives the once-per-second coupon countdown; started in setTime and cancelled whenever a
     * price has no coupon or is an operation entry.
     */
    private var timerCoupon: Timer? = null
    /**
     * Polls login status while a login QR code is shown; created in splash and cancelled on each
     * accepted pre-scan reply, in getProduct and in destroy.
     */
    private var timerLoginResult: Timer? = null


    /**
     * Stamp of the latest price request. Every request passes it, and preScanSuccess keeps only
     * the reply carrying the same value. Example: focus moves to A at t=100, then to B at t=180;
     * A's reply carries 100, does not match 180 and is ignored.
     */
    private var getTime = 0L

    /**
     * arg is cast to PricesEntity without a check, so callers must pass one. Gaining focus
     * notifies the observable and starts a new stamped price request; losing focus only closes
     * that item's confirm tip.
     */
    override fun onFocusChange(hasFocus: Boolean, arg: Any?, priceItem: PriceItem?) {
        val priceEntity = arg as PricesEntity
        if (hasFocus) {
            mObservable.notifyItemChange(PriceObservable.PriceItemChange(priceEntity))
            getTime = System.currentTimeMillis()
            productListPersenterK?.getProductPrices(arg, intent, expId, getTime, mAllproducts)
        } else {
            priceItem?.closePayConfirmTip()
        }
    }

    /**
     * Clicks are ignored while the confirm dialog or the item's expanded buy tip is visible. A
     * continuous price opens the confirm step and records a click event. An operation price with a
     * jump target navigates and records the banner click. A price that is both does both.
     */
    override fun onItemClick(arg: Any?, priceItem: PriceItem?) {
        val priceEntity = arg as PricesEntity
        if (payConfirmDialog.isShowing || priceItem?.getExpandBuyTipVisibility() == View.VISIBLE) {
            return
        }
        mCurSelectedPricesEntity = priceEntity
        if (priceEntity.ifContinued == true) {
            popPayConfirm(priceEntity, priceItem)
            uploadBuyMemberTVClickEvent(priceEntity)
        }
        if (priceEntity.isOperation()) {
            priceEntity.operationJump?.let {
                JumpScreenUtils.jump(it)
                val build = SensorDataSdk.getSensorTarget(context)
                val data = JSONObject()
                data.put("productCode", priceEntity.prdId)
                data.put("productName", mCurProductsEntity?.name)
                data.put("priceName", "")
                data.put("tacticMsg", priceEntity.tacticMsg)
                data.put("priceCode", "")
                data.put("buttonName", "")
                data.put("priceDiscount", priceEntity.priceDiscount)
                // M_SITE entries report a fixed link marker; others report their QR link, or an
                // empty string when it is null.
                val extInfo = if (priceEntity.qrType == "M_SITE") "8|a||" else priceEntity.qrCodeLink ?: ""
                data.put("LinkAddress", extInfo)
                data.put("extInfo", extInfo)
                data.put("scene", "cashierPage_banner")
                data.put("currentPageType", "常规会员购买页")
                // The action URI is preferred; the id is used only when the URI is null or empty.
                val actionID =
                    if (it.l_actionUri.isNullOrEmpty()) it.l_id else it.l_actionUri //如果l_actionUri不为空 取它, 否则取l_id
                data.put("actionID", actionID)
                data.put("triggerType", "点击") //点击
                data.put("contentType", it.l_contentType)
                data.put("actiontype", it.l_actionType)
                build?.trackEvent("buyMemberTVClick", data)
            }
        }

    }

    /**
     * MENU closes the item's confirm tip and, if the controller still calls for it for the last
     * clicked price, shows the QR cover image again.
     */
    override fun onKeyClick(keyCode: Int, keyEvent: KeyEvent?, priceItem: PriceItem?) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            priceItem?.closePayConfirmTip()
            val priceId = mCurSelectedPricesEntity?.id
            val prdId = mCurSelectedPricesEntity?.prdId
            //需要遮挡时重新显示二维码遮挡图
            if (PayConfirmController.isNeedBlockPayQRCode(prdId, priceId)) {
                if (blockQRCodeImg?.visibility != View.VISIBLE) {
                    blockQRCodeImg?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun requestBottomFocus() {
        bottom_view.requestFocus()
    }

    fun requestDefaultFocus() {
        productNameLayout.requestDefaultFocus()
    }


    /**
     * Starts login polling for a login QR code. The first poll comes after interval seconds and
     * repeats at that period; for example, an interval of 3 polls at 3 s, 6 s, and so on. Each
     * tick runs on the timer thread but launches the work on the main thread. That work fetches
     * access info for the device code, stores the token and account, runs the daily-login and
     * record refreshes, updates login state and then cancels the timer.
     */
    private fun splash(loginEntity: LoginEntity) {
        var interval = 0
        loginEntity.interval?.apply {
            interval = this
        }
        // java.util.Timer needs a positive period, so no polling starts unless loginEntity.interval
        // is above zero. preScanSuccess cancels and nulls this timer before calling splash, so only
        // one polling task runs.
        if (interval <= 0) return
        if (timerLoginResult == null) timerLoginResult = Timer()
        timerLoginResult?.schedule(object : TimerTask() {
            override fun run() {
                // A failed poll is only logged, and the timer keeps running so the next tick
                // retries. The timer is cancelled only when the host FragmentActivity is already
                // destroyed.
                val handler = CoroutineExceptionHandler { _, exception ->
                    if (context is FragmentActivity){
                        if ((context as FragmentActivity).lifecycle.currentState == Lifecycle.State.DESTROYED){
                            timerLoginResult?.cancel()
                        }
                    }
                    TvLogHelper.e("chenbo", "exception->${exception.message}", exception)
                }
                MainScope().launch(handler) {
                    // A missing device code gives a null accessInfo, which is still passed to the
                    // save and account calls that follow.
                    val accessInfo = loginEntity.device_code?.let { UserCenterRequest.getTencentAccessInfo(it) }
                    //保存AccessInfo
                    LoginUtil.saveTencentToken(accessInfo)

                    LoginUtil.setTencentAccount(accessInfo)
                    //每天首次登录（刷新登录状态）
                    UserCenterUtils.loginEveryDay()
                    //查询观看纪录
                    UserCenterUtils.getRecordList("2")
                    //刷新登录状态
                    UserCenterManager.getInstance().updateLoginState()

                    //取消定时器
                    timerLoginResult?.cancel()
                }
            }

        }, interval * 1000L, interval * 1000L)
    }

    fun getLastOrderCode(): String? {
        return lastOrderCode
    }

    /**
     * Holds -1 when the last pre-scan succeeded or none has failed yet. On the first failure (-1)
     * the product list is requested again and the QR area stays visible. If the next reply also
     * fails, errorCode already holds the previous code, so the error view replaces the QR area.
     */
    private var errorCode = -1

    /**
     * Handles a price reply carrying either a payment pre-scan result, login data, or neither.
     * After dropping stale replies and handling errors, it updates the price area (operation tip,
     * coupon price with countdown, or plain price). It then sets the QR code from the pre-scan
     * URL, the login verification URI or the operation link. Polling starts when login data
     * arrives and the user is not logged in.
     */
    @SuppressLint("SetTextI18n")
    override fun preScanSuccess(
        preScanEntity: PreScanEntity?,
        pricesEntity: PricesEntity,
        loginEntity: LoginEntity?,
        getTime: Long?
    ) {
        //判断该PricesEntity还是最终的 不是就跳过
        if (this@PriceListLayout.getTime != getTime || getTime == null) {
            return
        }
        // Recorded before the error check, so even a failed reply changes which price a later
        // dataChange tries to restore.
        lastFocusId = pricesEntity.id ?: ""

        if (preScanEntity != null) {
            if (preScanEntity.errorCode != 0) {
                if (errorCode == -1) {
                    //调一次产品列表
                    productListPersenterK?.getProduct(intent)
                    member_qr_error.visibility = View.INVISIBLE
                    qrLayout.visibility = View.VISIBLE
                } else {
                    qrLayout.visibility = View.INVISIBLE
                    member_qr_error.visibility = View.VISIBLE
                }
                errorCode = preScanEntity.errorCode
                return
            }

            val response = preScanEntity.response
            // Kept for getLastOrderCode; a null response clears the stored order code.
            lastOrderCode = response?.code
            member_qr_error.visibility = View.INVISIBLE
            qrLayout.visibility = View.VISIBLE


            val url = preScanEntity.response?.qrCodeUrl

            url?.apply { qrCodeLayout.setQRUrl(this) }

            errorCode = -1
        }

        // A continuous price updates the controller's confirm usage count for its id each time its
        // QR code is refreshed.
        if(pricesEntity.ifContinued == true){
            PayConfirmController.setPayConfirmUsedCountByPriceId(pricesEntity.id)
        }

        // Any earlier login poll is stopped here, so splash below starts from an empty timer field
        // and only one poll runs.
        timerLoginResult?.cancel()
        timerLoginResult = null


        // Amounts are in hundredths and shown divided by 100, with the difference clamped at zero.
        // Example: priceDiscount 1999 and couponAmount 500 display "14.99"; couponAmount 2500
        // displays "0".
        val priceDiscount = pricesEntity.priceDiscount ?: 0
        val couponAmount = pricesEntity.couponAmount ?: 0

        // Operation entries show only a tip text, with a default prompt when qrCodeTip is null or
        // empty, and stop any coupon countdown.
        if (pricesEntity.isOperation()) {
            group1.visibility = View.INVISIBLE
            group2.visibility = View.INVISIBLE
            hint_text2.visibility = View.VISIBLE

            val charSequence = (pricesEntity.qrCodeTip).let {
                if (it.isNullOrEmpty()) "请扫码查看" else it
            }
            hint_text2.text = charSequence

            timerCoupon?.cancel()
            timerCoupon = null
        } else {
            // With a coupon, the group showing the reduced price and countdown is used, and
            // setTime restarts the countdown from couponExpTime.
            if (couponAmount > 0) {
                group1.visibility = View.VISIBLE
                group2.visibility = View.INVISIBLE
                hint_text2.visibility = View.INVISIBLE


                //计算时间
                val formatTime = (pricesEntity.couponExpTime) ?: ""
                setTime(couponAmount, formatTime)

                price_text.text = if (payHint(pricesEntity)) "请用微信扫码支付 " else "请扫码支付 "
                prcie.text = BigDecimal.valueOf(Math.max(priceDiscount - couponAmount, 0).toLong())
                    .divide(BigDecimal(100)).toString()
            } else {
                // Without a coupon, the plain price group is shown and the countdown text is
                // cleared, so the confirm dialog gets no stale coupon line.
                couPonText = ""
                group1.visibility = View.INVISIBLE
                group2.visibility = View.VISIBLE
                hint_text2.visibility = View.INVISIBLE

                price_text2.text = if (payHint(pricesEntity)) "请用微信扫码支付 " else "请扫码支付 "
                prcie2.text = BigDecimal.valueOf(Math.max(priceDiscount - couponAmount, 0).toLong())
                    .divide(BigDecimal(100)).toString()

                timerCoupon?.cancel()
                timerCoupon = null
            }
        }

        //设置二维码
        if (preScanEntity != null) {
            if (preScanEntity.errorCode != 0) {
                ToastUtil.createToast(context, preScanEntity.errorMessage, Toast.LENGTH_LONG).show()
                //调预下单接口接口失败。
                productListPersenterK?.getProduct(intent)
            } else {
                // The payment QR code decides the cover image first, then fills the account names
                // and syncs the confirm dialog with the same URL and coupon text.
                preScanEntity.response?.qrCodeUrl?.also {
                    processBlockQRCode(pricesEntity)
                    qrCodeLayout.setQRUrl(it)
                    id_account_name.text = mCurProductsEntity?.account
                    id_account_name1.text = mCurProductsEntity?.account
                    mQRCodeUrl = it
                    payConfirmDialog.syncPriceInfo(pricesEntity, mQRCodeUrl.toString(), coupon_text.text.toString())
                }
            }

        }
        // A login verification URI replaces any payment QR code set above, and goes through the
        // same cover-image check and dialog sync.
        loginEntity?.verification_uri?.apply {
            processBlockQRCode(pricesEntity)
            qrCodeLayout.setQRUrl(this)
            id_account_name.text = mCurProductsEntity?.account
            id_account_name1.text = (mCurProductsEntity?.account)

            mQRCodeUrl = this

            payConfirmDialog.syncPriceInfo(pricesEntity, mQRCodeUrl.toString(), coupon_text.text.toString())
        }

        // Polling starts only while the user is logged out; the timer was cleared above, so this
        // creates a fresh one.
        loginEntity?.apply {
            if (!UCUtils.isLogined()) {
                splash(this)
            }
        }


        // Without login data, an operation entry with a non-empty link shows that link as the QR
        // code and records a codeView event. The cover image is hidden for any operation entry on
        // this path.
        if (loginEntity == null) {
            if (pricesEntity.isOperation()) {
                val qrCodeLink = pricesEntity.qrCodeLink
                if (!qrCodeLink.isNullOrEmpty()) {
                    upLoadQrCodeView(pricesEntity)
                    pricesEntity.qrCodeLink?.apply {
                        qrCodeLayout.setQRUrl(this)
                    }
                }
                blockQRCodeImg?.visibility = View.GONE
            }
        }
    }

    /**
     * 是否需要展开发送支付凭证的弹框
     */
    private fun popPayConfirm(pricesEntity: PricesEntity, priceItem: PriceItem?) {
        // Opens the confirm step for a continuous price. With the "box" style it shows the dialog,
        // passing the current coupon text and intent. Otherwise it hides the cover image, expands
        // the item's inline tip and records a codeView event. Both branches add one to the
        // controller's usage count for the price id.
        val payConfirmEntity =
            PayConfirmController.getPayConfirmStrategyByPriceId(pricesEntity.prdId, pricesEntity.id)
        if (payConfirmStyle == "box") {
            Log.i(TAG, "Box形式")
            var text = if(payHint(pricesEntity)) "请用微信扫码支付 " else "请扫码支付 "
            payConfirmDialog.setCouponInfo(couPonText)
            lastFocusId = pricesEntity.id?:""
            payConfirmDialog.setIntent(intent)
            // Closing the dialog with back clears lastFocusId, so the next dataChange does not
            // move focus back to this price.
            payConfirmDialog.showConfirmDialog(pricesEntity, text, mCurProductsEntity,payConfirmEntity, dismissCallback = {
                //点击返回键
                lastFocusId = ""
            })
        } else {
            Log.i(TAG, "展开形式")
            blockQRCodeImg?.visibility = View.GONE
            priceItem?.showPayConfirmTip(payConfirmEntity)
            upLoadQrCodeView(pricesEntity)
        }
        PayConfirmController.addPayConfirmUsedCountByPriceId(pricesEntity.id)
    }

    /**
     * Covers the QR code when the price is continuous and the controller says its usage still
     * requires it, loading the strategy's overPic and falling back to the bundled drawable if
     * loading fails. With no strategy the image keeps its previous content. Otherwise the cover is
     * hidden and a codeView event is recorded, so a covered code records no view event here.
     */
    private fun processBlockQRCode(pricesEntity: PricesEntity) {
        //是否需要展示二维码遮挡图
        if (pricesEntity.ifContinued == true && PayConfirmController.isNeedBlockPayQRCode(
                pricesEntity.prdId,
                pricesEntity.id
            )
        ) {
            Log.i(TAG, "当前为连续资费且次数未用完, 需遮挡二维码")
            blockQRCodeImg?.visibility = View.VISIBLE
            val payConfirmStrategy =
                PayConfirmController.getPayConfirmStrategyByPriceId(pricesEntity.prdId, pricesEntity.id)
            if (payConfirmStrategy != null) {
                TvLogHelper.info("tag", "overPic = ${payConfirmStrategy.overPic}")
                ImageLoader.loadBitmap(IImageLoader.Builder<Bitmap>(blockQRCodeImg, context, payConfirmStrategy.overPic)
                    .setCallback(object : LoadCallback<Bitmap> {
                        override fun onFailed(result: Bitmap?) {
                            blockQRCodeImg?.setImageResource(R.drawable.block_qr_code_img)
                        }

                        override fun onSuccess(result: Bitmap?) {
                            blockQRCodeImg?.setImageBitmap(result)
                        }

                    }))
            }
        } else {
            blockQRCodeImg?.visibility = View.GONE
            upLoadQrCodeView(pricesEntity)
        }
    }

    fun payHint(pricesEntity: PricesEntity): Boolean {

        // Elvis binds tighter than &&, so a null ifContinued counts as false. The result is true
        // only for continuous prices on any flavor other than the one named here.
        return Libs.get().getFlavor() != "coocaa" && pricesEntity.ifContinued ?: false
    }


    //以下为日志埋点上传

    private fun upLoadQrCodeView(pricesEntity: PricesEntity?) {
        // Records that a QR code was viewed, labelled as a payment code when logged in and a login
        // code otherwise. Logged-in events also carry ids joined by "|". Example: prdId P1, price
        // id X9 and contentId C1 give "2|P1|X9||C1|"; a missing contentId leaves that slot empty.
        val build = SensorDataSdk.getSensorTarget(context)
        val data = JSONObject()

        data.put("scene", "cashierPage_semacode")
        data.put("codeategory", if (UCUtils.isLogined()) "付费" else "登录")//已登录传“付费”，未登录传“登录”
        data.put("codePageType", intent?.getStringExtra("pageType"))
        data.put("codePageID", intent?.getStringExtra("rePageID"))
        data.put("codePageName", intent?.getStringExtra("rePageName"))
        if (UCUtils.isLogined()) {
            //codeView的subStanceID属性为“2|产品CODE|价格CODE||正片ContentID|”
            val subStanceID = "2|${pricesEntity?.prdId}|${pricesEntity?.id}||${intent?.getStringExtra("contentId") ?: ""}|"
            data.put("substanceid", subStanceID)
            val subStanceName = "2|${pricesEntity?.prdName}|${pricesEntity?.name}||${intent?.getStringExtra("title") ?: ""}|"//产品名称 价格名称        影片名称
            data.put("substancename", subStanceName)
        }
        build?.trackEvent("codeView", data)
    }

    /**
     * Records a click on a continuous price. actMsg joins the intent's activityId and the price's
     * h5ActId with "&" unless both are empty. Example: "a1" and "" give "a1&"; "" and "" give "".
     */
    private fun uploadBuyMemberTVClickEvent(priceEntity: PricesEntity) {
        val build = SensorDataSdk.getSensorTarget(context)
        val data = JSONObject()
        val activityId = intent?.getStringExtra("activityId") ?: ""
        val jointH5ActId = priceEntity.h5ActId ?: ""
        var extInfo: String = if (TextUtils.isEmpty(jointH5ActId) && TextUtils.isEmpty(activityId)) {
            ""
        } else {
            activityId + "&" + jointH5ActId
        }
        data.put("buttonName", "二次选择资费")
        data.put("scene", "cashierPage_expensesArea")
        data.put("actionID", "") //无
        data.put("actiontype", "")//无
        data.put("contentType", "")//无
        //priceDiscount、tacticMsg、prdName、prdId、name、id生效的是点击的CurrentItem的属性
        data.put("priceDiscount", priceEntity.priceDiscount)
        data.put("LinkAddress", "")
        data.put("priceName", priceEntity.name)
        data.put("priceCode", priceEntity.id)
        data.put("tacticMsg", priceEntity.tacticMsg)
        data.put("productName", priceEntity.prdName)
        data.put("productCode", priceEntity.prdId)
        data.put("triggerType", "点击")
        data.put("actMsg", extInfo)
        data.put("extInfo", intent?.getStringExtra("l_extInfo") ?: "")
        build?.trackEvent("buyMemberTVClick", data)
    }

    /**
     * Only key-down events of the mapped key code are handled. UP on the first grid row jumps to
     * the product names. DOWN in the grid moves to the next focusable view below, or to the bottom
     * view when there is none. LEFT and RIGHT are consumed in the grid so focus cannot leave
     * sideways. LEFT in the bottom view is consumed only when nothing lies further left; otherwise
     * false leaves the key unhandled. Other keys reach super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyDownCode = SystemConfig.getDmlCenter().getKeyMapper(event)

        when (event.action) {
            KeyEvent.ACTION_DOWN -> when (keyDownCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (price_list.hasFocus() && price_list.selectedPosition == 0) {
                        productNameLayout.requestDefaultFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (price_list.hasFocus()) {
                        val nextFocus =
                            FocusFinder.getInstance().findNextFocus(price_list, price_list.findFocus(), View.FOCUS_DOWN)
                        if (nextFocus != null) {
                            nextFocus.requestFocus()
                        } else {
                            bottom_view.requestFocus()
                        }
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (price_list.hasFocus()) {
                        return true
                    }
                    if (bottom_view.hasFocus()) {
                        val nextFocus =
                            FocusFinder.getInstance()
                                .findNextFocus(bottom_view, bottom_view.findFocus(), View.FOCUS_LEFT)
                        return nextFocus == null
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (price_list.hasFocus()) {
                        return true
                    }
                }
                else -> {

                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Stops both timers and drops the presenter, so later timer ticks or posted work skip their
     * presenter requests through the null-safe calls.
     */
    fun destroy() {
        productListPersenterK = null
        timerLoginResult?.cancel()
        timerCoupon?.cancel()
    }

    /**
     * Parses the coupon end time as "yyyy-MM-dd HH:mm:ss"; an unparseable value throws
     * ParseException out of this method. With time left, it sets the coupon text and refreshes it
     * every second on the main thread. When time runs out, or is already past, it stops the timer
     * and requests the product list again. On the already-past path the timer field is null, so
     * schedule below does nothing. An empty end time returns before any of this.
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    fun setTime(couponAmount: Int, endTime: String) {
        if (endTime.isEmpty()) {
            return
        }
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime)
        timerCoupon?.cancel()
        timerCoupon = null
        timerCoupon = Timer()
        val time = (date.time - TimeUtils2.currentTimeMillis().toLong()) / 1000
        if (time >= 0) {
            var couponTime = formatTime(time)
            couPonText = "券已减${
                BigDecimal.valueOf(couponAmount.toLong())
                    .divide(BigDecimal(100))
            }元 ${couponTime}后失效"
            coupon_text.text = couPonText

            payConfirmDialog.setCouponInfo(couPonText)
        } else {
            timerCoupon?.cancel()
            timerCoupon = null

            //优惠券已过期，重新获取产品列表
            productListPersenterK?.getProduct(intent)

        }
        timerCoupon?.schedule(object : TimerTask() {
            override fun run() {
                val handler = CoroutineExceptionHandler { _, exception ->
                    TvLogHelper.e("chenbo", "exception->${exception.message}", exception)
                }
                MainScope().launch(handler) {
                    val leftTime = (date.time - TimeUtils2.currentTimeMillis().toLong()) / 1000
                    if (leftTime >= 0) {
                        var couponTime = formatTime(leftTime)
                        val couponInfo = "券已减${
                            BigDecimal.valueOf(couponAmount.toLong())
                                .divide(BigDecimal(100))
                        }元 ${couponTime}后失效"
                        coupon_text.text = couponInfo

                        payConfirmDialog.setCouponInfo(couponInfo)
                    } else {
                        //倒计时结束
                        timerCoupon?.cancel()
                        timerCoupon = null

                        //重新获取产品列表
                        productListPersenterK?.getProduct(intent)
                    }
                }
            }

        }, 1000, 1000)
    }


    /**
     * Shows whole days once the value reaches at least 24 hours, else delegates to
     * DateUtils.formatDuration. Example: 90000 s gives m=90000, h=1500, d=25 and day=1, so "1天".
     * 82800 s gives d=23, so day stays 0 and DateUtils formats it.
     */
    fun formatTime(time: Long): String {
        val m = time.toInt()
        val h = if (m > 60) m / 60 else 0
        val d = if (h > 60) h / 60 else 0
        val day = if (d > 23) d / 24 else 0
        if (day > 0) {
            return day.toString() + "天"
        } else {
            return DateUtils.formatDuration(time)
        }
    }

    fun setVisible(i: Int) {
        visibility = i
    }

    /**
     * Stores the products, their experiment id and the ready flag, then, for a non-empty list,
     * runs the coupon match and passes the products to the name strip, header and bottom views.
     * The header lookup casts parent to ViewGroup and expects it to contain memberHeadLayout. The
     * layout becomes visible even for an empty list.
     */
    override fun getProductSuccess(productPriceEntity: ProductPriceEntity) {
        (productPriceEntity.response.products).also {
            this@PriceListLayout.mAllproducts = it
            this@PriceListLayout.dataCheck = true
            this@PriceListLayout.expId = productPriceEntity.response.expId
            if (it.isNotEmpty()) {
                checkProductAndCouponData()

                productNameLayout.setProducts(it, intent, expId)

                (parent as ViewGroup).findViewById<MemberHeadlayout>(R.id.memberHeadLayout).setProducts(it)

                bottom_view.setProducts(it)

            }
        }
        setVisible(View.VISIBLE)
    }

    /**
     * A null or empty message is ignored; otherwise the message is shown and the pay callback is
     * told the flow was cancelled.
     */
    override fun getProductFail(msg: String?) {
        if (msg.isNullOrEmpty()) {
        } else {
            ToastUtil.showToastText(context, msg)
            listener?.onCancel()
        }
    }

    /**
     * 校验产品与优惠券数据，匹配时弹出优惠券弹框
     */
    public fun checkProductAndCouponData() {
        // Shows the coupon dialog once both the coupon and the product list have arrived and any
        // product id appears in the coupon's allPrdIds. It leaves at once if a dialog exists but
        // is not ready. Both getProductSuccess and getCouponDataSuccess call it, so whichever
        // reply arrives second triggers the check. Example: allPrdIds [A, C] and products [B, C]
        // show the dialog.
        mCouponDialog?.apply {
            if (this.getDataReady() == false) {
                return
            }
        }
        var show = mAllproducts?.run {
            var hasEqual = false
            for (pro in this){
                mCouponData?.let { couponEntity ->
                    if (couponEntity.allPrdIds?.contains(pro.id) == true) {
                        hasEqual = true
                    }
                }
            }
            if(hasEqual == true){
                return@run true
            }
            return@run false

        } ?: false
        if (show) {
            mCouponDialog?.show()
        }

    }

    /**
     * 获取优惠券成功
     */
    override fun getCouponDataSuccess(couponCardEntity: CouponCardEntity) {
        // Ignored while the confirm dialog is open. It is also ignored without an intent or when
        // alert_data is true. The dialog is created on first use and filled from the first coupon
        // entry. An empty reply, or one that setAndCheckCoupon rejects, marks the dialog not
        // ready; otherwise it becomes ready and, if products are already loaded, the match runs
        // now.
        if (payConfirmDialog.isShowing) {
            return
        }
        // 无intent或携带alert_data时不弹框
        val alertDataSensor = intent?.getBooleanExtra("alert_data", false) ?: true
        if (alertDataSensor) {
            return
        }

        if (mCouponDialog == null) {
            mCouponDialog = CouponDialog(context)
        }

        val couponShow = couponCardEntity.response?.let {
            if (it.isNotEmpty()) {
                it[0].let { couponCardDialogData ->
                    couponCardDialogData.showAmt?.let { showAmt -> mCouponDialog?.setPrice(showAmt) }
                    couponCardDialogData.dlgImg?.let { dlgImg -> mCouponDialog?.setImageUrl(dlgImg) }
                    mCouponDialog?.contentTextView?.text = couponCardDialogData?.dlgDes ?: ""
                    mCouponDialog?.unit?.text = couponCardDialogData.amtUnit ?: ""
                    return@let couponCardDialogData
                }
            } else {
                return@let null
            }
        }

        if (couponShow == null) {
            mCouponDialog?.setDataReady(false)
            mCouponData = null
            return
        } else {
            val preCheck = mCouponDialog?.setAndCheckCoupon(couponShow.dlgCode)
            if (preCheck == false) {
                //本次优惠不展示
                mCouponDialog?.setDataReady(false)
                return
            }
            mCouponDialog?.setDataReady(true)
            mCouponData = couponShow
            if (dataCheck == true) {
                //请求到数据了
                checkProductAndCouponData()
            }
        }

    }

    /**
     * A failed coupon request marks the dialog not ready and drops the coupon data, so no later
     * product reply shows it.
     */
    override fun getCouponDataFail(msg: String?) {
        mCouponDialog?.setDataReady(false)
        mCouponData = null
    }

    override fun update(o: Observable?, arg: Any?) {
    }

    /**
     * Shared with every PricePresenter item; selection and focus changes publish the current price
     * through it.
     */
    private val mObservable = PriceObservable()


    /**
     * After the confirm dialog closes, the price it reports is requested again with a new stamp,
     * so only this reply updates the QR area.
     */
    override fun disMissListener(arg: Any?) {
        getTime = System.currentTimeMillis()
        productListPersenterK?.getProductPrices(arg, intent, expId, getTime, mAllproducts)
    }

    /**
     * Saves the controller's per-price confirm counts.
     */
    fun savePayConfirmCount() {
        PayConfirmController.savePayConfirmCountEveryPrice()
    }

    fun closePayConfirmDialog() {
        payConfirmDialog.closeConfirmDialog()
    }

    /**
     * Prefers the selected price if it has a virtual coupon, then the first price in the list that
     * has one; null when none has one or the list is not loaded.
     */
    fun getPricesEntity(): PricesEntity? {
        val pricesEntity = priceList?.getOrNull(price_list.selectedPosition)
        if (pricesEntity?.virCoupon != null) {
            return pricesEntity
        }
        priceList?.let {
            for (entity in it) {
                if (entity.virCoupon != null) {
                    return entity
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Log tag used by the Log and TvLogHelper calls in this class.
         */
        private const val TAG = "ProductListLayout"
    }

}
