/*
 * Runs a pay-per-view order screen: it loads the price of the content named in the launch intent,
 * shows the price lines and offers, and then shows a login QR code or a payment QR code depending
 * on login state. Loading starts in onLoginStateChange or onResume, which call the presenter's
 * getPoint; the loaded data comes back through onPayInfoLoaded, which binds the prices and then
 * asks for a pay QR code when the user is logged in or a login QR code when not. The remaining
 * PointOrderView callbacks take the presenter's results: the ticket check may go through
 * TicketWaitCallback, and the pre-order, order and login results follow from it. Fields set by
 * bindPriceInfo (price, priceId, priceName, duration, tips) are read later by buildPayRequestBody,
 * the click tracking and the success dialog, so prices must be bound before any of those run. Two
 * java.util.Timer instances poll the login state and the payment state, and onDestroy cancels
 * both.
 */
package com.renrofen.user.v2

import com.renrofen.plugin.usercenter.v2.LoginActivity
import com.renrofen.plugin.usercenter.v2.TimeUtil
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.garrora.ai21.bean.PayAuthChannelColRequest
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ExterPayBean
import com.renrofen.cms.bean.TicketWaitBean
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.player2.NavigationStateManager as NavigationManager
import com.renrofen.gson.Gson
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.uc.ITicketsWaitCallBack
import com.renrofen.libs.uc.TicketWaitResponse
import com.renrofen.model.CityCodeManager
import com.renrofen.libs.util.SystemUtils as AppInfoUtil
import com.renrofen.utils.RxBus as PayCache
import com.renrofen.utils.ToastUtil
import com.renrofen.utils.VersionUtils as VersionUtil
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.v2.Pay.PointPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.presenter.PayPresenter
import com.renrofen.plugin.usercenter.v2.presenter.PointOrderPersenterK
import com.renrofen.plugin.usercenter.v2.presenter.PointOrderView
import com.renrofen.plugin.usercenter.v2.view.CommonDialog
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import com.renrofen.provider.HostProviders
import com.renrofen.provider.TicketManager
import com.renrofen.provider.impl.UserProvider
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.uc.service.common.UCUtils

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

/**
 * Acts as the presenter's view and as a listener on the host's user provider, so both the pay flow
 * and login-state changes drive this one screen.
 */
@NBSInstrumented
class PointOrderActivity : BaseActivity(), PointOrderView, UserProvider.LoginStateListener {

    /**
     * Nullable because onDestroy clears it; calls made through presenter?. from timer tasks that
     * fire after that then do nothing.
     */
    var presenter: PayPresenter? = null
    val tag = "PointOrderActivity"
    /**
     * Scheduled in onLoginQrCode to poll the login result, and cancelled on login success, on an
     * order result and in onDestroy.
     */
    var loginTimer: Timer? = null
    /**
     * Scheduled in onPreScanResult to repeat requestPayQrCode every five seconds once a pay QR
     * code is shown.
     */
    var payTimer: Timer? = null
    /**
     * Set when the user leaves for the member center, so onResume reloads the price once on return
     * and then clears the flag.
     */
    var needsRefresh: Boolean = false

    /**
     * Built on the first call to showPaySuccessDialog and reused after that; its message text is
     * fixed when it is built.
     */
    var dialog: CommonDialog? = null
    /**
     * The amount charged, set by bindPriceInfo and sent as priceDTO.price; formatPrice shows it
     * divided by 100.
     */
    var price: Int? = null
    /**
     * Taken from the first price entry of a PointPriceEntity and reported with every button-click
     * event.
     */
    var priceId:String? = null
    var priceName: String? = null
    /**
     * Counted in hours: formatDuration adds it to the current time with Calendar.HOUR to get the
     * expiry date.
     */
    var duration: Long? = 0

    var extras: Bundle? = null

    var userProvider: UserProvider? = null
    /**
     * Starts at -1 so that the first login-state callback, whether 0 or 1, always differs and
     * triggers a price load.
     */
    var loginState = -1
    var bgImage: ImageView? = null

    /**
     * Raw tip text in the form "first|second", with [ ] marking highlighted words;
     * showPaySuccessDialog rebuilds the ticket message from it.
     */
    var tips: String = ""

    /**
     * In "payChannelOnly" mode the value "4" shows a working buy button; any other value only
     * makes the button visible.
     */
    var payChannel: String? = null // 支付通道

    /**
     * Read from the "vipSource" extra, defaulting to -1; the value 1 selects a separate pricing
     * branch in bindPriceInfo and a shorter request body in buildPayRequestBody.
     */
    var vipSource = -1

