/*
 * Shows the price list of a TV payment screen and drives the QR code, price text, coupon countdown
 * and pay confirm flow around it. ProductListPersenterK reports products to getProductSuccess,
 * which hands them to productNameLayout; the dataChange callback registered on that layout then
 * refills the grid and focuses a price. Focusing a price stamps getTime and requests price
 * details, and preScanSuccess drops any reply whose stamp differs before updating the QR code,
 * price and coupon views. Two Timers run beside this: timerCoupon refreshes the coupon countdown
 * each second and timerLoginResult polls for the login result; getProduct and destroy cancel both.
 * The coupon dialog opens only once product data and coupon data have both arrived, in either
 * order, and a product matches the coupon.
 */
package com.renrofen.user.v2.view

import android.graphics.drawable.Drawable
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
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle

import com.renrofen.Setting
import com.renrofen.TimeUtils2
import com.renrofen.cms.BootGuide
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.bean.CouponCardDialogData
import com.renrofen.plugin.usercenter.bean.CouponCardEntity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmController
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.presenter.CouponCallback
import com.renrofen.plugin.usercenter.v2.presenter.CouponDialogPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.ProductCallback
import com.renrofen.plugin.usercenter.v2.presenter.ProductListPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.ProductPresenter2
import com.renrofen.plugin.usercenter.v2.presenter.ProgressCallback
import com.renrofen.plugin.usercenter.v2.view.OnItemClickListener
import com.renrofen.plugin.usercenter.v2.view.OnKeyClickListener
import com.renrofen.plugin.usercenter.v2.view.ProductListItem
import com.renrofen.plugin.usercenter.v2.view.ProductPresenter
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.tvlog.Log
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.user.loginpay.R
import com.renrofen.user.v2.PayCallback
import com.renrofen.user.view.MemberHeadlayout
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.product_list_layout.view.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import tv.newtv.cboxtv.BossNotifier

/**
 * Serves as the callback target for its own presenters, its price items and the pay confirm
 * dialog, so product and coupon results, item focus, click and key events and dialog dismissal all
 * land in this class. The parent must be a ViewGroup holding memberHeadLayout, because
 * getProductSuccess casts the parent and looks that view up with a non-null type.
 */
class ProductListLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
        , ProductCallback , CouponCallback, IProductChangeListener,
        com.renrofen.plugin.usercenter.v2.view.OnFocusChangeListener, OnItemClickListener, OnKeyClickListener ,PayDialogDisMissListener {

    companion object {
        private const val TAG = "ProductListLayout"
    }

    private var root: View? = null

    /**
     * Holds the ArrayObjectAdapter made by each initPresenter call; dataChange clears and refills
     * every entry together. Only price_list is set up in initialized, so the list holds one
     * adapter.
     */
    private val mAdapterList = ArrayList<ArrayObjectAdapter>()


    /**
     * Set in initData; onCancel is called when a product request fails with a non-empty message.
     */
    private var listener : PayCallback?= null
    private var productChangeListener: ProductChangeListener? = null

    //领券
    private var prdIds: String? = null
    /**
     * Per-second coupon countdown, replaced by setTime and cancelled and nulled for operation
     * prices, prices without a coupon, an expired coupon and reloads through getProduct.
     */
    var timerCoupon: Timer? = null

    private val timeMsg: StringBuilder = StringBuilder()

    /**
     * Nulled by destroy, after which every call made through this field with ?. does nothing.
     */
    var productListPersenterK: ProductPresenter2? = null


    var intent: Intent? = null
    /**
     * Taken from the latest product response and sent back with each price request.
     */
    private var expId: String? = null

    /**
     * Login polling timer started by splash; preScanSuccess and getProduct cancel and null it
     * before any new polling can begin.
     */
    var timerLoginResult: Timer? = null

    /**
     * Latest product list, used to match coupon product ids and sent with each price request.
     */
    private var mAllproducts: List<ProductsEntity>? = null
    /**
     * Product whose prices are on screen, set in dataChange; it supplies the account text and the
     * product name for click tracking.
     */
    private var mCurProductsEntity: ProductsEntity? = null
    /**
     * Last clicked price; onKeyClick reads it to decide whether the block image returns after the
     * menu key.
     */
    private var mCurSelectedPricesEntity: PricesEntity?=null
    // 优惠券样式适配
    private var mCouponDialog: CouponDialog? = null
    /**
     * First coupon card of the latest coupon reply that passed setAndCheckCoupon; cleared to null
     * when a reply is empty or fails.
     */
    private var mCouponData: CouponCardDialogData? = null
    /**
     * Becomes true on the first product reply, even an empty one, so a coupon reply arriving later
     * runs the product match itself.
     */
    private var dataCheck :Boolean = false
    private var copyRightsTextView: TextView? = null
    private var recordNoTextView:TextView? = null
    /**
     * These size and color fields are filled by parseCashierStyleConfig; sizes are pixel values
     * after Setting.scale.
     */
    private var recordNoTextSize:Int = 0
    private var recordNoTextColor:String? = null
    private var accountTextSize:Int = 0
    private var accountTextColor:String? = null
    private var copyrightTextSize:Int = 0
    private var copyrightTextColor:String? = null
    /**订购支付确认码 样式相关*/
    private var payConfirmStyle:String?=null  //"box"弹框, 其它展开
    /**
     * Image laid over the QR code while a continuous price still needs its confirm step.
     */
    private var blockQRCodeImg:ImageView?=null
    /**
     * Stamp of the latest price request; preScanSuccess ignores replies with another stamp.
     * Example: focus price A at 1000, then B at 1200; A's reply still carries 1000 and is dropped
     * because getTime is 1200.
     */
    private var getTime :Long=0
    private var time :Long=0
    private var mQRCodeUrl:String?=null
    /**
     * Id of the price whose confirm dialog is open; dataChange uses it to restore focus after a
     * reload, and the dialog's closing callback clears it.
     */
    private var lastFocusId:String = ""
    /**
     * Built at construction and declared above the init block, so it already exists when
     * initialized registers the dismiss listener.
     */
    val payConfirmDialog = PayConfirmDialog(context)

    /**
     * Wraps the presenter in an ArrayObjectAdapter bridged by an ItemBridgeAdapter, sets it on the
     * grid and keeps the object adapter so dataChange can refill it later.
     */
    private fun initPresenter(gridView: VerticalGridView?, presenter: Presenter) {
        val itemSpacing =
            getContext().resources.getDimensionPixelSize(R.dimen.height_4px)
        gridView?.itemSpacing = itemSpacing
        val mObjectAdapter = ArrayObjectAdapter(presenter)
        val itemBridgeAdapter = ItemBridgeAdapter(mObjectAdapter)
        gridView?.adapter = itemBridgeAdapter
        mAdapterList.add(mObjectAdapter)
    }

    /**
     * Runs after the fields declared above it; errorCode, couPonText and couponDialogPersenterK
     * are declared below and are assigned only after this block, and initialized does not read
     * them.
     */
    init {
        initialized()
    }

    fun initialized() {
        // Inflating with attachToRoot true adds the layout to this FrameLayout, which the
        // synthetic view properties used below depend on.
        val view = LayoutInflater.from(context).inflate(R.layout.product_list_layout, this, true)
        recordNoTextView = view?.findViewById(R.id.id_record_no)
        copyRightsTextView = view?.findViewById(R.id.id_copyrights)
        blockQRCodeImg = view?.findViewById(R.id.id_pay_confirm_block_qrcode)
        // Must follow the findViewById lookups above, because it styles the views they return.
        parseCashierStyleConfig()
        Setting.updateCashierStyle()

        price_list.setVerticalSpacing(
            getContext().resources.getDimensionPixelSize(R.dimen.height_4px))
        //初始化presenter
        initPresenter(price_list, ProductPresenter(this, this,this))
        //请求接口presenter
        productListPersenterK = ProductListPersenterK(this)
        // Registers this layout for dataChange, which fills the price grid once a product is
        // chosen.
        productNameLayout.setProductChange(this)
        payConfirmDialog.setOnPayDialogDisMiss(this)
    }

    fun setProductChangeListener(productChangeListener: ProductChangeListener) {
        this.productChangeListener = productChangeListener
    }

    /*获取商品数据*/
    override fun getProductSuccess(productPriceEntity: ProductPriceEntity) {
        // Stores the list and sets dataCheck before the emptiness check, and the layout becomes
        // visible even when no products came back.
        val products = productPriceEntity.response.products
        mAllproducts = products
        dataCheck = true
        expId = productPriceEntity.response.expId
        if (!products.isNullOrEmpty()){
            // Runs before the product views are filled, so a coupon that arrived first can open
            // its dialog as soon as products exist.
            checkProductAndCouponData()
            productNameLayout.setProducts(products,intent,expId)
            (this.parent as ViewGroup).findViewById<MemberHeadlayout>(R.id.memberHeadLayout)
                .setProducts(products)

            bottom_view.setProducts(products)
        }
        setVisible(View.VISIBLE)
    }

    override fun getProductFail(msg: String?) {
        // A null or empty message neither shows a toast nor cancels through the listener.
        if (!msg.isNullOrEmpty()){
            ToastUtil.showToastText(context,msg)
            listener?.onCancel()
        }
    }

    override fun getCouponDataSuccess(couponCardEntity: CouponCardEntity) {
        // Coupon replies that arrive while the confirm dialog is open are dropped entirely,
        // leaving the dialog state and mCouponData as they were.
        if (payConfirmDialog.isShowing) return
        // The dialog is created once and reused, so its ready flag and texts carry over from
        // earlier replies until they are overwritten.
        if (mCouponDialog == null){
            mCouponDialog = CouponDialog(context)
        }
        val couponDatas = couponCardEntity.response
        if (!couponDatas.isNullOrEmpty()){
            // Only the first card is used; any others in the reply are ignored.
            val couponCardData = couponDatas.getOrNull(0)
            val dlgCode = couponCardData?.dlgCode
            // A card rejected by setAndCheckCoupon marks the dialog not ready and returns before
            // mCouponData is updated.
            if (mCouponDialog?.setAndCheckCoupon(dlgCode) == false){
                //非展示券
                mCouponDialog?.setDataReady(false)
                return
            }
            val showAmt = couponCardData?.showAmt
            if (showAmt != null){
                mCouponDialog?.setPrice(showAmt)
            }
            val dlgImg = couponCardData?.dlgImg
            if (dlgImg != null){
                mCouponDialog?.setImageUrl(dlgImg)
            }
            val contentTextView = mCouponDialog?.contentTextView
            if (contentTextView != null){
                val dlgDes = couponCardData?.dlgDes ?:""
                contentTextView.text = dlgDes
            }
            val unit = mCouponDialog?.unit
            if (unit != null){
                val amtUnit = couponCardData?.amtUnit ?: ""
                unit.text = amtUnit
            }
            mCouponDialog?.setDataReady(true)
            mCouponData = couponCardData
            // If products have not arrived yet, getProductSuccess runs the same check once they
            // do, so the dialog opens whichever reply comes second.
            if (dataCheck){
                checkProductAndCouponData()
            }
        }else{
            mCouponDialog?.setDataReady(false)
            mCouponData = null
        }
    }

    override fun getCouponDataFail(msg: String?) {
        mCouponDialog?.dataReady = false
        mCouponData = null
    }

    /**
     * 有优惠券 且商品匹配上时展示
     */
    fun checkProductAndCouponData(){
        // Returns early unless the dialog exists, is ready and both product and coupon data are
        // present.
        mCouponDialog ?: return
        if (mCouponDialog?.getDataReady() == false) return
        mAllproducts?:return
        mCouponData?: return
        var availableCoupon = false
        // Any single match is enough. Example: product ids A and B with allPrdIds containing B
        // sets availableCoupon and shows the dialog once.
        mAllproducts?.forEach {
            if (mCouponData?.allPrdIds?.contains(it.id) == true ){
                availableCoupon = true
            }
        }
        if (availableCoupon){
            mCouponDialog?.show()
        }
    }

    fun closePayConfirmDialog() {
        payConfirmDialog.closeConfirmDialog()
    }

    /**
     * Code of the last pre-scan failure, with -1 meaning none since the last success; the first
     * failure reloads the products and a second failure in a row shows the error view.
     */
    private var errorCode:Int  = -1
    @SuppressLint("SetTextI18n")
    override fun preScanSuccess(preScanEntity: PreScanEntity?, pricesEntity: PricesEntity, loginEntity: LoginEntity?,getTime:Long?) {
        // Drops replies to older focus events and replies without a stamp; see getTime.
        if (this.getTime != getTime || getTime == null ) {return }
        if (preScanEntity != null) {
            if (preScanEntity.errorCode == 0){
                member_qr_error.visibility =View.INVISIBLE
                qrLayout.visibility = View.VISIBLE
                preScanEntity.response?.let {
                    val qrCodeUrl = it.qrCodeUrl
                    if(qrCodeUrl != null){
                        qrCodeLayout.setQRUrl(qrCodeUrl)
                    }
                }

                // Resetting to -1 on success lets the next failure trigger a reload again instead
                // of the error view.
                errorCode = -1
            }else{
                // 首次出错时重新请求商品数据, 再次出错时显示错误页
                if( errorCode == -1){
                    productListPersenterK?.getProduct(intent)
                    member_qr_error.visibility =View.INVISIBLE
                    qrLayout.visibility = View.VISIBLE
                }else{
                    qrLayout.visibility = View.INVISIBLE
                    member_qr_error.visibility =View.VISIBLE
                }

                // Example: with errorCode at -1, a reply with code 5 reloads products and stores
                // 5; the next failing reply finds 5 and shows member_qr_error. The return skips
                // all the price handling below.
                errorCode = preScanEntity.errorCode
                return
            }
        }
        //判断是否为连续资费
        if (pricesEntity.ifContinued == true){
            PayConfirmController.setPayConfirmUsedCountByPriceId(pricesEntity.id)
        }
        // Stops polling for the previous QR code; splash starts it again below if this reply
        // carries a login entity and the user is not logged in.
        timerLoginResult?.cancel()
        timerLoginResult = null

        // Missing amounts count as 0, and values are divided by 100 for display. Example:
        // priceDiscount 3000 and couponAmount 500 give 25; a coupon above the price is clamped to
        // 0.
        val priceDiscount = pricesEntity.priceDiscount ?:0
        val couponAmount = pricesEntity.couponAmount ?:0
        // Operation prices hide both price groups, show only hint_text2 and stop the coupon
        // countdown.
        if (pricesEntity.isOperation) {
            group1.visibility = View.INVISIBLE
            group2.visibility = View.INVISIBLE
            hint_text2.visibility = View.VISIBLE

            timerCoupon?.cancel()
            timerCoupon = null

        } else {
            if (couponAmount > 0) {
                group1.visibility = View.VISIBLE
                group2.visibility = View.INVISIBLE
                hint_text2.visibility = View.INVISIBLE
                // A null expiry time is passed as an empty string, and setTime then does nothing.
                setTime(couponAmount, pricesEntity.couponExpTime?:"")
                price_text.text = if(payHint(pricesEntity)) "请用微信扫码支付 " else "请扫码支付 "
                prcie.text =
                    BigDecimal.valueOf(Math.max(priceDiscount.toLong() - couponAmount.toLong(), 0))
                        .divide(BigDecimal(100))
                        .toString()
            } else {
                // Cleared so a box-style confirm dialog opened later shows no stale coupon text.
                couPonText = ""
                group1.visibility = View.INVISIBLE
                group2.visibility = View.VISIBLE
                hint_text2.visibility = View.INVISIBLE
                price_text2.text = if(payHint(pricesEntity)) "请用微信扫码支付 " else "请扫码支付 "
                prcie2.text =
                    BigDecimal.valueOf(Math.max(priceDiscount.toLong() - couponAmount.toLong(), 0))
                        .divide(BigDecimal(100))
                        .toString()
                timerCoupon?.cancel()
                timerCoupon = null
            }
        }
        if (preScanEntity != null) {
            if (preScanEntity.errorCode == 0){
                preScanEntity.response?.let {
                    val qrCodeUrl = it.qrCodeUrl
                    if(qrCodeUrl != null){
                        // The block image is decided before the QR code changes, and the dialog
                        // gets the current coupon_text so both show the same price and coupon
                        // line.
                        processBlockQRCode(pricesEntity)
                        qrCodeLayout.setQRUrl(qrCodeUrl)
                        id_account_name.text = mCurProductsEntity?.account
                        id_account_name1.text = mCurProductsEntity?.account
                        mQRCodeUrl = qrCodeUrl
                        payConfirmDialog.syncPriceInfo(pricesEntity,qrCodeUrl,coupon_text.text.toString())
                    }
                }
            }else{
                ToastUtil.createToast(context, preScanEntity.errorMessage, Toast.LENGTH_LONG).show()
                //重新请求
                productListPersenterK?.getProduct(intent)
            }
        }

        loginEntity?.let {
            // A verification uri replaces any QR code set above and is synced to the dialog in the
            // same way.
            it.verification_uri?.let {
                processBlockQRCode(pricesEntity)
                qrCodeLayout.setQRUrl(it)
                id_account_name.text = mCurProductsEntity?.account
                id_account_name1.text = mCurProductsEntity?.account
                mQRCodeUrl = it
                payConfirmDialog.syncPriceInfo(pricesEntity,it,coupon_text.text.toString())
            }
            // Starts polling for the login result only while the user is not logged in.
            if (!UCUtils.isLogined()) {
                splash(it)
            }
        }
        //运营商活动
        if (loginEntity == null){
            // Without a login entity, operation prices show qrCodeLink, while the block image is
            // hidden even when the link is empty.
            if (pricesEntity.isOperation) {
                val qrCodeLink = pricesEntity.qrCodeLink
                //防止运营商活动 生成的二维码是空的
                if (!qrCodeLink.isNullOrEmpty()){
                    upLoadQrCodeView()
                    qrCodeLayout.setQRUrl(qrCodeLink)
                }
                blockQRCodeImg?.visibility = View.GONE
            }
        }
    }

    //领券相关
    fun formatTime(tmpSec:Long): String {
        val sec = tmpSec.toInt()
        val tmpMin = if (sec > 60) sec / 60 else 0
        val tmpHour = if (tmpMin > 60) tmpMin / 60 else 0
        val tmpDay =  if (tmpHour > 23) tmpHour / 24 else 0
        return if (tmpDay > 0) {
            "${tmpDay}天"
        } else {
            DateUtils.formatDuration(tmpSec)
        }
    }

    /**
     * Latest coupon text, reused by popPayConfirm when the box dialog opens.
     */
    private var couPonText: String  = ""
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    fun setTime(couponAmount: Int, endTime: String) {
        if (endTime.isNotEmpty()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val rightDay = sdf.parse(endTime)
            timerCoupon?.cancel()
            timerCoupon = null
            timerCoupon = Timer()
            // Seconds left, rounded down by integer division. Example: an end of 10:00:30 read at
            // 10:00:00 gives 30.
            var time = (rightDay.time - TimeUtils2.currentTimeMillis()) / 1000
            if (time >= 0) {
                val reTime = formatTime(time)
                couPonText = "券已减${
                    BigDecimal.valueOf(couponAmount.toLong()).divide(BigDecimal(100))
                }元 ${reTime}后失效"
                coupon_text.text = couPonText
                payConfirmDialog.setCouponInfo(couPonText)
            } else {
                timerCoupon?.cancel()
                timerCoupon = null
                productListPersenterK?.getProduct(intent)
            }

            // 每秒刷新优惠券剩余时间
            timerCoupon?.schedule(object :TimerTask(){
                override fun run() {
                    MainScope().launch(CoroutineExceptionHandler { coroutineContext, throwable ->
                        TvLogHelper.error("liming", "exception->" + throwable.message,throwable)
                    }) {
                        val time1 = (rightDay.time - TimeUtils2.currentTimeMillis()) / 1000
                        if (time1 >= 0) {
                            val reTime1 = formatTime(time1)
                            val text = "券已减${
                                BigDecimal.valueOf(couponAmount.toLong()).divide(BigDecimal(100))
                            }元 ${reTime1}后失效"
                            coupon_text.text = text
                            payConfirmDialog.setCouponInfo(text)
                        } else {
                            timerCoupon?.cancel()
                            timerCoupon = null
                            productListPersenterK?.getProduct(intent)
                        }
                    }
                }
            },1000,1000)
        }
    }

    private fun parseCashierStyleConfig(){
        try{
            val config = BootGuide.getBaseUrl("CASHIER_STYLE_CONFIG")
            if (config != null){
                val mRoot = JSONObject(config)
                val recordNo = mRoot.optJSONObject("recordNo")
                recordNoTextColor = recordNo.optString("color")
                recordNoTextSize = Setting.scale(recordNo.optInt("fontSize"))
                recordNoTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX,recordNoTextSize.toFloat())
                recordNoTextView?.setTextColor(Color.parseColor(recordNoTextColor))
                val copyright = mRoot.optJSONObject("copyright")
                copyrightTextColor = copyright.optString("color")
                copyrightTextSize = Setting.scale(copyright.optInt("fontSize"))
                copyRightsTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX,copyrightTextSize.toFloat())
                copyRightsTextView?.setTextColor(Color.parseColor(copyrightTextColor))
                val accountName = mRoot.optJSONObject("account")
                accountTextColor = accountName.optString("color")
                accountTextSize = Setting.scale(accountName.optInt("fontSize"))
                findViewById<TextView>(R.id.id_account_name)?.setTextSize(TypedValue.COMPLEX_UNIT_PX,accountTextSize.toFloat())
                findViewById<TextView>(R.id.id_account_name)?.setTextColor(Color.parseColor(accountTextColor))
                findViewById<TextView>(R.id.id_account_name1)?.setTextSize(TypedValue.COMPLEX_UNIT_PX,accountTextSize.toFloat())
                findViewById<TextView>(R.id.id_account_name1)?.setTextColor(Color.parseColor(accountTextColor))
                payConfirmStyle = mRoot.optJSONObject("payConfirm").optString("way")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onFocusChange(hasFocus: Boolean, arg: Any?, priceItem: ProductListItem?) {
        // The cast throws if an item reports a focus argument that is not a PricesEntity.
        val priceEntity = arg as PricesEntity
        if (hasFocus){
            // A new stamp makes every reply to earlier focus events stale in preScanSuccess.
            getTime = System.currentTimeMillis()
            productListPersenterK?.getProductPrices(arg,intent, expId ,getTime,mAllproducts)
        }else{
            priceItem?.closePayConfirmTip()
        }
    }

    /**
     * Must be called before products are requested, since every product and price request sends
     * this intent and failures report to this listener.
     */
    fun initData(root: View?, intent: Intent?, listener: PayCallback){
        this.root = root
        this.intent = intent
        this.listener = listener
        bottom_view.initData(intent)
        productNameLayout.listener = listener
    }

    /**
     * Timers are cancelled but not nulled; splash creates a new Timer only when the field is null.
     */
    fun destroy(){
        productListPersenterK = null
        timerLoginResult?.cancel()
        timerCoupon?.cancel()
    }

    override fun disMissListener(arg: Any?) {
        // Requests the price again after the dialog closes, with a fresh stamp so replies to
        // earlier requests are ignored.
        getTime = System.currentTimeMillis()
        productListPersenterK?.getProductPrices(arg,intent,expId,getTime,mAllproducts)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Key codes go through SystemConfig first, and only ACTION_DOWN events are handled here.
        val keyCode = SystemConfig.getInstance().getKeyCode(event)
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    //资费列表顶部上移时回到产品名称
                    if (price_list.hasFocus() && price_list.selectedPosition == 0) {
                        productNameLayout.requestDefaultFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (price_list.hasFocus()) {
                        // Down moves to the next focusable view inside the list, or to bottom_view
                        // from the last one, so focus cannot leave the list elsewhere.
                        val next = FocusFinder.getInstance()
                            .findNextFocus(price_list, price_list.findFocus(), View.FOCUS_DOWN)
                        if (next != null) {
                            next.requestFocus()
                            return true
                        }
                        bottom_view.requestFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left and right are consumed inside the list, so focus stays in it.
                    if (price_list.hasFocus()) {
                        return true
                    }
                    if (bottom_view.hasFocus()) {
                        // Consumed only when bottom_view has no further view to the left of the
                        // focused one, which keeps focus from leaving it leftwards.
                        return FocusFinder.getInstance()
                            .findNextFocus(bottom_view, bottom_view.findFocus(), View.FOCUS_LEFT) == null
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (price_list.hasFocus()) {
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Fills the grid with the chosen product's prices and then picks one to focus, which also
     * requests its price details.
     */
    override fun dataChange(defaultIndex: Int, prices: ProductsEntity, priceList: List<PricesEntity>) {
        TvLogHelper.debug("ProductListLayout", "dataChange: defaultIndex=${defaultIndex}")
        bottom_view.setProduct(prices)
        recordNoTextView?.text = prices.recordNo
        copyRightsTextView?.text = prices.copyright
        mCurProductsEntity = prices
        productChangeListener?.dataChange(prices)
        //清空适配器中的数据
        mAdapterList.forEach {
            it.clear()
        }
        //为适配器添加数据
        priceList.forEach {
            it.prdName = prices.name
        }
        mAdapterList.forEach {
            it.addAll(0,priceList)
        }
        // A non-negative defaultIndex selects and focuses that row directly; otherwise the price
        // under an open confirm dialog is restored, or the first price is focused.
        if(defaultIndex>=0){
            price_list.setSelectedPosition(defaultIndex)
            price_list.requestFocus()
        }else{
            if (lastFocusId .isNotEmpty()){
                val itemIndex = priceList.indexOfFirst {
                    it.id == lastFocusId
                }
                // Example: lastFocusId p2 with price ids p1 and p2 gives index 1, which is
                // selected and focused after 200 ms.
                if (itemIndex != -1 ){
                    try {
                        postDelayed({
                            price_list.setSelectedPosition(itemIndex)
                            price_list.requestFocus()
                            onFocusChange(true,
                                priceList[itemIndex],null)
                        },200)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }else{
                    // The price from the open dialog is no longer listed, so the first price is
                    // focused and the dialog closes with the already_buy_price toast.
                    onFocusChange(true,
                        priceList[0],null)
                    if(payConfirmDialog.isShowing) {
                        payConfirmDialog.closeConfirmDialog()
                        ToastUtil.createToastFromRes(context,
                            R.string.already_buy_price,Toast.LENGTH_LONG).show()
                    }
                }
            }else {
                onFocusChange(true,
                    priceList[0],null)
            }
        }
    }
    fun setVisible(i: Int){
        visibility = i
    }



    /**
     * Clicks are ignored while the confirm dialog is open or the item's buy tip is expanded, and
     * only continuous prices open the confirm step.
     */
    override fun onItemClick(arg: Any?, priceItem: ProductListItem?) {
        val pricesEntity = arg as PricesEntity
        if(payConfirmDialog.isShowing || priceItem?.getExpandBuyTipVisibility() == View.VISIBLE) return
        mCurSelectedPricesEntity = pricesEntity
        if (pricesEntity.ifContinued == true){
            popPayConfirm(pricesEntity,priceItem)
            uploadBuyMemberTVClickEvent(pricesEntity)
        }
    }

    /**
     * Shows the confirm step as a dialog or as an expanded tip depending on payConfirmStyle; both
     * paths add one confirm use for the price.
     */
    private fun popPayConfirm(priceEntity: PricesEntity, priceItem: ProductListItem?){
        val priceId = priceEntity.id
        val pid = priceEntity.prdId
        val payConfirmStrategy = PayConfirmController.getPayConfirmStrategyByPriceId(pid, priceId)

        if (payConfirmStyle == "box"){
            Log.i(TAG,"Box形式")
            val hint = if (payHint(priceEntity)) "请用微信扫码支付 " else "请扫码支付 "
            payConfirmDialog.setCouponInfo(couPonText)
            // Set before the dialog opens so a reload during it can restore focus; the dialog's
            // callback clears it.
            lastFocusId = priceEntity.id ?:""
            payConfirmDialog.showConfirmDialog(priceEntity, hint, mCurProductsEntity,payConfirmStrategy){
                lastFocusId = ""
            }
        }else{
            Log.i(TAG,"展开形式")
            // The expanded tip hides the block image; the menu key in onKeyClick can show it
            // again.
            blockQRCodeImg?.visibility = View.GONE
            priceItem?.showPayConfirmTip(payConfirmStrategy)
            /*确认码展开时的打点*/
            upLoadQrCodeView()
        }
        PayConfirmController.addPayConfirmUsedCountByPriceId(priceEntity.id)

    }
    fun payHint(pricesEntity: PricesEntity): Boolean {
        // True only for continuous prices when the flavor is not the one compared here.
        val isCoocaa = Libs.get().getFlavor() == "coocaa"
        return !isCoocaa && pricesEntity.ifContinued == true
    }

    override  fun onKeyClick(keyCode: Int,keyEvent: KeyEvent?, priceItem: ProductListItem?){
        // The menu key closes the tip and shows the block image again if the last clicked price
        // still needs its QR code covered.
        if (keyCode == KeyEvent.KEYCODE_MENU){
            priceItem?.closePayConfirmTip()

            val priceId = mCurSelectedPricesEntity?.id
            val pid = mCurSelectedPricesEntity?.prdId
            if (PayConfirmController.isNeedBlockPayQRCode(pid, priceId)) {
                if (!(blockQRCodeImg?.visibility == View.VISIBLE)) {
                    blockQRCodeImg?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Covers the QR code for a continuous price whose confirm uses are not used up, loading the
     * strategy's overPic and falling back to block_qr_code_img on failure. The view event is
     * tracked once the image loads, or at once when nothing is covered; with a null strategy the
     * image is shown and no event is tracked.
     */
    private fun processBlockQRCode(priceEntity: PricesEntity) {
        if (priceEntity.ifContinued == true) {  // 连续资费
            if (PayConfirmController.isNeedBlockPayQRCode(priceEntity.prdId,priceEntity.id)) {
                Log.i(TAG, "当前为连续资费且次数未用完, 需遮挡二维码")
                blockQRCodeImg?.visibility = View.VISIBLE

                val payConfirmStrategy = PayConfirmController.getPayConfirmStrategyByPriceId(priceEntity.prdId,priceEntity.id)
                if (payConfirmStrategy != null){
                    TvLogHelper.info("tag","overPic = ${payConfirmStrategy.overPic}")
                    ImageLoader.loadBitmap(IImageLoader.Builder<Bitmap>(blockQRCodeImg,context,payConfirmStrategy.overPic)
                        .setCallback(object : LoadCallback<Bitmap> {
                            override fun onSuccess(result: Bitmap?) {
                                blockQRCodeImg?.setImageBitmap(result)
                                upLoadQrCodeView()
                            }
                            override fun onFailed(result: Bitmap?) {
                                blockQRCodeImg?.setImageResource(R.drawable.block_qr_code_img)
                                upLoadQrCodeView()
                            }
                        }))
                }
            } else {
                blockQRCodeImg?.visibility = View.GONE
                upLoadQrCodeView()
            }
        } else{
            blockQRCodeImg?.visibility = View.GONE
            upLoadQrCodeView()
        }
    }

    private fun splash(loginEntity: LoginEntity) {
        // A missing or non-positive interval means no polling.
        val intervalTime = loginEntity.interval?:0
        if (intervalTime <= 0) return
        if (timerLoginResult == null) {
            timerLoginResult = Timer()
        }
        // Scheduling on a cancelled Timer throws IllegalStateException, so the field must be null
        // or live here; preScanSuccess nulls it before calling. Example: interval 5 runs the first
        // check after 5 s and then every 5 s.
        timerLoginResult?.schedule(object : TimerTask() {
            override fun run() {
                // A throwing tick only cancels the timer when the hosting activity is destroyed;
                // otherwise polling goes on.
                MainScope().launch(CoroutineExceptionHandler { _, it ->
                    (context as? FragmentActivity)?.let {
                        if (it.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                            timerLoginResult?.cancel()
                        }
                    }
                    TvLogHelper.error("liming", "exception->" + it.message, it)
                }) {
                    val tencentAccessInfo = loginEntity.device_code?.let { it1 -> UserCenterRequest.getTencentAccessInfo(it1) }
                    (LoginUtil.saveTencentToken(tencentAccessInfo))
                    (LoginUtil.setTencentAccount(tencentAccessInfo))
                    UserCenterUtils.loginEveryDay()
                    UserCenterUtils.getRecordList("2")
                    UserCenterManager.getInstance().updateLoginState()
                    // The timer stops after the first tick whose block finishes without throwing.
                    timerLoginResult?.cancel()
                }
            }
        }, intervalTime * 1000L, intervalTime * 1000L)
    }

    private fun upLoadQrCodeView()
    {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        // The category depends on whether the user is logged in when the QR code is shown.
        sensorTarget?.putValue("codeategory",if (UCUtils.isLogined()) "付费" else "登录")
        sensorTarget?.trackEvent("codeView")
    }

    private fun uploadBuyMemberTVClickEvent(priceEntity: PricesEntity)
    {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        val jsonObject = JSONObject()
        jsonObject.put("productCode",priceEntity.prdId)
        jsonObject.put("productName",mCurProductsEntity?.name)
        jsonObject.put("priceName",priceEntity.name)
        jsonObject.put("priceCode",priceEntity.id)
        jsonObject.put("buttonName","二次选择资费")
        sensorTarget?.trackEvent("buyMemberTVClick",jsonObject)
    }

    /**
     * Cancels and nulls both timers before reloading, so a countdown or polling from the previous
     * product cannot run on; the strategy fetch happens on every path.
     */
    fun getProduct() {
        timerLoginResult?.cancel()
        timerCoupon?.cancel()
        timerLoginResult = null
        timerCoupon = null
        productListPersenterK?.getProduct(intent)

        // Coupon data is requested only after useCouponDialog, while logged in and with
        // BossNotifier ready; the context must be a FragmentActivity, or the cast throws.
        if (couponDialogPersenterK != null && UCUtils.isLogined() && BossNotifier.isReady() && context != null) {
            // When the activity is neither STARTED nor RESUMED, the coupon request is skipped but
            // the strategy is still fetched.
            if ((context as FragmentActivity).lifecycle.currentState != Lifecycle.State.STARTED
                    && (context as FragmentActivity).lifecycle.currentState != Lifecycle.State.RESUMED) {
                PayConfirmController.fetchPayConfirmStrategy()
                return
            }
            couponDialogPersenterK?.onProgress(0, SystemUtils.getVersionName(context),SystemUtils.getVersionCode(context).toString())
        }
        PayConfirmController.fetchPayConfirmStrategy()
    }

    /**
     * Stays null until useCouponDialog, so getProduct requests no coupon data before that call.
     */
    private var couponDialogPersenterK:ProgressCallback? = null  //获取优惠券相关数据

    // 使用优惠券弹窗
    fun useCouponDialog(){
        couponDialogPersenterK = CouponDialogPersenterK(this)
    }

    fun requestBottomFocus() {
        bottom_view.requestFocus()
    }

    fun requestDefaultFocus() {
        productNameLayout.requestDefaultFocus()
    }

    fun savePayConfirmCount() {
        PayConfirmController.savePayConfirmCountEveryPrice()
    }
}
