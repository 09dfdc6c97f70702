/*
 * Drives a TV cashier screen made of a leanback price list, a QR code panel, coupon countdowns and
 * a pay-confirm step, with results arriving through ProductPresenter2 and coupon presenter
 * callbacks. getProduct requests products, getProductSuccess hands them to the product name row,
 * the member header and the bottom bar, and dataChange receives one product with its prices, fills
 * the list and focuses a price. Focusing a price stamps getTime and requests that price's QR data;
 * preScanSuccess shows a reply only if its stamp still matches, so replies for a price the user
 * has left are dropped. Two Timers, one for the coupon countdown and one for login polling, are
 * cancelled by getProduct and destroy.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle

import com.renrofen.Setting
import com.renrofen.cms.BootGuide
import com.renrofen.TimeUtils2.currentTimeMillis
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.util.SystemUtils as AppInfoUtil
import com.renrofen.utils.ToastUtil
import com.renrofen.plugin.usercenter.bean.CouponCardDialogData
import com.renrofen.plugin.usercenter.bean.CouponCardEntity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmController
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.presenter.CouponDialogPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.ProductListPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.CouponCallback
import com.renrofen.plugin.usercenter.v2.presenter.ProductPresenter2
import com.renrofen.plugin.usercenter.v2.presenter.ProgressCallback
import com.renrofen.plugin.usercenter.v2.presenter.ProductCallback
import com.renrofen.plugin.usercenter.v2.ProductLayoutListener
import com.renrofen.plugin.usercenter.view.MemberHeadlayout
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.tvlog.Log
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.view.TypeFaceTextView
import com.renrofen.user.v2.view.IProductChangeListener
import com.renrofen.user.v2.view.PayConfirmDialog
import com.renrofen.user.v2.view.PayDialogDisMissListener

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import tv.newtv.cboxtv.BossNotifier
import tv.newtv.plugin.mainpage.R

/**
 * Acts as its own listener for row focus, clicks and keys, for presenter results and for the
 * confirm dialog's dismissal, so all of them read and write the same fields below.
 */