    /**
     * Both timers and the extras bundle are set up before initView, because initView reads
     * vipSource from extras and registers the login listener whose callbacks use the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(PointOrderActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_order)
        loginTimer = Timer()
        payTimer = Timer()
        extras = intent.extras

        findViewById<TextView>(R.id.login).setOnClickListener { v -> onLoginClick(v) }
        // Created before initView registers the login listener, so a later state callback that
        // calls dispatchIntent has a presenter to call.
        presenter = PointOrderPersenterK(this)

        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Underlines the agreement link and wires it up; in "payChannelOnly" mode it also exposes the
     * member button before any price has been loaded.
     */
    private fun initClickListeners() {
        findViewById<TextView>(R.id.uc_member_tv_agreement).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.uc_member_tv_agreement).setOnClickListener { view ->
            onAgreementClick(
                view
            )
        }
        if ("payChannelOnly" == intent.getStringExtra("from")) {
            // Only channel "4" gets a click handler here, with no product code or product ids;
            // otherwise the button is only made visible and keeps whatever listener it already
            // has.
            if (!TextUtils.isEmpty(payChannel) && TextUtils.equals(payChannel, "4")) {
                showBuyButton(null, null)
            } else {
                findViewById<TextView>(R.id.uc_member_btn_products).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opens the membership agreement page in SpecialActivity; "isTx" is added only when payChannel
     * is set.
     */
    private fun onAgreementClick(view: View?) {
        try {
            trackButtonClick("会员协议")
            var toH5Page = true
            val intent = Intent()
            if (!TextUtils.isEmpty(payChannel)) {
                intent.putExtra("isTx", true)
            }

            // H5离线与原生兼容
            val weexUrl = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX");
            val h5Url = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP");
            // When offline pages are not supported but a WEEX protocol URL is configured, the user
            // gets a toast and no page opens; past this check toH5Page is always true.
            if (!AppInfoUtil.isOfflineSupported() && !TextUtils.isEmpty(weexUrl)) {
                ToastUtil.makeTextRes(this, R.string.not_support_offline_type, Toast.LENGTH_LONG).show();
                toH5Page = false;
                return;
            }
            intent.putExtra("IS_H5", toH5Page);
            // The H5 URL is opened with a fixed query that names the page and marks the cashier
            // screen as the source.
            intent.putExtra("action_uri", h5Url + "?page=protocol&source=收银台");
            intent.setClass(this, SpecialActivity::class.java);
            if (toH5Page) {
                startActivity(intent);
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Single entry point for (re)loading price info from the launch intent; the presenter answers
     * through onPayInfoLoaded.
     */
    private fun dispatchIntent() {
        presenter?.getPoint(intent)
    }

    /**
     * True only when the "contentType" extra is "TX-PS" or "PS"; such content shows the two tip
     * lines in place of the computed expiry date and goes through the ticket check in
     * onTicketCheck.
     */
    private val isPsContent: Boolean
        private get () {
            var status = false
            try {
                val type = intent.getStringExtra("contentType")
                if ("TX-PS" == type || "PS" ==type) {
                    status = true
                }
            } catch (e: Exception) {
                // ignore
            }
            return status
        }

    /**
     * Adds a "fow" entry to the activity's own extras bundle before passing it to the login
     * screen; when the launch had no extras, null is passed.
     */
    private fun onLoginClick(view: View?) {
        trackButtonClick("登录")
        extras?.putString("fow","/YSvip?")
        ActivityLauncher.startActivity(LoginActivity::class.java.name,extras)
    }

    /**
     * Reports a "buyMemberTVView" event for the loaded product. TencentProducts gives no product
     * code and uses the title as the name; a PointPriceEntity gives its id and its name, or the
     * title when the name is empty; any other data leaves both empty.
     */
    private fun trackBuyView(data: Any?) {
        try {
            val contentType = intent.getStringExtra("contentType")
            val contentId = intent.getStringExtra("contentId")
            val trySeeEnd = intent.getBooleanExtra("trySeeEnd", false)
            // When the trial viewing has ended, the series name is sent empty.
            val seriesName = if (trySeeEnd) "" else intent.getStringExtra("title")
            var productName: String?
            var productCode: String? = ""
            if (data is TencentProducts) {
                productCode = ""
                productName = intent.getStringExtra("title")
            } else if (data is PointPriceEntity) {
                productCode = data.response.id //id
                productName = if (data.response.name.isNullOrEmpty()) {
                    intent.getStringExtra("title")
                } else {
                    data.response.name
                }
            } else {
                productName = ""
            }
            val sensorTarget = SensorDataSdk.getSensorTarget(this)
            // Without a sensor target no event is sent.
            if (sensorTarget == null) {
                return
            }
            // Every value is turned from null or empty into "" before it is sent.
            sensorTarget.putValue("substanceid", if (contentId.isNullOrEmpty()) "" else contentId)// "节目或者专辑ID"
            sensorTarget.putValue("substancename", if (seriesName.isNullOrEmpty()) "" else seriesName)//节目或者专辑名称
            sensorTarget.putValue("contentType", if (contentType.isNullOrEmpty()) "" else contentType)// 节目或者专辑类型
            sensorTarget.putValue("productName", if (productName.isNullOrEmpty()) "" else productName)// 商品名称
            sensorTarget.putValue("productCode", if (productCode.isNullOrEmpty()) "" else productCode)// 商品code
            sensorTarget.trackEvent("buyMemberTVView")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the member button's label and visibility and replaces its click listener, so the latest
     * call decides which product code and ids the member center receives.
     */
    private fun showBuyButton(productCode: String?, productPrds: String?) {
         findViewById<TextView>(R.id.uc_member_btn_products).text = "开通VIP会员"
         findViewById<TextView>(R.id.uc_member_btn_products).visibility = View.VISIBLE
         findViewById<TextView>(R.id.uc_member_btn_products).setOnClickListener {
             view -> onMemberButtonClick(productCode, productPrds, view)
         }
    }

    /**
     * 会员购买按钮
     */
    private fun onMemberButtonClick(productCode: String?, productPrds: String?, v: View) {
        trackButtonClick("开通VIP会员")
        needsRefresh = true
        val intent = Intent(this@PointOrderActivity, MemberCenterActivity::class.java)
        if (productCode != null) {
            // 产品code传给会员列表页
            intent.putExtra("PRODUCT_KEY", productCode)
        }
        // productPrds is the comma-joined list of VIP product ids built in the "NONVIP" branch of
        // bindPriceInfo.
        if (productPrds != null) {
            // 产品code传给会员列表页
            intent.putExtra("PRODUCT_PRDS", productPrds)
        }
        // vipSource 1 tells the member center to use the PURE_TX source.
        if (vipSource == 1) {
            intent.putExtra("source", ExterPayBean.Source.PURE_TX.value)
        }
        startActivity(intent)
    }

    /**
     * The code category is "付费" when a user is logged in and "登录" otherwise, matching which QR
     * code the screen is showing.
     */
    private fun trackCodeView() {
        val sensorTarget = SensorDataSdk.getSensorTarget(this@PointOrderActivity)
        if (sensorTarget != null) {
            sensorTarget.putValue("codeategory", if(UCUtils.isLogined()) "付费" else "登录")
            sensorTarget.trackEvent("codeView")
        }
    }

    /**
     * 支付成功
     */
    private fun showPaySuccessDialog(fromTicket: Boolean) {
        PayCache.getInstance().dispatch("add_order", true)

        UserCenterUtils.getRecordList("4")

        val time: String
        if (fromTicket) {
            // Example: tips "[A]|B" becomes "A|B", so date is "A", notice is "B" and time is
            // "A\nB"; with no "|", notice is "" and time is just the date.
            val tips = tips.replace("[", "").replace("]", "")
            // split always returns at least one element, so index 0 is never null and date never
            // becomes the text "null".
            val date = tips.split("|").getOrNull(0).toString()
            val notice = tips.split("|").getOrNull(1) ?: ""
            // An empty first part leaves only the notice, so no leading blank line appears.
            time = if (date.isEmpty()) {
                notice.toString()
            } else {
                "$date\n$notice"
            }
        } else{
            val format = getString(R.string.usercenter_pay_time)
            // duration.toString() of the hour count, for example "48", becomes the date 48 hours
            // from now.
            time = String.format(format, formatDuration(duration.toString()))

        }
        // The dialog is built only once, so a second call shows the message from the first call.
        if (dialog == null) {
            dialog = CommonDialog(
                this@PointOrderActivity, getString(R.string.sure), "",
                resources.getString(R.string.usercenter_pay_success),
                time, true
            )
            dialog?.setSingleOptionListener { view -> onPaySuccessConfirm(view) }
        }
        dialog?.showSingleOptionAndCountDown()
    }

    /**
     * Adds the given number of hours to TimeUtil's current time and formats the result as
     * yyyy-MM-dd. Empty input returns ""; input that does not parse as an Int, such as "null" or a
     * value too large for an Int, is caught and also returns "".
     */
    private fun formatDuration(duration: String): String {
        try {
            if (TextUtils.isEmpty(duration)) {
                return ""
            }
            val time = TimeUtil.getInstance().getCurrentTime()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            // Calendar.HOUR adds whole hours and rolls over days, months and years, so "48" lands
            // exactly two days later.
            calendar.add(Calendar.HOUR, duration.toInt())
            return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * Fills the name, price, discount and time views from the loaded data and sets the fields that
     * later requests read. The local duration and tips shadow the fields, which are written
     * explicitly through this.
     */
    private fun bindPriceInfo(data: Any?) {
        intent.getStringExtra("contentType")
        var defPrice: Int? = 0
        var discountPrice: Int? = 0
        var vipPrice: Int? = 0
        var duration: Long? = 0L
        var vip: List<String>? = null
        var vipStatus: String? = null

        // Data of any other type leaves every price at 0 and vipStatus null, which falls through
        // to the default price branch below.
        when (data) {
            is TencentProducts -> {
                discountPrice = data.data.tvod.vipprice
                defPrice = data.data.tvod.price
                // lifetime is in seconds; for example 172800 / 3600 gives 48 hours. vipPrice stays
                // 0 and vipStatus stays null for this data type.
                duration = data.data.tvod.lifetime / 3600L // 3600s --1hour
                // PS 内容显示额外提示
                if (isPsContent) {
                    val tips = data.data.tips
                    if(null!= tips){
                        // Stored whole so the ticket success dialog can rebuild both parts later.
                        this.tips = tips
                        val vips = tips.split("|")
                        vips.getOrNull(0)?.let {
                            findViewById<TextView>(R.id.point_order_tv_time1).text = highlightTips(it)
                        }
                        vips.getOrNull(1)?.let {
                                findViewById<TextView>(R.id.point_order_tv_time2).text =
                                    highlightTips(it)
                        }
                    }
                }
                findViewById<TextView>(R.id.record_number).text = data.data.recordNo
            }
            is PointPriceEntity -> {
                // Only the first price entry is used, and the list must hold at least one entry or
                // this line throws.
                val priceInfo = data.response.prices[0]
                discountPrice = priceInfo.priceDiscount
                vipPrice = priceInfo.vipPrice
                defPrice = priceInfo.price
                vip = priceInfo.vipPrdIds
                duration = priceInfo.realDuration
                vipStatus = priceInfo.vipStatus
                priceId = priceInfo.id
                priceName = priceInfo.name
                findViewById<TextView>(R.id.record_number).text = data.response.recordNo

                if (isPsContent) {
                    val tips = priceInfo.tips
                    if(null!= tips){
                        this.tips = tips
                        val vips = tips.split("|")
                        vips.getOrNull(0)?.let {
                            findViewById<TextView>(R.id.point_order_tv_time1).text = highlightTips(it)
                        }
                        vips.getOrNull(1)?.let {
                            findViewById<TextView>(R.id.point_order_tv_time2).text =
                                highlightTips(it)
                        }
                    }
                }
            }
        }

        // A null duration is stored as 0, which formatDuration turns into today's date.
        this.duration = duration ?: 0L

        var productTitle = intent.getStringExtra("title")
        // The literal text "null" is treated the same as a missing title.
        if (productTitle.isNullOrEmpty() || productTitle == "null")
            productTitle = ""

        findViewById<TextView>(R.id.point_order_tv_name).text =
            String.format(getString(R.string.usercenter_pay_product), productTitle)
        findViewById<TextView>(R.id.point_order_tv_type).visibility = View.GONE

        // vipSource 1 decides from the locally stored account's VIP flag and not from vipStatus.
        if (vipSource == 1) {
            if (AccountManager.getEditor().isVip()) {
                // 已开通会员
                findViewById<TextView>(R.id.uc_member_btn_products).visibility = View.INVISIBLE
                // A VIP pays the discounted price. For example, defPrice 500 and discountPrice 300
                // show 3 with 5 struck through; equal prices show one plain line.
                this.price = discountPrice
                if (discountPrice == defPrice) {
                    // 无折扣
                    findViewById<TextView>(R.id.point_order_tv_price).text =
                        String.format(
                            getString(R.string.usercenter_org_price_q4),
                            formatPrice(this.price)
                        )
                    findViewById<TextView>(R.id.point_order_tv_zk).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.point_order_tv_price).text =
                        String.format(
                            getString(R.string.usercenter_pay_zk_yes),
                            formatPrice(this.price)
                        )
                    findViewById<TextView>(R.id.point_order_tv_zk).text =
                        String.format(getString(R.string.usercenter_pay_zk_no), formatPrice(defPrice))
                    findViewById<TextView>(R.id.point_order_tv_zk).setBackgroundResource(0)
                    findViewById<TextView>(R.id.point_order_tv_zk).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.point_order_tv_zk).paint.flags =
                        Paint.STRIKE_THRU_TEXT_FLAG
                    findViewById<TextView>(R.id.vip_hint).text = getString(R.string.pay_vip_hint_yes)
                }
            } else {
                // A non-VIP pays the full price; a different, non-zero discount is shown as an
                // offer in a bordered box beside a buy button. Example: defPrice 500,
                // discountPrice 300 shows 5 and the 3 offer.
                this.price = defPrice
                findViewById<TextView>(R.id.point_order_tv_price).text =
                    String.format(getString(R.string.usercenter_org_price_q4), formatPrice(this.price))
                // Equal prices hide the offer. A discount of 0 leaves the offer view as it was and
                // shows no buy button.
                if (defPrice != discountPrice){
                    if( discountPrice != 0) {
                        // 显示开通VIP会员按钮
                        showBuyButton(null, null)
                        findViewById<TextView>(R.id.vip_hint).text = getString(R.string.pay_vip_hint_no)
                        findViewById<TextView>(R.id.point_order_tv_zk).text =
                            String.format(getString(R.string.usercenter_pay_zk), formatPrice(discountPrice))
                        findViewById<TextView>(R.id.point_order_tv_zk).setBackgroundResource(R.drawable.textview_border)
                        findViewById<TextView>(R.id.point_order_tv_zk).paint.flags = 0
                        findViewById<TextView>(R.id.point_order_tv_zk).visibility = View.VISIBLE
                    }
                }else {
                    findViewById<TextView>(R.id.point_order_tv_zk).visibility = View.GONE
                }
            }
            // For non-PS content the first time line shows the expiry date computed from duration,
            // and the second line is cleared.
            if (!isPsContent) {
                findViewById<TextView>(R.id.point_order_tv_time1).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelOffset(R.dimen.height_36px).toFloat()
                )
                findViewById<TextView>(R.id.point_order_tv_time1).text = String.format(
                    getString(R.string.usercenter_pay_time),
                    formatDuration(duration.toString())
                )
                findViewById<TextView>(R.id.point_order_tv_time2).text = ""
            }
        } else {
            // Outside vipSource 1 the discounted price is always charged, and vipStatus from the
            // price entry only decides how it is shown.
            this.price = discountPrice
            when (vipStatus) {
                "VIP" -> {
                    // 会员贵宾

                    findViewById<TextView>(R.id.uc_member_btn_products).visibility = View.INVISIBLE
                    // Same layout as the VIP case above: a plain price when nothing is discounted,
                    // or the paid price with the original struck through.
                    if (discountPrice == defPrice) {
                        findViewById<TextView>(R.id.point_order_tv_price).text =
                            String.format(
                                getString(R.string.usercenter_org_price_q4),
                                formatPrice(discountPrice)
                            )
                        findViewById<TextView>(R.id.point_order_tv_zk).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.point_order_tv_price).text =
                            String.format(
                                getString(R.string.usercenter_pay_zk_yes),
                                formatPrice(discountPrice)
                            )
                        findViewById<TextView>(R.id.point_order_tv_zk).text =
                            String.format(
                                getString(R.string.usercenter_pay_zk_no),
                                formatPrice(defPrice)
                            )
                        findViewById<TextView>(R.id.point_order_tv_zk).setBackgroundResource(0)
                        findViewById<TextView>(R.id.point_order_tv_zk).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.point_order_tv_zk).paint.flags =
                            Paint.STRIKE_THRU_TEXT_FLAG
                        findViewById<TextView>(R.id.vip_hint).text = getString(R.string.pay_vip_hint_yes)
                    }
                }
                "NONVIP" -> {
                    // 普通会员
                    findViewById<TextView>(R.id.point_order_tv_price).text =
                        String.format(
                            getString(R.string.usercenter_org_price_q4),
                            formatPrice(this.price)
                        )

                    // An offer is shown only when the VIP price differs from the price being
                    // charged and is non-zero.
                    if (vipPrice != discountPrice ) {
                        val sb = StringBuffer()
                        if( vip != null) {
                            // Joins the VIP product ids with commas, for example ["a","b"] gives
                            // "a,b", for the member center.
                            for (i in 0 until vip.size) {
                                if (sb.isNotEmpty()) {
                                    sb.append(",")
                                }
                                sb.append(vip[i])
                            }
                        }

                        if ( vipPrice != 0 ) {
                            showBuyButton(null, sb.toString())
                            findViewById<TextView>(R.id.vip_hint).text = getString(R.string.pay_vip_hint_no)
                            findViewById<TextView>(R.id.point_order_tv_zk).text =
                                String.format(getString(R.string.usercenter_pay_zk), formatPrice(vipPrice))
                            findViewById<TextView>(R.id.point_order_tv_zk).setBackgroundResource(R.drawable.textview_border)
                            findViewById<TextView>(R.id.point_order_tv_zk).paint.flags = 0
                            findViewById<TextView>(R.id.point_order_tv_zk).visibility = View.VISIBLE
                        }
                    } else{
                        findViewById<TextView>(R.id.point_order_tv_zk).visibility = View.GONE
                    }

                }
                else -> {
                    // 折扣及其他状态
                    if (discountPrice == defPrice) {
                        findViewById<TextView>(R.id.point_order_tv_price).text =
                            String.format(
                                getString(R.string.usercenter_pay_price),
                                formatPrice(discountPrice)
                            )
                        findViewById<TextView>(R.id.point_order_tv_zk).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.point_order_tv_price).text =
                            String.format(
                                getString(R.string.usercenter_org_price_q4),
                                formatPrice(discountPrice)
                            )
                        findViewById<TextView>(R.id.point_order_tv_zk).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.point_order_tv_zk).text =
                            String.format(
                                getString(R.string.usercenter_org_price),
                                formatPrice(defPrice)
                            )
                        findViewById<TextView>(R.id.point_order_tv_zk).paint.flags =
                            Paint.STRIKE_THRU_TEXT_FLAG
                    }
                }
            }
            // Repeats the non-PS time-line handling of the vipSource 1 branch.
            if (!isPsContent) {
                findViewById<TextView>(R.id.point_order_tv_time1).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelOffset(R.dimen.height_36px).toFloat()
                )
                findViewById<TextView>(R.id.point_order_tv_time1).text = String.format(
                    getString(R.string.usercenter_pay_time),
                    formatDuration(duration.toString())
                )
                findViewById<TextView>(R.id.point_order_tv_time2).text = ""
            }
        }

    }

    /**
     * Closes the success dialog and leaves the order screen.
     */
    private fun onPaySuccessConfirm(v: View) {
        if (dialog != null) {
            dialog!!.dismiss()
        }
        finish()
    }

    /**
     * 高亮显示 [] 中的文字
     */
    private fun highlightTips(text: String): SpannableString {
        val spanText: SpannableString
        spanText = if (text.contains("[") && text.contains("]")) {
            val preBracket = text.indexOf("[")
            val AfBracket = text.indexOf("]")
            // When the first "]" comes before the first "[", the text is returned as it is,
            // brackets included.
            if (preBracket > AfBracket) {
                SpannableString(text)
            } else {
                // All brackets are removed, but only the first pair's text is coloured.
                var newText = text.replace("[", "").replace("]", "")
                SpannableString(newText).apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#E6D38E")),
                        Math.max(preBracket, 0), Math.max(AfBracket - 1, 0),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } else {
            SpannableString(text)
        }
        return spanText
    }

    /**
     * Turns an amount in hundredths into a decimal string: 500 gives "5", 1990 gives "19.9", 1
     * gives "0.01", and null gives "0". Dividing by 100 always ends, so BigDecimal.divide without
     * a rounding mode cannot throw here.
     */
    private fun formatPrice(price: Int?): String {
        return BigDecimal.valueOf(price?.toLong() ?: 0)
            .divide(BigDecimal(100)).toString()
    }

    /**
     * priceName and priceId are null until a PointPriceEntity has been bound, so clicks made
     * earlier report them as null.
     */
    private fun trackButtonClick(buttonName: String) {
        val sensorTarget = SensorDataSdk.getSensorTarget(this@PointOrderActivity)
        if (sensorTarget != null) {
            sensorTarget.putValue("priceName", priceName)// 价格包名称
            sensorTarget.putValue("priceCode", priceId)//价格包code
            sensorTarget.putValue("buttonName", buttonName) //点击按钮名称
            sensorTarget.trackEvent("buyMemberTVClick")
        }
    }

    /**
     * Loads the configured background image and sets it as the background view's background only
     * on success; a failure leaves the layout's default.
     */
    private fun initView() {
        bgImage = findViewById(R.id.pay_center_bg)
        val imgUrl = BootGuide.getBaseUrl("CMS_IMG_POINTORDER_CENTER_BG")
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(null, this, imgUrl)
                .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                    override fun onSuccess(drawable: Drawable?) {
                        bgImage?.background = (drawable)
                    }

                    override fun onFailed(errStr: Drawable?) {

                    }
                })
        )
        // Read here, before the first login callback can lead to bindPriceInfo, which branches on
        // it.
        vipSource = extras?.getInt("vipSource", -1) ?: -1
        // Registering the listener is what starts the first price load, through
        // onLoginStateChange; without a provider nothing is loaded here.
        userProvider = HostProviders.getProvider(UserProvider::class.java)
        if (userProvider != null) {
            userProvider!!.addListener(this)
        }

