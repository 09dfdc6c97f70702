/*
 * A TV pay-page widget that lists the prices of the first product in a bound config in a leanback
 * vertical grid, shows a QR code for paying or logging in, and keeps a coupon countdown and a
 * confirm overlay up to date. bindProductConfig stops both timers, applies style colours and
 * images, refills the grid, then restores selection or focus after 200 ms. A price item that gains
 * focus calls viewModel.preScan and updates the price text. Three flows collected in initView
 * drive the QR layout: a pay code, a login code with timed polling, and access info that completes
 * login and stops both timers. The context is cast to FragmentActivity and LifecycleOwner, so it
 * must be both.
 */
package com.renrofen.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.ViewModelExtensions
import com.renrofen.TimeUtils2
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.v2.Pay.DZPriceItem
import com.renrofen.plugin.usercenter.v2.Pay.DZProduct
import com.renrofen.plugin.usercenter.v2.Pay.DZProductConfig
import com.renrofen.plugin.usercenter.v2.Pay.DZStyleConfig
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.ToastUtil
import java.text.SimpleDateFormat
import java.util.Observable
import java.util.Observer
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.math.BigDecimal
import org.json.JSONObject

class DZListLayout constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ItemFocusListener, Observer, ItemClickListener {

    /**
     * Receives onDismiss2 when a pre-scan returns error code 62001 or when the coupon countdown
     * runs out.
     */
    private var listener: LoginStateListener? = null

    /**
     * Supplies extras read here (productPriceFocusId, pageType, l_extInfo and the sensor page
     * fields) and receives channelCode. It is also passed to preScan and to the presenter, and
     * stays null until attachListener runs.
     */
    private var intent: Intent? = null

    /**
     * Periodic device-code polling timer; it is cancelled on rebind, on login success, on
     * cancelTimers, or from its own task once logged in.
     */
    private var loginPollTimer: Timer? = null
    /**
     * Coupon countdown timer whose task ticks every second; it is replaced on each countdown start
     * and cleared when the coupon has no amount or has expired.
     */
    private var couponTimer: Timer? = null

    /**
     * Price list of the first product only; grid positions index into it, so it must match what
     * the adapter holds.
     */
    private var priceItems: List<DZPriceItem>? = null
    private var styleConfig: DZStyleConfig? = null

    private var product: DZProduct? = null

    /**
     * Activity-scoped view model, created on first use, so the collectors, the polling task and
     * every preScan call share one instance.
     */
    private val viewModel by lazy {
        ViewModelExtensions.activityViewModel(context as FragmentActivity, DZPayViewModel::class.java)
    }

    private var productConfig: DZProductConfig? = null
    /**
     * Grows by one adapter each time setupPriceGrid runs; bindProductConfig clears all of them
     * before adding, and then fills every one with the same list.
     */
    private val adapters = arrayListOf<ArrayObjectAdapter>()
    private val observable = DZObservable()
    /**
     * Stops both timers so no polling or countdown task keeps running after the page is left; the
     * listener and the bound data are kept.
     */
    fun cancelTimers() {
        loginPollTimer?.cancel()
        loginPollTimer = null
        couponTimer?.cancel()
        couponTimer = null
    }
    /**
     * Must run before bindProductConfig, because init inflates the view while intent is still null
     * and the extras are only read during binding.
     */
    fun attachListener(intent: Intent?,listener: LoginStateListener) {
        this.listener = listener
        this.intent = intent
    }