class ProductListLayout : FrameLayout, ProductCallback, CouponCallback,
    IProductChangeListener, com.renrofen.plugin.usercenter.v2.view.OnFocusChangeListener, OnItemClickListener,
    OnKeyClickListener, PayDialogDisMissListener {


    /**
     * Holds one adapter for each initPresenter call; dataChange clears and refills every one of
     * them with the same price list.
     */
    private val mAdapterList = ArrayList<ArrayObjectAdapter>()
    var intent: Intent? = null
    private var productListPersenterK: ProductPresenter2? = null
    private var listener: ProductLayoutListener? = null
    private var root: View? = null
    private val timeMsg = StringBuilder()
   /**
    * Latest product list from getProductSuccess; used to match coupon product ids and sent along
    * with each price request.
    */
   private var mAllproducts : List<ProductsEntity>?= null
    /**
     * Product whose prices are shown; supplies the account and name text and is handed to the box
     * confirm dialog.
     */
    private var mCurProductsEntity: ProductsEntity? = null
    /**
     * Set on item click and read by the menu key handler to decide on the QR overlay.
     */
    private var mCurSelectedPricesEntity : PricesEntity? = null
    /**
     * Last QR url placed in the QR layout.
     */
    private var mQRCodeUrl :String? = null
    /**
     * Only the value "box" opens the confirm dialog; any other value, including null, expands the
     * tip inside the clicked row.
     */
    private var payConfirmStyle :String? = null
    private var prdIds: String? = null
    /**
     * Created in the constructor before initialized runs, because initialized registers this
     * layout as the dialog's dismiss listener.
     */
    private val payConfirmDialog: PayConfirmDialog

    /**
     * Overlay drawn over the QR code for continuous prices whose confirm count calls for blocking.
     */
    private var blockQRCodeImg : ImageView? = null

    /**
     * Login-result polling timer started by splash; cancelled in preScanSuccess, getProduct and
     * destroy.
     */
    private var timerLoginResult: Timer?=null
    /**
     * Countdown timer from setTime; replaced on each setTime call and cancelled when the price has
     * no coupon or is an operation price.
     */
    private var timerCoupon: Timer?=null
     private var couponDialogPersenterK : ProgressCallback?=null
    private var mCouponDialog : CouponDialog?= null

    /**
     * Id of the price whose box dialog is open; dataChange uses it to put focus back on that row,
     * and the dialog callback resets it to empty.
     */
    private var lastFocusId : String = ""

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : super(context, attrs){
        payConfirmDialog = PayConfirmDialog(context)
        initialized()
    }

    private var recordNoTextView: TextView? = null
    private var copyRightsTextView : TextView? = null
    private var recordNoTextColor : String? = null
    private var copyrightTextColor : String? = null
    private var accountTextColor : String? = null
    private var recordNoTextSize : Int  = 0
    private var copyrightTextSize : Int  = 0
    private var accountTextSize : Int  = 0


    /**
     * endTime must match yyyy-MM-dd HH:mm:ss; an empty string returns at once and leaves any
     * running countdown alone. Any previous countdown is cancelled first. If the end is already
     * past, the timer is dropped before scheduling and products are requested again instead.
     * Otherwise the text is set at once and refreshed every second, starting after one second.
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    public fun setTime(couponAmount: Int, endTime:String){
        if( endTime.isNotEmpty()){
            val coupon_expiration_date = endTime
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val startTime = simpleDateFormat.parse(coupon_expiration_date)
            if (timerCoupon != null) {
                timerCoupon?.cancel()
                timerCoupon = null
            }
            timerCoupon = Timer()
            // Whole seconds left, truncated toward zero: 2500 ms left gives 2, and -500 ms gives
            // 0, which still counts as not expired.
            val msr = startTime.time - currentTimeMillis().toLong()
            val time = msr / 1000
            if (time < 0) {
                if (timerCoupon != null) {
                    timerCoupon!!.cancel()
                    timerCoupon = null
                }
                productListPersenterK?.getProduct(intent)
            }else{
                val s = formatTime(time)
                // couponAmount is in cents, and dividing a BigDecimal by 100 always terminates, so
                // 550 shows as 5.5 and 500 as 5.
                couPonText = "券已减" + BigDecimal.valueOf(couponAmount.toLong()).divide(BigDecimal(100)) +"元 " + s + "后失效"
                findViewById<TextView>(R.id.coupon_text).text = couPonText
                payConfirmDialog?.setCouponInfo(couPonText)
            }

            // Skipped when the end had already passed, since timerCoupon is null at that point.
            timerCoupon?.schedule(object : TimerTask() {
                override fun run() {
                    // Recomputed from the clock on each tick rather than decremented, so a late
                    // tick still shows the true remaining time.
                    val time = (startTime.time - currentTimeMillis().toLong()) / 1000
                    if (time >= 0) {
                        val s = formatTime(time)
                        // TimerTask runs on the timer's own thread, so the view and dialog updates
                        // are posted to the UI thread.
                        post {
                            couPonText = "券已减" + BigDecimal.valueOf(couponAmount.toLong()).divide(BigDecimal(100))+"元 " + s + "后失效"
                            findViewById<TextView>(R.id.coupon_text).text = couPonText
                            payConfirmDialog?.setCouponInfo(couPonText)
                        }
                    }
                    // At exactly zero both branches run: the last text shows the zero duration,
                    // and the cancel is posted after it.
                    if (time <= 0.toLong()) {
                        post{
                            timerCoupon?.cancel()
                            timerCoupon = null
                        }
                    }
                }
            }, 1000, 1000)
        }
    }
    /**
     * Latest coupon countdown text, or empty when the price has no coupon; copied into the confirm
     * dialog.
     */
    private var couPonText :String = ""
    /**
     * A duration of at least one day shows only the whole day count followed by the day character;
     * anything shorter goes to DateUtils.formatDuration. Example: 90000 s gives 1500 minutes and
     * 25 hours, so the result is 1 day; 86399 s gives 23 hours and falls through to
     * formatDuration.
     */
    fun formatTime(time: Long) :String{
        val seconds = time.toInt()
        var minutes = 0
        if (seconds > 60) {
            minutes = seconds / 60
        }
        var hours = 0
        if (minutes > 60) {
            hours = minutes / 60
        }
        var day = 0
        if (hours > 23) {
            day = hours / 24
        }
        if (day > 0) {
            return "$day"+"天"
        }
        return DateUtils.formatDuration(time)
    }

    /**
     * A null stamp, or one that differs from the latest focus or dismissal stamp, is ignored, so a
     * slow reply cannot overwrite the panel for the price now in focus. A pre-scan error swaps in
     * the error view and stops there. Otherwise the price area is set up first, then the QR source
     * is chosen: the pre-scan url, the login verification url (polling while logged out), or, for
     * operation prices with no login entity, the price's own qrCodeLink.
     */
    @SuppressLint("SetTextI18n")
    override fun preScanSuccess(
        preScanEntity: PreScanEntity?,
        pricesEntity: PricesEntity,
        loginEntity: LoginEntity?,
        getTime: Long?
    ) {
        if (getTime == null) {
            return
        }
        if (this.getTime != getTime) {
            return
        }
        if(preScanEntity != null){
            if (preScanEntity.errorCode == 0) {
                findViewById<View>(R.id.member_qr_error).visibility = INVISIBLE
                findViewById<View>(R.id.qrLayout).visibility = VISIBLE
                preScanEntity.response?.let {
                    val qrCodeUrl = it.qrCodeUrl
                    if (qrCodeUrl != null) {
                        findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(qrCodeUrl)
                    }
                }
            } else {
                findViewById<View>(R.id.qrLayout).visibility = INVISIBLE
                findViewById<View>(R.id.member_qr_error).visibility = VISIBLE
                return
            }
        }

        // Records a confirm use for a continuous price each time one of its QR results is
        // accepted.
        if( pricesEntity.ifContinued == true ){
            PayConfirmController.setPayConfirmUsedCountByPriceId(pricesEntity.id)
        }

        // Stops any earlier login polling; splash further down starts a fresh one if this result
        // still needs login.
        timerLoginResult?.cancel()
        timerLoginResult = null

        //优惠价
        val priceDiscount = pricesEntity.priceDiscount ?:0
        //优惠券金额
        val couponAmount = pricesEntity.couponAmount ?:0
        val couponExpTime = pricesEntity.couponExpTime ?:""
        // Operation prices hide both price groups and show only the hint text.
        if (pricesEntity.isOperation){
            findViewById<LinearLayout>(R.id.group1).visibility = INVISIBLE
            findViewById<LinearLayout>(R.id.group2).visibility = INVISIBLE
            findViewById<TextView>(R.id.hint_text2).visibility = VISIBLE
            if (timerCoupon != null) {
                timerCoupon!!.cancel()
                timerCoupon = null
            }
        }else{
            // Coupon case: priceDiscount 1990 with couponAmount 500 shows 14.9, and a coupon
            // larger than the price is clamped so the price shows 0.
            if (couponAmount>0){
                findViewById<LinearLayout>(R.id.group1).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.group2).visibility = INVISIBLE
                findViewById<TextView>(R.id.hint_text2).visibility = INVISIBLE
                setTime(couponAmount,couponExpTime)
                findViewById<TextView>(R.id.price_text).text = if (payHint(pricesEntity)){ "请用微信扫码支付 " } else "请扫码支付 "
                val substract = Math.max(priceDiscount - couponAmount, 0)
                val bigDecimal = BigDecimal.valueOf(substract.toLong())
                    .divide(BigDecimal(100))
                findViewById<TypeFaceTextView>(R.id.prcie).text = bigDecimal.toString()
            }else{
                // Cleared so that a confirm dialog opened later is not given an earlier price's
                // coupon text.
                couPonText = ""
                findViewById<LinearLayout>(R.id.group1).visibility = INVISIBLE
                findViewById<LinearLayout>(R.id.group2).visibility = VISIBLE
                findViewById<TextView>(R.id.hint_text2).visibility = INVISIBLE
                findViewById<TextView>(R.id.price_text2).text = if (payHint(pricesEntity)){ "请用微信扫码支付 " } else "请扫码支付 "
                val substract = Math.max(priceDiscount - couponAmount, 0)
                val bigDecimal = BigDecimal.valueOf(substract.toLong())
                    .divide(BigDecimal(100))
                findViewById<TypeFaceTextView>(R.id.prcie2).text = bigDecimal.toString()
                if (timerCoupon != null) {
                    timerCoupon!!.cancel()
                    timerCoupon = null
                }
            }
        }
        
        // Syncs the dialog with the price, the QR url and the coupon line currently shown, so an
        // open box dialog shows the same code as the panel.
        if (preScanEntity != null) {
            if (preScanEntity.errorCode == 0) {
                val response = preScanEntity.response
                if (response != null) {
                    val qrCodeUrl = response.qrCodeUrl
                    if (qrCodeUrl != null) {
                        processBlockQRCode(pricesEntity)
                        findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(qrCodeUrl)
                        findViewById<TextView>(R.id.id_account_name).text =
                            mCurProductsEntity?.account
                        findViewById<TextView>(R.id.id_account_name1).text =
                            mCurProductsEntity?.account

                        mQRCodeUrl = qrCodeUrl
                        payConfirmDialog.syncPriceInfo(pricesEntity,qrCodeUrl,findViewById<TextView>(R.id.coupon_text).text.toString())
                    }
                }
            }else{
                ToastUtil.makeText(context, preScanEntity.errorMessage, Toast.LENGTH_LONG)
                    .show()
                productListPersenterK?.getProduct(intent)
            }
        }
        // The login entity's verification_uri becomes the QR code; while the user is logged out,
        // splash polls the login result at the entity's interval.
        if (loginEntity != null) {
            val qrCodeUrl = loginEntity.verification_uri
            if (qrCodeUrl != null) {
                processBlockQRCode(pricesEntity)
                findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(qrCodeUrl)
                findViewById<TextView>(R.id.id_account_name).text =
                    mCurProductsEntity?.account
                findViewById<TextView>(R.id.id_account_name1).text =
                    mCurProductsEntity?.account

                mQRCodeUrl = qrCodeUrl
                payConfirmDialog.syncPriceInfo(pricesEntity,qrCodeUrl,findViewById<TextView>(R.id.coupon_text).text.toString())
            }
            if (!UCUtils.isLogined()) {
                splash(loginEntity)
            }
        }
        // Operation prices without a login entity show their own link. The overlay is hidden in
        // every case, and the codeView event is reported only when a link exists.
        if (loginEntity == null && pricesEntity.isOperation) {
            val qrCodeLink = pricesEntity.qrCodeLink
            if (!qrCodeLink.isNullOrEmpty()) {
                upLoadQrCodeView()
                findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(pricesEntity.qrCodeLink)
            }
            blockQRCodeImg?.visibility = View.GONE
        }
    }

    /**
     * Shows the overlay when the price is continuous and the controller says its confirm count
     * calls for blocking. The overlay image is the strategy's overPic, with the bundled drawable
     * used if loading fails. The codeView event is reported once the load finishes, or at once
     * when no blocking is needed; if no strategy is found, the overlay shows but no event is sent.
     */
    private fun processBlockQRCode(priceEntity : PricesEntity) {
        if( priceEntity.ifContinued == true && PayConfirmController.isNeedBlockPayQRCode(priceEntity.prdId,priceEntity.id)){
            Log.i(TAG,"当前为连续资费且次数未用完, 需遮挡二维码")
            blockQRCodeImg?.visibility = View.VISIBLE

            val priceConfig = PayConfirmController.getPayConfirmStrategyByPriceId(
                priceEntity.prdId,
                priceEntity.id
            )
            priceConfig?.let {
                Logger.info("tag","overPic = ${priceConfig.overPic}")
                ImageLoader.loadBitmap(
                    IImageLoader.Builder<Bitmap>(blockQRCodeImg,context,priceConfig.overPic).setCallback(object : LoadCallback<Bitmap>{
                        override fun onFailed(p0: Bitmap?) {
                            blockQRCodeImg?.setImageResource(R.drawable.block_qr_code_img)
                            upLoadQrCodeView()
                        }
                        override fun onSuccess(p0: Bitmap?) {
                            blockQRCodeImg?.setImageBitmap(p0)
                            upLoadQrCodeView()
                        }
                    })

                )
            }

        }else{
            blockQRCodeImg?.visibility = View.GONE
            upLoadQrCodeView()
        }
    }

    /**
     * interval is in seconds and is used as both the first delay and the period. Timer rejects a
     * period of zero or less, so a missing interval (0) starts no polling. An existing timer is
     * reused, so each call adds another polling task to it.
     */
    private fun splash(login: LoginEntity) {
        val i = login.interval ?: 0
        if (i <= 0) return

        if (timerLoginResult == null) {
            timerLoginResult = Timer()
        }
        timerLoginResult?.schedule(object : TimerTask() {
            override fun run() {
                // The check is moved from the timer thread onto a main-thread coroutine, and the
                // empty handler drops any exception thrown by the check.
                MainScope().launch(CoroutineExceptionHandler { _, _ -> }) {
                    productListPersenterK?.checkLoginResult(login.device_code)
                }
            }
        }, i * 1000L, i * 1000L)
    }




    /**
     * Sends the buyMemberTVClick event with the product and price ids and names; productName comes
     * from mCurProductsEntity and may be null. Nothing is sent when there is no sensor target.
     */
    private fun uploadBuyMemberTVClickEvent(priceEntity: PricesEntity) {
        //上报资费二次选择点击事件（buyMemberTVClick）
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        val jsonObject = JSONObject()
        jsonObject.put("productCode", priceEntity.prdId)
        jsonObject.put("productName", mCurProductsEntity?.name)
        jsonObject.put("priceName", priceEntity.name)
        jsonObject.put("priceCode", priceEntity.id)
        jsonObject.put("buttonName", "二次选择资费")
        sensorTarget?.trackEvent("buyMemberTVClick", jsonObject)
    }

    /**
     * Replaces the list with priceList, tagging each entry with the product name, then chooses the
     * price to focus: defaultIndex when it is not negative, else the row matching lastFocusId,
     * else the first row. Example: lastFocusId "p3" at index 2 selects row 2 after 200 ms. If "p3"
     * is no longer listed, the first row is focused, and an open box dialog is closed with the
     * already_buy_price toast.
     */
    override fun dataChange(defaultIndex: Int, prices: ProductsEntity, priceList: List<PricesEntity>) {
        Logger.debug(TAG,"dataChange: defaultIndex=$defaultIndex")
        val bottomView = findViewById<ProductListLayoutBottom>(R.id.bottom_view)
        bottomView.setProduct(prices)



        recordNoTextView?.text = prices.recordNo
        copyRightsTextView?.text = prices.copyright
        mCurProductsEntity = prices
        //通知模块
        productChangeListener?.dataChange(prices)
       for (adapterList in mAdapterList) {
           adapterList.clear()
        }

        priceList.forEach {
            it.prdName = prices.name
        }

        for (adapterList in mAdapterList) {
            adapterList.addAll(0, priceList)
        }
        // On this path onFocusChange is not called directly; the grid's selection and focus
        // request are used instead.
        if (defaultIndex >=0){
            findViewById<VerticalGridView>(R.id.price_list).setSelectedPosition(defaultIndex)
            findViewById<VerticalGridView>(R.id.price_list).requestFocus()
            return
        }

        // The other two paths call onFocusChange themselves, which issues the price request for
        // the chosen row.
        if (lastFocusId.isNotEmpty()) {

            var index = -1
            for ((i, pricesEntity) in priceList.withIndex()) {
                if (pricesEntity.id == lastFocusId) {
                    // 记录选中的索引
                    index = i
                    break
                }
            }
            if (index != -1) {
                try {
                    val finalIndex = index
                    this.postDelayed({
                        findViewById<VerticalGridView>(R.id.price_list).setSelectedPosition(finalIndex)
                        findViewById<VerticalGridView>(R.id.price_list).requestFocus()
                        onFocusChange(true, priceList[finalIndex],null)
                    },200)
                }catch (e : Exception){
                    e.printStackTrace()
                }
                return
            } else {
                onFocusChange(true, priceList[0], null)
                if( payConfirmDialog.isShowing() ){
                    payConfirmDialog.closeConfirmDialog()
                    ToastUtil.makeTextRes(context,R.string.already_buy_price,Toast.LENGTH_LONG).show()
                }
            }
        } else {
            onFocusChange(true, priceList[0],null)
        }
    }

    /**
     * Wraps the row presenter in an ArrayObjectAdapter and an ItemBridgeAdapter and sets the
     * result as the grid's adapter. A later call would replace the grid adapter but keep the
     * earlier ArrayObjectAdapter in mAdapterList.
     */
    private fun initPresenter(
        presenter: Presenter
    ) {
        val spacing = context.resources.getDimensionPixelSize(R.dimen.height_4px)
        findViewById<VerticalGridView>(R.id.price_list)?.setItemSpacing(spacing)

        val mAdapter = ArrayObjectAdapter(presenter)
        val adapter = ItemBridgeAdapter(mAdapter)
        findViewById<VerticalGridView>(R.id.price_list)?.adapter = adapter
        mAdapterList.add(mAdapter)
    }


    /**
     * Supplies the intent passed to every product request and the listener used for exit;
     * getProduct reads this intent, so this call belongs before it.
     */
    fun initData(root: View?, intent: Intent?, listener: ProductLayoutListener) {
        this.root = root
        this.intent = intent
        this.listener = listener
        findViewById<ProductListLayoutBottom>(R.id.bottom_view)
            .initData(intent)
        findViewById<ProductLayout>(R.id.productNameLayout)
            .setListener(listener)

    }

    /**
     * Inflates with attachToRoot set to true, so findViewById on this layout reaches the inflated
     * views. The style config is parsed after the text views are looked up, because it sizes and
     * colors them. The row presenter gets this layout as its listener, so its focus, click and key
     * events come back into the overrides below.
     */
    fun initialized(){
        val root = LayoutInflater.from(context).inflate(R.layout.product_list_layout, this, true)
        recordNoTextView = root?.findViewById(R.id.id_record_no)
        copyRightsTextView = root?.findViewById(R.id.id_copyrights)
        blockQRCodeImg = root?.findViewById(R.id.id_pay_confirm_block_qrcode)

        parseCashierStyleConfig()

        Setting.updateCashierStyle()

        findViewById<VerticalGridView>(R.id.price_list)?.verticalSpacing =
            context.resources.getDimensionPixelSize(R.dimen.height_4px)
        val product = ProductPresenter(
            this,
            this, this
        )
        initPresenter(product)
        productListPersenterK = ProductListPersenterK(this)
        findViewById<ProductLayout>(R.id.productNameLayout).setProductChange(this)
        payConfirmDialog.setOnPayDialogDisMiss(this)

    }
    /**
     * Sections are applied in order inside one try. optJSONObject returns null for a missing
     * section, which is then skipped; an unparsable color leaves that text at its layout color.
     */
    private fun parseCashierStyleConfig(){
        try {
            val content = BootGuide.getBaseUrl("CASHIER_STYLE_CONFIG")
            content?.let {
                val json = JSONObject(it)

                json.optJSONObject("recordNo")?.let {
                    recordNoTextColor = it.optString("color")
                    recordNoTextSize = Setting.scale(it.optInt("fontSize"))
                    recordNoTextSize.let {
                        recordNoTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
                    }

                    applyTextColor(recordNoTextView, recordNoTextColor)
                }

                json.optJSONObject("copyright")?.let {
                    copyrightTextColor = it.optString("color")
                    copyrightTextSize = Setting.scale(it.optInt("fontSize"))
                    copyrightTextSize.let {
                        copyRightsTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
                    }
                    applyTextColor(copyRightsTextView, copyrightTextColor)
                }

                json.optJSONObject("account")?.let {
                    accountTextColor = it.optString("color")
                    accountTextSize = Setting.scale(it.optInt("fontSize"))
                    accountTextSize.let {
                        findViewById<TextView>(R.id.id_account_name)?.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
                    }
                    applyTextColor(findViewById<TextView>(R.id.id_account_name), accountTextColor)
                    accountTextSize.let {
                        findViewById<TextView>(R.id.id_account_name1)?.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
                    }
                    applyTextColor(findViewById<TextView>(R.id.id_account_name1), accountTextColor)
                }

                json.optJSONObject("payConfirm")?.let {
                    payConfirmStyle = it.optString("way")
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Catches the parse error for each view, so a bad color in one section still lets the sizes
     * and sections after it apply.
     */
    private fun applyTextColor(view: TextView?, color: String?) {
        try {
            view?.setTextColor(Color.parseColor(color))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty message is ignored entirely, with no toast and no exit.
     */
    override fun getProductFail(msg: String?) {
        if( msg == null || msg.isEmpty())return
        ToastUtil.showToast(context,msg)
        listener?.exit()
    }

    /**
     * mAllproducts, dataCheck and expId are set before the empty check, so even an empty reply
     * marks products as loaded. The coupon check runs first, then the list goes to the name row,
     * to the member header found in the parent ViewGroup, and to the bottom bar.
     */
    override fun getProductSuccess(productPriceEntity: ProductPriceEntity) {
        val products = productPriceEntity.response.products
        mAllproducts = products
        dataCheck = true
        expId = productPriceEntity.response.expId
        if (products == null || products.isEmpty()) return

        checkProductAndCouponData()
        findViewById<ProductLayout>(R.id.productNameLayout).setProducts(products, intent,expId)

        (this.parent as ViewGroup).findViewById<MemberHeadlayout>(R.id.memberHeadLayout)
            .setProducts(products)

        findViewById<ProductListLayoutBottom>(R.id.bottom_view).setProducts(products)
    }
    /**
     * Becomes true after the first product reply. A coupon reply that arrives later then runs the
     * match itself, so the dialog can open on whichever reply comes last.
     */
    private var dataCheck = false

    /**
     * Ignored while the confirm dialog is showing, and only the first response entry is used. If
     * setAndCheckCoupon rejects its dlgCode, the dialog is marked not ready and mCouponData keeps
     * its earlier value; a null or empty response clears both.
     */
    override fun getCouponDataSuccess(couponCardEntity: CouponCardEntity) {
        if (!payConfirmDialog.isShowing()) {
            if (null == mCouponDialog) {
                mCouponDialog = CouponDialog(context)
            }
            var couponBool = false
            if ((couponCardEntity.response != null)) {
                if (!couponCardEntity.response.isNullOrEmpty()) {
                    couponBool = true

                    if (mCouponDialog != null) {
                        if (!mCouponDialog!!.setAndCheckCoupon(couponCardEntity.response[0].dlgCode)) {
                            mCouponDialog?.dataReady = false
                            return
                        }
                    }
                    val showAmt = couponCardEntity.response[0].showAmt
                    mCouponDialog?.setPrice(showAmt)
                    val imageUrl = couponCardEntity.response[0].dlgImg
                    mCouponDialog?.setImageUrl(imageUrl)
                    mCouponDialog?.contentTextView?.text =
                        couponCardEntity.response[0].dlgDes
                    mCouponDialog?.unit?.text =
                        couponCardEntity.response[0].amtUnit

                    mCouponDialog?.dataReady = true

                    mCouponData = couponCardEntity.response[0]
                    if (dataCheck) {
                        checkProductAndCouponData()
                    }

                }
            }

            if (!couponBool) {
                mCouponDialog?.dataReady = false
                mCouponData = null
            }
        }
    }

    /**
     * Shows the coupon dialog when it exists, is not marked unready, both data sets are present,
     * and at least one product id appears in the coupon's allPrdIds. Example: with products p1 and
     * p2 and allPrdIds containing p2 it shows; with only p3 listed it stays hidden.
     */
    fun checkProductAndCouponData(){
        if (mCouponDialog != null && mCouponDialog?.dataReady != false) {
            if (mAllproducts == null || mCouponData == null) return
            var have = false
            mAllproducts!!.forEach {
                val allPrdIds = mCouponData!!.allPrdIds
                if (null != mCouponData && null != allPrdIds) {
                    if (allPrdIds.contains(it.id)) {
                        have = true
                    }
                }
            }
            if (have)
                mCouponDialog?.show()
        }
    }
    private var mCouponData : CouponCardDialogData ?= null
    /**
     * Marks the dialog unready and drops the coupon, so a later product reply cannot open it.
     */
    override fun getCouponDataFail(msg: String?) {
        mCouponDialog?.dataReady = false
        mCouponData = null
    }

    fun closePayConfirmDialog(){
        payConfirmDialog.closeConfirmDialog()
    }



    /**
     * Seconds left for the countdown run by time().
     */
    private var time :Long = 0

    @SuppressLint("SetTextI18n")
    fun time(){
        val timeView = findViewById<TextView>(R.id.timeView)
        timeView?.postDelayed(Runnable {
            time--

            val timeText = formatTime(time)
            if (time>=0){
                findViewById<TextView>(R.id.timeView).text =timeText
            }
            if (time>0){
                time()
            }
        }, 1000)
    }


    //获取扫码支付数据开始计时
    private var getTime: Long=0
    /**
     * Experiment id taken from the product reply and sent with every price request.
     */
    private var expId : String?= null

    /**
     * On dismissal the prices for arg are requested again with a fresh stamp, so preScanSuccess
     * ignores any older reply still pending.
     */
    override fun disMissListener(arg: Any?) {
        getTime = System.currentTimeMillis()
        productListPersenterK?.getProductPrices(arg, intent, expId,getTime,mAllproducts)
    }

    /**
     * arg must be a PricesEntity, or the cast throws. Gaining focus issues a new stamped price
     * request; losing focus only closes that row's expanded tip.
     */
    override fun onFocusChange(hasFocus: Boolean, arg: Any?, priceItem: ProductListItem?) {
        val productsEntity = arg as PricesEntity
        if (hasFocus) {
            getTime = System.currentTimeMillis()
            productListPersenterK?.getProductPrices(arg, intent,expId, getTime,mAllproducts)
        } else {
            priceItem?.closePayConfirmTip()
        }
    }

    /**
     * Clicks are ignored while the dialog is open or while the row's tip is already expanded. Only
     * continuous prices open a confirm step and report the click event; other prices are only
     * remembered.
     */
    override fun onItemClick(arg: Any?, priceItem: ProductListItem?) {
        val pricesEntity = arg as PricesEntity
        if (payConfirmDialog.isShowing()) return
        if( priceItem?.getExpandBuyTipVisibility() == View.VISIBLE ) return

        mCurSelectedPricesEntity = pricesEntity

        if( pricesEntity.ifContinued == true ){
            popPayConfirm(pricesEntity,priceItem)
            uploadBuyMemberTVClickEvent(pricesEntity)

        }
    }


    /**
     * The menu key closes the row's tip and shows the QR overlay again for the last clicked price
     * if the controller still calls for blocking. The controller receives the price's prdId and
     * then its id, the same order used in processBlockQRCode.
     */
    override fun onKeyClick(keyCode: Int, keyEvent: KeyEvent?, priceItem: ProductListItem?) {
        if( keyCode == KeyEvent.KEYCODE_MENU){
            priceItem?.closePayConfirmTip()
            val prdId = mCurSelectedPricesEntity?.id
            val priceId = mCurSelectedPricesEntity?.prdId

            if( PayConfirmController.isNeedBlockPayQRCode(priceId,prdId)){
                if( blockQRCodeImg?.visibility == View.VISIBLE ){
                }else{
                    blockQRCodeImg?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * True for continuous prices unless the app flavor equals the one named here; chooses the
     * longer scan hint text.
     */
    fun payHint(pricesEntity: PricesEntity) :Boolean{
        return Libs.get().getFlavor() != "coocaa" && pricesEntity.ifContinued == true
    }

    /**
     * @param holder 当前的焦点选项
     */
    private fun popPayConfirm(priceEntity: PricesEntity,holder: ProductListItem?){
        val confirmConfig = PayConfirmController.getPayConfirmStrategyByPriceId(
            priceEntity.prdId,
            priceEntity.id
        )

        if( payConfirmStyle == "box"){
            Log.i(TAG,"Box形式")
            var tips = "请扫码支付 "
            if( payHint(priceEntity)){
                tips = "请用微信扫码支付 "
            }

            payConfirmDialog.setCouponInfo(couPonText)
            lastFocusId = priceEntity.id?:""

            payConfirmDialog.showConfirmDialog(
                priceEntity, tips, mCurProductsEntity,confirmConfig
            ) {
                lastFocusId = ""
            }
        }else{
            Log.i(TAG,"展开形式")
            blockQRCodeImg?.visibility = View.GONE
            holder?.showPayConfirmTip(confirmConfig)
            upLoadQrCodeView()
        }

        PayConfirmController.addPayConfirmUsedCountByPriceId(priceEntity.id)
    }

    /**
     * Tags the codeView event with a pay or a login category, depending on login state.
     */
    private fun upLoadQrCodeView(){
        //上传支付二维码展示状态
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.putValue("codeategory",if (UCUtils.isLogined())"付费" else "登录")
        sensorTarget?.trackEvent("codeView")
    }

    /**
     * Persists the per-price confirm counts held by PayConfirmController.
     */
    fun savePayConfirmCount(){
        PayConfirmController.savePayConfirmCountEveryPrice()
    }

    fun requestBottomFocus(){
        findViewById<ProductListLayoutBottom>(R.id.bottom_view)
            .requestFocus()
    }

    fun requestDefaultFocus(){
        findViewById<ProductLayout>(R.id.productNameLayout).requestDefaultFocus()
    }

    /**
     * Keys pass through SystemConfig's key mapper and are handled on key-down only; returning true
     * consumes the event. Up from the first price row jumps to the product name row. Down in the
     * list moves to the next row, or to the bottom bar from the last row. Left and Right are
     * swallowed inside the list, and Left in the bottom bar is swallowed only when nothing lies
     * further left. All other keys go to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        event.let {
            val keyCode = SystemConfig.getKeyMapper().getKeyCode(event)
            if (it.getAction() == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (findViewById<VerticalGridView>(R.id.price_list)?.hasFocus() == true
                            && findViewById<VerticalGridView>(R.id.price_list).selectedPosition == 0) {
                            findViewById<ProductLayout>(R.id.productNameLayout)?.requestDefaultFocus()
                            return true
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (findViewById<VerticalGridView>(R.id.price_list)?.hasFocus() == true) {
                            val nextFocus = FocusFinder.getInstance().findNextFocus(
                                findViewById<VerticalGridView>(R.id.price_list),
                                findViewById<VerticalGridView>(R.id.price_list)?.findFocus(),
                                View.FOCUS_DOWN
                            )

                            //此时无法继续向下移动
                            if (nextFocus == null) {
                                requestBottomFocus()
                            } else {
                                nextFocus.requestFocus()
                            }
                            return true
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT ->{
                        if( findViewById<VerticalGridView>(R.id.price_list).hasFocus()){
                            return true
                        }else if( findViewById<ProductListLayoutBottom>(R.id.bottom_view).hasFocus() ){
                            val nextFocus = FocusFinder.getInstance().findNextFocus(
                                findViewById<ProductListLayoutBottom>(R.id.bottom_view),
                                findViewById<ProductListLayoutBottom>(R.id.bottom_view)?.findFocus(),
                                View.FOCUS_LEFT
                            )
                            return nextFocus == null
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT ->{
                        if( findViewById<VerticalGridView>(R.id.price_list).hasFocus()){
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Given the product in dataChange.
     */
    private var productChangeListener: ProductChangeListener? = null
    fun setProductChangeListener(productChangeListener: ProductChangeListener) {
        this.productChangeListener = productChangeListener
    }

    /**
     * Dropping the presenter turns later productListPersenterK?. calls into no-ops. The timers are
     * cancelled, but the fields keep them.
     */
    fun destroy() {
        productListPersenterK = null
        timerLoginResult?.cancel()
        timerCoupon?.cancel()
    }

    /**
     * Enables coupon requests; getProduct sends one only after this has been called.
     */
    fun useCouponDialog(){
        couponDialogPersenterK = CouponDialogPersenterK(this)
    }

    /**
     * Stops both timers, then requests products. A coupon request follows only when coupons are
     * enabled, the user is logged in, BossNotifier is enabled and the hosting activity is started
     * or resumed; context is cast to FragmentActivity for that check. The confirm strategy is
     * fetched last.
     */
    fun getProduct() {
        timerLoginResult?.cancel()
        timerCoupon?.cancel()
        timerLoginResult = null
        timerCoupon = null
        productListPersenterK?.getProduct(intent)
        if( couponDialogPersenterK != null && UCUtils.isLogined() && BossNotifier.isEnabled() && context != null){
            if((context as FragmentActivity).lifecycle.currentState == Lifecycle.State.STARTED
                ||(context as FragmentActivity).lifecycle.currentState == Lifecycle.State.RESUMED){
                couponDialogPersenterK?.let { ProductPersenter ->
                    val getChannelVersion = AppInfoUtil.getVersionName(context)
                    val getTime = AppInfoUtil.getVersionCode(context)
                    // The version code is passed as a string in the third argument.
                    ProductPersenter.onProgress(
                        0,
                        getChannelVersion,
                        getTime.toString()
                    )
                }
            }
        }
        PayConfirmController.fetchPayConfirmStrategy()
    }

    companion object {
        private const val TAG = "ProductListLayout"
    }

}