        // 竖图
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(
                findViewById<ImageView>(R.id.vertival_image),
                this,
                extras?.getString("verticalImage")
            )
        )

        initClickListeners()
    }

    /**
     * Builds the pre-order JSON from the launch extras, device and location data, and the bound
     * price. Each section has its own try, so a failure in one leaves the others filled.
     * org.json's put with a null value leaves the key out, so missing extras are simply omitted.
     */
    private fun buildPayRequestBody(data: Any?): RequestBody {
        val contentCheckDTO = JSONObject()
        try {
            contentCheckDTO.put("id", intent.getStringExtra("contentUUID"))
            contentCheckDTO.put("name", intent.getStringExtra("title"))
            contentCheckDTO.put("contentId", intent.getStringExtra("contentId"))
            contentCheckDTO.put("contentType", intent.getStringExtra("contentType"))
            contentCheckDTO.put("source", intent.getStringExtra("MAMID"))
            val sensorTarget = SensorDataSdk.getSensorTarget(this)
            // The entry point is "activity" when the sensor SDK holds an activity id, otherwise
            // "detail" when a title was passed, and otherwise "cboxUser".
            val activityId = sensorTarget?.getValue("activityId", "")
            if (!activityId.isNullOrEmpty()){
                contentCheckDTO.put("entryPoint", "activity")
            }else {
                if (!intent.getStringExtra("title").isNullOrEmpty()){
                    contentCheckDTO.put("entryPoint", "detail")
                }else {
                    contentCheckDTO.put("entryPoint", "cboxUser")
                }
            }
            contentCheckDTO.put("appKey", Libs.get().appKey)
            contentCheckDTO.put("channelId", Libs.get().channelId)
            contentCheckDTO.put("contentLevel", intent.getStringExtra("contentLevel"))
            contentCheckDTO.put("contentPay", "付费")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val terminalDTO = JSONObject()
        try {
            terminalDTO.put("versionNo", VersionUtil.getVersion(this))
            terminalDTO.put("mac", AppInfoUtil.getMac(this))
            terminalDTO.put("sourceFrom", "TV")
            val spDBCache = AccountManager.getConfig()
            terminalDTO.put("uuid", spDBCache.getString(Constant.UUID_KEY, ""))
            terminalDTO.put("channelPage", NavigationManager.getInstance().getCurrentNavTitle())
            terminalDTO.put("deviceId", SensorData.chipId)
            val cityCodeManager = CityCodeManager
            terminalDTO.put("provinceCode", cityCodeManager.getProvinceCode())
            terminalDTO.put("cityCode", cityCodeManager.getCityCode())

        } catch (e: JSONException) {
            Logger.e(tag, "getPayQRCode: error" + e.message)
            e.printStackTrace()
        }
        val priceDTO = JSONObject()
        try {
            if (data is PointPriceEntity) {
                priceDTO.put("id", data.response.prices[0].id ?: "")
            } else {
                priceDTO.put("id", "")
            }
            // Uses the price field chosen by bindPriceInfo, so prices must be bound first; an
            // unset price is sent as 0.
            priceDTO.put("price", price ?: 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // voucherDTO is always sent as an empty object, and only outside vipSource 1.
        val voucherDTO = JSONObject()
        val activityDTO = JSONObject()
        try {
            if(data is PointPriceEntity){
                activityDTO.put("id", data.response.prices[0].activityId)
            }
        }catch (e: JSONException){
            e.printStackTrace()
        }
        val jsonObject = JSONObject()
        try {
            // vipSource 1 sends four sections; the other path also sends the response id at the
            // top level and the empty voucherDTO.
            if (vipSource == 1) {
                jsonObject.put("contentCheckDTO", contentCheckDTO)
                jsonObject.put("priceDTO", priceDTO)
                jsonObject.put("terminalDTO", terminalDTO)
                jsonObject.put("activityDTO", activityDTO)
            } else {
                if (data is PointPriceEntity) {
                    jsonObject.put("id", data.response.id)
                }
                jsonObject.put("voucherDTO", voucherDTO)
                jsonObject.put("contentCheckDTO", contentCheckDTO)
                jsonObject.put("priceDTO", priceDTO)
                jsonObject.put("terminalDTO", terminalDTO)
                jsonObject.put("activityDTO", activityDTO)
            }
            // "openTkt" is set to true on both paths.
            jsonObject.put("openTkt", true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
    }

    /**
     * Asks the presenter to authorise payment. "AI-CHANNEL" content sends a Gson-serialised
     * PayAuthChannelColRequest of type "CHAN"; any other content sends a JSON body with version
     * "3.1". oneTime and data are passed through unchanged, and the polling task calls this with
     * both null.
     */
    private fun requestPayQrCode(oneTime: Boolean?, data: Any?) {
        val contentType = intent.getStringExtra("contentType")
        if ("AI-CHANNEL" == contentType) {
            val field = PayAuthChannelColRequest(
                Libs.get().appKey,
                Libs.get().channelId,
                intent.getStringExtra("contentUUID") ?: "",
                "CHAN"
            )
            val requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(field)
            )
            presenter?.payAuthAiChannel(requestBody, oneTime, data)
        } else {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("appKey", Libs.get().appKey)
                jsonObject.put("channelCode", Libs.get().channelId)
                jsonObject.put("programSetId", intent.getStringExtra("contentUUID"))
                jsonObject.put(
                    "category",
                    intent.getStringExtra("category")
                )
                jsonObject.put("source", intent.getStringExtra("source"))
                jsonObject.put("viewId", intent.getStringExtra("viewId"))
                jsonObject.put("version", "3.1")
                jsonObject.put(
                    "contentType",
                    intent.getStringExtra("contentType")
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            presenter?.payAuth(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()), oneTime, data)
        }
    }

    // ------------------- 功能UI逻辑 -------------------------

    override fun onPayInfoLoaded(data: Any?) {
        bindPriceInfo(data)
        trackBuyView(data)
        // 根据登录状态处理 生成二维码
        if (UCUtils.isLogined()) {
            requestPayQrCode(true, data)
        } else {
            presenter?.login(intent)
        }
    }

    /**
     * A null result is ignored. errorCode 0 with a QR URL shows the code and starts polling:
     * requestPayQrCode first runs after 5000 ms and then every 5000 ms. Any other code shows the
     * server message and closes the screen.
     */
    override fun onPreScanResult(res: PreScanEntity?, data: Any?) {
        if (res != null) {
            // code 0  正常流程， 其他异常
            if (res.errorCode == 0) {
                val response = res.response
                if (response != null) {
                    val url = response.qrCodeUrl
                    if (url != null) {
                        findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(url)
                        // 开始计时定时任务，每5秒重新请求
                        if (payTimer != null) {
                            // The task runs on the Timer's own thread, and each successful result
                            // with a URL adds one more repeating task.
                            payTimer?.schedule(object : TimerTask() {
                                override fun run() {
                                    requestPayQrCode(null, null)
                                }
                            }, 5000, 5000)
                        }
                    }
                }
            } else {
                // 提示错误信息
                ToastUtil.showMessage(this, res.errorMessage)
                finish()
            }
        }
    }


    /**
     * Shows the login QR code and polls the presenter's splash with the same result every interval
     * seconds; for example an interval of 5 polls every 5000 ms. A null or zero interval shows the
     * code without polling.
     */
    override fun onLoginQrCode(result: LoginEntity?) {
        if (result != null) {
            val url = result.verification_uri
            if (url != null) {
                findViewById<QRCodeLayout>(R.id.qrCodeLayout).setQRUrl(url)
                // 埋点
                trackCodeView()
            }
            var interval = result.interval
            if (interval == null) {
                interval = 0
            }
            if (loginTimer != null && interval > 0) {
                loginTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        presenter?.splash(result)
                    }
                }, 1000 * interval.toLong(), 1000 * interval.toLong())
            }
        }
    }

    /**
     * Stops login polling; the screen itself is updated through onLoginStateChange.
     */
    override fun onLoginSuccess() {
        if (loginTimer != null) {
            loginTimer!!.cancel()
        }
        ToastUtil.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * Stops both polls. true means the content was already bought and the screen closes; false or
     * null counts as a new purchase and shows the paid success dialog.
     */
    override fun onOrderResult(res: Boolean?, data: Any?) {
        if (loginTimer != null) {
            loginTimer!!.cancel()
        }
        if (payTimer != null) {
            payTimer!!.cancel()
        }
        if (res == true) {
            ToastUtil.showMessage(this, "该节目已购买过，无需重复购买")
            finish()
        } else {
            showPaySuccessDialog(false)
        }
    }

    /**
     * 支付前检查代金券，PS 内容优先走代金券流程
     */
    override fun onTicketCheck(res: Boolean?, data: Any?) {
        val intent1 = intent
        val contentId = intent1?.getStringExtra("contentUUID")
        val contentType = intent.getStringExtra("contentType")
        if (("TX-PS" == contentType || "PS" == contentType) && !contentId.isNullOrEmpty()) {
            UserCenterRequest.getTicketsWait(contentId, TicketWaitCallback(res, this, contentType, data))
        }else  if (res==true) {
            presenter?.preOrder(intent, buildPayRequestBody(data), data)
            trackCodeView()
        }
    }

    /**
     * Carries the ticket check flag, the content type and the price data into the ticket-wait
     * result, and holds a reference to the activity to act on it.
     */
    class TicketWaitCallback
        (
        private val payFlag: Boolean?,
        private val activity: PointOrderActivity,
        private val contentType: String?,
        private val data: Any?
    ) : ITicketsWaitCallBack {

        // With a ticket: a true payFlag closes the screen, and otherwise the content is queued in
        // TicketManager and the ticket success dialog is shown. Without a ticket: a true payFlag
        // pre-orders, and otherwise nothing happens.
        override fun notifyTicketsWaitCallback(hasTicket: Boolean, response: TicketWaitResponse?) {
            if (hasTicket) {
                if (payFlag == true) { // 已有代金券时关闭页面
                    activity.finish()
                } else {
                    val mgr = TicketManager.Companion.getInstance()
                    val intent = activity.intent
                    // The bean takes the content id, type, UUID and title from the launch intent,
                    // with an empty last value.
                    val waitBean =
                        TicketWaitBean(
                            activity.intent.getStringExtra("contentId"),
                            contentType,
                            intent?.getStringExtra("contentUUID"),
                            activity.intent.getStringExtra("title"),
                            ""
                        )
                    mgr.addWaitBean(waitBean)
                    activity.showPaySuccessDialog(true)
                }
            } else {
                if (payFlag == true) {
                    activity.presenter?.preOrder(
                        activity.intent,
                        activity.buildPayRequestBody(data),
                        data
                    )
                    activity.trackCodeView()
                }
            }

        }
    }


    // ----------生命周期---------------
    override fun getCurrentPage(): String? {
        // Identifies this screen to the base class as the normal buy page.
        return Constant.ACTIVITY_PAGE_NORMAL_BUY
    }

    /**
     * Removes the login listener, cancels the dialog, clears the presenter so any task already
     * running finds null, and cancels both timers so no further polls run.
     */
    override fun onDestroy() {
        super.onDestroy()
        userProvider?.removeListener(this)
        if (dialog != null) {
            dialog!!.cancel()
        }
        presenter = null
        if (loginTimer != null) {
            loginTimer!!.cancel()
        }
        if (payTimer != null) {
            payTimer!!.cancel()
        }
        loginTimer = null
        payTimer = null
    }

    /**
     * State 1 hides the login prompts, shows the nickname, and shows the VIP badge when the user
     * has any VIP time. State 0 shows the prompts and hides the badge and the VIP hint. Other
     * values change no views.
     */
    override fun onLoginStateChange(state: Int, loginState: UserProvider.UserInfo2?) {
        when (state) {
            1 -> {
                findViewById<TextView>(R.id.login_after).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.login).visibility = View.INVISIBLE
                val nickName = loginState?.info?.nickName
                findViewById<TextView>(R.id.id_pay_name).text =
                    String.format(getString(R.string.usercenter_member), if(nickName!= null) nickName else "")
                if (loginState?.vipTimeInfo?.hasAnyVip() == true) {

                    // 免费用户不显示此logo
                    findViewById<ImageView>(R.id.vip_img).visibility = View.VISIBLE
                }
            }
            0 -> {
                findViewById<TextView>(R.id.login_after).visibility = View.VISIBLE
                findViewById<TextView>(R.id.login).visibility = View.VISIBLE
                findViewById<TextView>(R.id.id_pay_name).text = ""

                findViewById<ImageView>(R.id.vip_img).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.vip_hint).visibility = View.INVISIBLE
            }
        }
        // Prices are reloaded only when the state actually changes, so repeated callbacks with the
        // same state load nothing.
        if (this.loginState != state) {
            this.loginState = state
            dispatchIntent()
        }
    }

    /**
     * Reloads once after the member center sets needsRefresh; the begin and end tracing calls wrap
     * the base onResume.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PointOrderActivity::class.java.name)
        super.onResume()
        if (needsRefresh) {
            dispatchIntent()
            needsRefresh = false
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }
    /**
     * Passes every key to the base class unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
    /**
     * The restart, start and stop overrides only add tracing calls around the base lifecycle
     * methods.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PointOrderActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PointOrderActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PointOrderActivity::class.java.name)
        super.onStop()
    }
}