    /**
     * Called once from init; it inflates the layout and starts collecting the view model flows for
     * the lifetime of the activity's lifecycle scope.
     */
    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.dz_list_layout, this, true)

        findViewById<VerticalGridView>(R.id.price_list)?.addOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // The selection callback can fire before any config is bound; with no list yet
                // there is nothing to announce.
                val priceItems = priceItems ?: return
                if (priceItems.isNotEmpty()) {
                    observable.notifyChange(
                        DZObservable.DZItemChange(priceItems[position])
                    )
                }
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

        (context as LifecycleOwner).lifecycleScope.launch {
            // Null is skipped as the flow's empty state; error code 0 with a QR URL shows a pay
            // code, 62001 dismisses through the listener, and any other code hides the QR layout
            // and shows the error message.
            viewModel.preScanEntity.collect {
                if (it == null) return@collect
                if (it.errorCode == 0) {
                    it.response?.qrCodeUrl?.let { qrCodeUrl ->
                        findViewById<QRCodeLayout>(R.id.qrCodeLayout).visibility = View.VISIBLE
                        findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(qrCodeUrl)
                        trackCodeView()
                    }
                } else if (it.errorCode == 62001) {
                    listener?.onDismiss2()
                } else {
                    findViewById<QRCodeLayout>(R.id.qrCodeLayout).visibility = View.INVISIBLE
                    ToastUtil.showToastText(context, it.errorMessage)
                }
            }
        }
        (context as LifecycleOwner).lifecycleScope.launch {
            viewModel.loginEntity.collect {
                if (it == null) return@collect
                // A login entity without a verification URI is ignored, so no login code is shown
                // and no polling starts.
                it.verification_uri?.let { verificationUri ->
                    findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(verificationUri)
                    trackCodeView()
                    findViewById<QRCodeLayout>(R.id.qrCodeLayout).visibility = View.VISIBLE
                    // Polling runs until the access info flow emits, the user is logged in, or a
                    // rebind cancels it.
                    startLoginPolling(it)
                }
            }
        }
        (context as LifecycleOwner).lifecycleScope.launch {
            // A non-null value means login finished: the token and account are saved, login-state
            // updates run, and both timers stop so polling ends and the countdown restarts only on
            // the next price text update.
            viewModel.tencentAccessInfo.collect {
                if (it == null) return@collect
                LoginUtil.saveOwnerToken(it)
                LoginUtil.setTencentAccountInfo(it)
                UserCenterUtils.loginEveryDay()
                UserCenterUtils.getRecordList("2")
                UserCenterManager.getInstance().updateLoginState()
                loginPollTimer?.cancel()
                loginPollTimer = null
                couponTimer?.cancel()
                couponTimer = null
            }
        }

    }

    /**
     * The interval is in seconds; for example, an interval of 5 gives a first poll after 5000 ms
     * and then one every 5000 ms. A null or non-positive interval disables polling.
     */
    private fun startLoginPolling(loginEntity: LoginEntity) {
        val interval = loginEntity.interval ?: 0
        if (interval <= 0) return
        // Any earlier polling stops first, so only the latest device code is polled.
        loginPollTimer?.cancel()
        loginPollTimer = Timer()
        val timer = loginPollTimer ?: return
        timer.schedule(object : TimerTask() {
            override fun run() {
                // This runs on the Timer thread, not the main thread; once logged in it cancels
                // itself, and otherwise it asks for the login result with the device code.
                if (UCUtils.isLogined()) {
                    loginPollTimer?.cancel()
                    loginPollTimer = null
                } else {
                    loginEntity.device_code?.let { viewModel.getTencentLoginResult(it) }
                }
            }

        }, interval * 1000L, interval * 1000L)
    }

    /**
     * A click counts as a confirm only for items flagged ifContinued while the confirm overlay is
     * showing. The overlay is hidden, the per-day and per-session counts go up, and a click event
     * is tracked; any other click does nothing here.
     */
    override fun onItemClick(item: Any?, position: DZListItem?) {
        val data = item as DZPriceItem
        if (data.ifContinued == true) {
            val payConfirmImg = findViewById<ImageView>(R.id.pay_confirm_img)
            if (payConfirmImg.visibility == View.VISIBLE) {
                payConfirmImg.visibility = View.GONE

                setConfirmNum(data.id)
                trackBuyClick(data)
            }
        }
    }

    /**
     * Uses item spacing from R.dimen.height_12px. java.util.Observable keeps one registration per
     * observer, so repeated binds do not register this view twice.
     */
    private fun setupPriceGrid(gridView: VerticalGridView?, presenter: Presenter) {
        val space = context.resources.getDimensionPixelSize(R.dimen.height_12px)
        gridView?.setItemSpacing(space)
        val adapter = ArrayObjectAdapter(presenter)
        val bridgeAdapter = ItemBridgeAdapter(adapter)
        gridView?.adapter = bridgeAdapter
        adapters.add(adapter)
        observable.addObserver(this)
    }

    /**
     * Acts only when an item gains focus: it refreshes the confirm overlay, notifies observers,
     * requests a new pre-scan for that price and updates the price text. Losing focus changes
     * nothing.
     */
    override fun onFocusChanged(hasFocus: Boolean, item: Any?, position: DZListItem?) {
        val data = item as DZPriceItem
        if (hasFocus) {
            updateConfirmImage(item)
            observable.notifyChange(
                DZObservable.DZItemChange(item)
            )
            viewModel.preScan(item, intent, productConfig)
            setPriceText(item)
        }
    }

    override fun update(o: Observable?, arg: Any?) {

    }

    /**
     * Confirms counted in memory for the life of this view, keyed by price id; it starts empty
     * each time the view is created.
     */
    private val confirmCounts: MutableMap<String?, Int?> = mutableMapOf()

    init {
        initView()
    }

    // 当日确认次数与本次确认次数均未达到上限时才允许显示确认图
    private fun isConfirmAllowed(id: String?): Boolean {
        val spData = StorageManager.getConfig()
        val key = DateUtils.formatCompactDate(TimeUtils2.currentTimeMillis()
            .toLong()) + "confirmNum" + id
        val confirmNum = spData.getInt(key, 0)
        val confirmTimesDay = styleConfig?.qrcode?.confirmTimesDay ?: 0
        val ifbelow = confirmNum < confirmTimesDay
        val sessionConfirmNum = if (id == null) 0 else confirmCounts[id] ?: 0
        val confirmTimes = styleConfig?.qrcode?.confirmTimes ?: 0
        val result = ifbelow && sessionConfirmNum < confirmTimes
        return result
    }


    /**
     * Adds one to both the in-memory session count and the stored count for today under the same
     * date-based key that isConfirmAllowed reads.
     */
    private fun setConfirmNum(id: String?) {
        val key = id ?: ""
        confirmCounts[key] = (confirmCounts[key] ?: 0) + 1
        TvLogHelper.debug("confirmMap: $confirmCounts")
        val spData = StorageManager.getConfig()
        val key2 = DateUtils.formatCompactDate(TimeUtils2.currentTimeMillis()
            .toLong()) + "confirmNum" + id
        val currentNum = spData.getInt(key2, 0)
        spData.put(key2,currentNum + 1)
    }

    /**
     * Rebinding stops both timers before any UI changes, so a countdown or polling task from the
     * previous config cannot keep running against the new one.
     */
    fun bindProductConfig(
        productConfig: DZProductConfig?,
        styleConfig: DZStyleConfig?,
        headLayout: DZHeadLayout?
    ) {
        // Holds activity focus while the adapters are cleared, so focus does not fall elsewhere
        // when the focused item is removed.
        if (hasFocus()) {
            KeepFocusUtil.keepActivityFocus(context)
        }
        couponTimer?.cancel()
        couponTimer = null
        loginPollTimer?.cancel()
        loginPollTimer = null
        priceItems = productConfig?.productList?.getOrNull(0)?.priceList
        product = productConfig?.productList?.getOrNull(0)?.product
        this.productConfig = productConfig
        this.styleConfig = styleConfig
        intent?.putExtra("channelCode", productConfig?.channelCode)
        findViewById<ImageView>(R.id.qr_img).apply {
            loadImageInto(this, styleConfig?.qrcode?.bgImage)
        }
        findViewById<ImageView>(R.id.couponbg).apply {
            loadImageInto(this, styleConfig?.qrcode?.couponImage)
        }

        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse, so
        // each configured colour must be in a format it accepts.
        styleConfig?.qrcode?.bottomTxtColor?.let {
            findViewById<TextView>(R.id.price_hint_1).setTextColor(Color.parseColor(it))
            findViewById<TextView>(R.id.price_hint_2).setTextColor(Color.parseColor(it))
            findViewById<TextView>(R.id.account).setTextColor(Color.parseColor(it))
            findViewById<TextView>(R.id.copyright).setTextColor(Color.parseColor(it))
            findViewById<TextView>(R.id.recordNo).setTextColor(Color.parseColor(it))
        }
        styleConfig?.qrcode?.couponTxtColor?.let {
            findViewById<TextView>(R.id.coupon_text).setTextColor(Color.parseColor(it))

        }
        styleConfig?.qrcode?.bottomPriceColor?.let {
            findViewById<TextView>(R.id.price_text).setTextColor(Color.parseColor(it))
        }

        findViewById<TextView>(R.id.account).text = productConfig?.productList?.getOrNull(0)?.product?.account ?: ""
        findViewById<TextView>(R.id.recordNo).text = productConfig?.productList?.getOrNull(0)?.product?.recordNo ?: ""
        findViewById<TextView>(R.id.copyright).text = productConfig?.productList?.getOrNull(0)?.product?.copyright ?: ""

        // A requested price id selects its row once; the extra is then emptied so later rebinds do
        // not jump back to it.
        val priceFocusId = intent?.getStringExtra("productPriceFocusId")
        val index = priceItems?.indexOfFirst { it.id == priceFocusId }?.takeIf { it >= 0 }
        if (index != null && index >= 0) {
            findViewById<VerticalGridView>(R.id.price_list).selectedPosition = index
            intent?.putExtra("productPriceFocusId", "")
        }

        // The selection is read before the adapters are cleared, so the same row can be selected
        // again after they are refilled.
        val focusPosition = findViewById<VerticalGridView>(R.id.price_list).selectedPosition
        adapters.forEach { it.clear() }
        // With no config or no products the grid stays empty and the method returns here, after
        // the timers have been stopped and the style applied.
        if (productConfig == null || productConfig.productList.isNullOrEmpty()) return
        MemberCenterSensorUtils.trackProductView(
            context,
            product,
            intent?.getStringExtra("pageType") ?: "",
            intent?.getStringExtra("sensor_param_for_re_page_id"),
            intent?.getStringExtra("sensor_param_for_re_page_name"),
            intent?.getStringExtra("l_extInfo")
        )
        setupPriceGrid(
            findViewById<VerticalGridView>(R.id.price_list),
            DZPresenter(
                intent,
                observable,
                this,
                2,
                styleConfig,
                this
            ))
        // Every adapter gets the first product's price list, which is the same list assigned to
        // priceItems above.
        adapters.forEach { it.addAll(0, productConfig.productList[0].priceList) }
        // The 200 ms delay lets the grid lay out the new items. If the header has focus, focus
        // stays there and the saved row (or the first price when the saved row is out of range) is
        // pre-scanned directly. Otherwise the grid selects the saved row and requests focus
        // instead of calling preScan here.
        postDelayed({
            if (headLayout != null && headLayout.hasFocus()) {
                // Guards against a saved position from a longer, earlier list.
                if (focusPosition >= 0 && focusPosition < productConfig.productList[0].priceList.size) {
                    findViewById<VerticalGridView>(R.id.price_list).post {
                        findViewById<VerticalGridView>(R.id.price_list).selectedPosition =
                            focusPosition
                        val priceItem = productConfig.productList[0].priceList[focusPosition]
                        viewModel.preScan(priceItem, intent, productConfig)
                        setPriceText(priceItem)
                    }
                } else {
                    productConfig.productList.getOrNull(0)?.priceList?.getOrNull(0)?.let {
                        viewModel.preScan(it, intent, productConfig)
                        setPriceText(it)
                    }
                }
            } else {
                findViewById<VerticalGridView>(R.id.price_list).post {
                    findViewById<VerticalGridView>(R.id.price_list).selectedPosition =
                        focusPosition
                    findViewById<VerticalGridView>(R.id.price_list).requestFocus()
                }
            }
        }, 200)
    }

    /**
     * The code category reports whether the user is already logged in, so paid and login QR codes
     * can be told apart.
     */
    private fun trackCodeView() {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.putValue(
            "codeategory",
            if (UCUtils.isLogined()) "付费" else "登录"
        )
        sensorTarget?.trackEvent("codeView")
    }

    /**
     * Amounts are in cents. For example, priceDiscount 2990 and couponAmount 500 give 2490, shown
     * as "24.9"; a result below 0 is shown as "0".
     */
    private fun setPriceText(priceItem: DZPriceItem) {
        val priceDiscount = priceItem.priceDiscount?:0
        val couponAmount = priceItem.couponAmount?:0
        val realPrice = priceDiscount - couponAmount

        // A coupon shows its frame, starts the countdown and uses the tighter margins; with no
        // coupon the frame is hidden, the countdown stops and wider margins are used.
        if (couponAmount > 0) {
            findViewById<FrameLayout>(R.id.couponfl).visibility = View.VISIBLE
            startCouponCountdown(couponAmount,priceItem.couponExpTime?:"")
            findViewById<TextView>(R.id.account).apply {
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = toPixelSize(R.dimen.height_1px)
                }
            }
            findViewById<LinearLayout>(R.id.ll_price).apply {
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = toPixelSize(R.dimen.height_14px)
                }
            }
        } else {
            findViewById<FrameLayout>(R.id.couponfl).visibility = View.INVISIBLE

            couponTimer?.cancel()
            couponTimer = null

            findViewById<TextView>(R.id.account).apply {
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = toPixelSize(R.dimen.height_16px)
                }
            }
            findViewById<LinearLayout>(R.id.ll_price).apply {
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = toPixelSize(R.dimen.height_34px)
                }
            }
        }

        findViewById<TextView>(R.id.price_text).text = formatPrice(if(realPrice >= 0) realPrice else 0)
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun startCouponCountdown(couponAmount: Int, couponExpTime: String) {
        if(couponExpTime.isEmpty()) return
        val endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(couponExpTime)
        couponTimer?.cancel()
        couponTimer = Timer()
        // Whole seconds left; for example, an expiry 90.5 s from now gives 90.
        val remaining = (endTime.time - TimeUtils2.currentTimeMillis().toLong()) / 1000
        if (remaining >= 0) {
            val remainingTimeStr = formatRemainingTime(remaining)
            // The coupon amount is in cents, so 500 is shown as 5.
            val text = "券已减${BigDecimal.valueOf(couponAmount.toLong()).divide(BigDecimal(100))}元 ${remainingTimeStr}后失效"
            findViewById<TextView>(R.id.coupon_text).apply {
                this.text = text
            }
        } else {
            // The timer is cleared before the schedule call below, and the safe call then skips
            // scheduling, so an expired coupon never ticks.
            couponTimer?.cancel()
            couponTimer = null
            listener?.onDismiss2()
        }
        couponTimer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread, so each tick launches on the main
                // dispatcher to touch views; errors are logged by the exception handler and do not
                // reach the Timer thread.
                MainScope().launch(CoroutineExceptionHandler { _, exception ->
                    TvLogHelper.error("dev_user","exception->${exception.message}", exception)
                }) {
                    val remaining = (endTime.time - TimeUtils2.currentTimeMillis().toLong()) / 1000
                    if (remaining >= 0) {
                        val remainingTimeStr = formatRemainingTime(remaining)
                        val text = "券已减${BigDecimal.valueOf(couponAmount.toLong()).divide(BigDecimal(100))}元 ${remainingTimeStr}后失效"
                        findViewById<TextView>(R.id.coupon_text).apply {
                            this.text = text
                        }
                    } else {
                        couponTimer?.cancel()
                        couponTimer = null
                        listener?.onDismiss2()
                    }
                }
            }
        }, 1000, 1000)
    }

    private fun trackBuyClick(priceItem: DZPriceItem) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        val sensorJson = JSONObject()
        sensorJson.put("buttonName", "二次选择资费")
        sensorJson.put("scene", "SOcashierPage_expensesArea")
        sensorJson.put("actionID", "")
        sensorJson.put("actiontype", "")
        sensorJson.put("contentType", "")
        sensorJson.put("priceDiscount", priceItem.priceDiscount)
        sensorJson.put("LinkAddress", "")
        sensorJson.put("priceName", priceItem.name)
        sensorJson.put("priceCode", priceItem.id)
        sensorJson.put("productCode", priceItem.prdId)
        sensorJson.put("triggerType", "点击")
        sensorJson.put("tacticMsg", "")
        sensorJson.put("currentPageType", "定制收银台")
        sensorJson.put("extInfo", intent?.getStringExtra("l_extInfo") ?: "")
        sensorTarget?.trackEvent("buyMemberTVClick", sensorJson)
    }

    /**
     * Whole days are reported when there are any. For example, 200000 s gives 3333 minutes, 55
     * hours and 2 days, so the text is "2天". Less than a day goes to DateUtils.formatDuration with
     * the original seconds.
     */
    private fun formatRemainingTime(remainingTime: Long): String {
        var remainingTimeStr = ""

        // 计算天数和小时数
        var remainingSeconds = remainingTime.toInt()
        val minutes = if (remainingSeconds > 60) (remainingSeconds / 60) else 0
        remainingSeconds %= 60

        val hours = if (minutes > 60) (minutes / 60) else 0
        // Days count only once hours pass 23; for example, exactly 86400 s gives 24 hours and so 1
        // day.
        val days = if (hours > 23) (hours / 24) else 0
        val hoursRemainder = hours % 24

        // 根据不同的时间差生成对应的描述
        remainingTimeStr = if (days > 0) {
            "${days}天"
        } else {
            DateUtils.formatDuration(remainingTime)
        }


        return remainingTimeStr
    }

    /**
     * The overlay shows only for ifContinued items when confirms are enabled in the style and both
     * limits allow another confirm; in every other case it is removed from the layout. The bitmap
     * loads asynchronously, and a failed load leaves the view visible with whatever image it
     * already had.
     */
    private fun updateConfirmImage(data: DZPriceItem?) {
        if(data?.ifContinued == true){
            if (styleConfig?.qrcode?.confirmEnable == true && isConfirmAllowed(data.id)) {
                findViewById<ImageView>(R.id.pay_confirm_img).apply {
                    visibility = View.VISIBLE
                    var builder = IImageLoader.Builder<Bitmap>(this, this@DZListLayout.context, styleConfig?.qrcode?.confirmImage)
                    ImageLoader.loadBitmap(builder.setCallback(object : LoadCallback<Bitmap> {
                        override fun onFailed(resource: Bitmap?) {

                        }

                        override fun onSuccess(resource:  Bitmap?) {
                            findViewById<ImageView>(R.id.pay_confirm_img).apply {
                                setImageBitmap(resource)
                            }
                        }
                    }))
                }
            } else {
                findViewById<ImageView>(R.id.pay_confirm_img).visibility = View.GONE
            }
        } else {
            findViewById<ImageView>(R.id.pay_confirm_img).visibility = View.GONE
        }
    }

    /**
     * Converts cents to a plain decimal string, such as 2500 to "25" and 2490 to "24.9".
     */
    private fun formatPrice(price: Int): String = BigDecimal.valueOf(price.toLong()).divide(BigDecimal(100)).toString()

    private fun toPixelSize(id: Int) = resources.getDimensionPixelSize(id)

    companion object {
        private const val TAG = "DZListLayout"
    }

    /**
     * The image view is made visible only after a successful load; a failed load leaves its
     * visibility as it was.
     */
    private fun loadImageInto(imageView: ImageView, url: String?) {
        val builder = IImageLoader.Builder<Drawable>(imageView, imageView.context, url)
        ImageLoader.loadImage(
            builder.setCallback(object : LoadCallback<Drawable> {
                override fun onFailed(resource: Drawable?) {
                }

                override fun onSuccess(resource: Drawable?) {
                    imageView.apply {
                        visibility = View.VISIBLE
                    }
                }
            })
        )
    }
}
