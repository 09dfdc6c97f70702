/*
 * Decides how a tap on paid content is handled. It reads a content bean into a pay state and a
 * routing Bundle, then opens one of several things: a QR-code login popup, a
 * member/single-purchase price popup, a half-screen cashier, a ticket-wait window, or the full
 * user-center page. Login fetches a QR code, then polls the result on a Timer at the interval the
 * server gives. On success it stores tokens, notifies LoginObservable observers and may re-check
 * payment. Popups, timers and the price popup's view references are shared fields. The login popup
 * and the price popup both use popupWindow, and their dismiss listeners set it back to null. In
 * page mode most flows open an activity instead of a popup.
 */
package com.renrofen.plugin.usercenter.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.AppContext
import com.renrofen.ContextKeys
import com.renrofen.AppContext as ContextProvider
import com.renrofen.MainThreadPoster as MainThread
import com.renrofen.Setting
import com.renrofen.TimeUtils2 as TimeProvider
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.TencentContent
import com.renrofen.context.ContextSetting as ContextSettingProvider
import com.renrofen.context.impl.PopUpDelegate as PopupDismissCallback
import com.renrofen.n1.storage.StorageManager as DataCenter
import com.renrofen.log.TvLogHelper as TvLogger
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.extensions.user.ExtensionUser
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.util.TimeFormatUtil as DurationFormatter
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.TicketWaitHttpResponse
import com.renrofen.player2.NavigationStateManager as NavTitleProvider
import com.renrofen.player2.NoOpPlayerControl as PlayerProxy
import com.renrofen.model.CityCodeManager
import com.renrofen.player.PlayerObservable
import com.renrofen.plugin.details.ProgramCollectionV2Activity
import com.renrofen.plugin.details.view.RaceHeaderView
import com.renrofen.plugin.details.view.button.FocusToggleViewV7
import com.renrofen.plugin.details.views.HeadPlayerView
import com.renrofen.plugin.details.views.TencentHeaderView
import com.renrofen.plugin.usercenter.LoginState
import com.renrofen.plugin.usercenter.LoginInterceptor as UserCenterNavigator
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.cashier.CashierListener as CashierCallback
import com.renrofen.plugin.usercenter.cashier.HalfScreenCashierPopup as HalfScreenCashierWindow
import com.renrofen.plugin.usercenter.util.PayBundleBuilder as ExtrasBuilder
import com.renrofen.plugin.usercenter.login.LoginSync
import com.renrofen.plugin.usercenter.util.PayBundleBuilder as ContentBundleUtil
import com.renrofen.plugin.usercenter.util.FowardUtil as ForwardUtil
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.view.ItemChangeListener
import com.renrofen.plugin.usercenter.v2.view.VipPointProductListItem
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.logCurrentPage
import com.renrofen.sensor.LoginPageInfo as TrackInfo
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.user.UserService
import com.renrofen.user.impl.UserAccount
import com.renrofen.user.room.entity.UserEntity
import com.renrofen.utils.AppUtils
import com.renrofen.libs.util.SystemUtils as DeviceUtils
import com.renrofen.utils.ToastUtil
import com.renrofen.view.TypeFaceTextView
import com.tencent.ktsdk.main.TvTencentSdk
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.views.LoginLoading
import tv.newtv.cboxtv.views.SwitchUserLoginView
import tv.newtv.plugin.mainpage.R
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Observer
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

/**
 * The singleton keeps references to views of the most recently inflated price popup in its fields,
 * so they stay reachable until a later popup replaces them.
 */
@SuppressLint("StaticFieldLeak")
object LoginUtil {

    const val STATE_NONE = 0
    const val STATE_VIP = 1
    const val STATE_POINT = 2
    const val STATE_COUPON = 3

    private const val TAG = "LoginUtil"

    // 每个页面（按 ContextKeys 区分）是否已弹出登录浮层
    private val shownPopups = mutableMapOf<Int, Boolean>()

    /**
     * Starts as a live Timer. The half-screen cashier's onLoginSuccess calls resetLoginTimer to
     * replace it before polling. onVipPointDismiss and the cashier's onDestroy cancel it. A
     * cancelled java.util.Timer rejects new tasks, which is why a fresh one must be created before
     * every reuse.
     */
    private var countdownTimer: Timer? = Timer()

    /**
     * Drives the once-per-second refresh of the coupon expiry text. setTime replaces it on every
     * call, and it is cancelled when the coupon runs out or the price popup is dismissed.
     */
    private var couponTimer: Timer? = null

    /**
     * Shared by the login popup and the member/single-purchase popup. vipPointCheck inflates a new
     * popup only while this is null, so both dismiss handlers must reset it to null, or the next
     * call would reuse a closed window.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * The ticket-wait window last shown by showPointCheckWindow. Its progId is compared with a new
     * response so the same programme is not shown twice.
     */
    var pointCheckWindow: PointCheckPopuWindow? = null

    /**
     * The single open half-screen cashier. showHalfScreenCashier closes any previous one first,
     * and the cashier's onDestroy callback sets this back to null.
     */
    private var cashierWindow: HalfScreenCashierWindow? = null

    /**
     * Set to true by onLoginPopupDismiss right before it replays the triggering view's click.
     * Nothing in this object sets it back to false.
     */
    var performingClick: Boolean = false

    /**
     * True from the moment the login popup is shown until its dismiss listener runs. The
     * member/single-purchase popup does not change it.
     */
    private var popupShowing :Boolean = false

    /**
     * Views of the member/single-purchase popup, bound by vipPointCheck when it inflates the
     * layout. Later calls that reuse the popup read these same references.
     */
    private var vipImage: ImageView? = null
    private var vipItem: VipPointProductListItem? = null
    private var couponLayout: FrameLayout? = null
    private var couponText: TextView? = null
    private var qrCodeLayout: QRCodeLayout? = null
    private var pointItem: VipPointProductListItem? = null
    private var priceText: TypeFaceTextView? = null
    private var accountNameText:TextView? = null
    private var popupLayout: RelativeLayout? = null

    /**
     * Shared by the coroutines of checkNeedJump, vipOrPoint, vipPointCheck and
     * vipPointFocusChange. A failure inside one of these blocks is logged, and the rest of that
     * block is skipped.
     */
    private var exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        TvLogger.exception("VipPointViewPersenterK", "exception", exception)
    }

    /**
     * Observers get notifyLogin when the stored token becomes non-empty, when login finishes
     * without content, or when checkPay returns true. They get notifyPaySuccess when the
     * half-screen cashier closes.
     */
    var loginObservable = LoginObservable()

    /**
     * One instance shared by every login popup. login registers it with the user account and
     * onLoginPopupDismiss unregisters it, so at most one popup's context is attached at a time.
     */
    private val accountListener = LoginAccountListener()

    /**
     * Registered with the page's ContextSetting while the login popup is open, so that code can
     * close the current popupWindow through this delegate.
     */
    private val popupListener = PopupDismissListener()

    /**
     * Fires notifyLogin only when the "token" key of the "User" preferences changes to a non-empty
     * value; clearing the token notifies nothing. It is kept in a field because SharedPreferences
     * holds registered listeners only weakly.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
        val message = "onPreferences change , key -> $key"
        if ("token" == key && !TextUtils.isEmpty(preferences.getString("token", ""))) {
            loginObservable.notifyLogin()
        }
    }

    /**
     * Runs once, when the object is first used. The preference listener is registered only in page
     * mode, so in popup mode token changes reach observers only through the login flows below.
     */
    init {
        if (AppUtils.isPageMode()){
            val sharedPreferences = Libs.get().context.getSharedPreferences("User", Context.MODE_PRIVATE)
            sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener)
        }

    }

    @JvmStatic
    fun getHalfScreenCashier(): HalfScreenCashierWindow? {
        return cashierWindow
    }

    @JvmStatic
    fun isHalfScreenCashierShowing():Boolean{
        // Reports false when no cashier has been created or it was already cleared.
        return cashierWindow?.isShowing ?: false
    }

    @JvmStatic
    fun addLoginObservers(observer: Observer) {
        loginObservable.addObserver(observer)
    }

    @JvmStatic
    fun deleteLoginObservers(observer: Observer) {
        loginObservable.deleteObserver(observer)
    }

    /**
     * 取消登录监听广播
     *
     * @param observer 观察者
     */
    @JvmStatic
    fun removeLoginObserver(observer: LoginObserver?) {
        if (observer != null) {
            loginObservable.deleteObserver(observer)
        }
    }

    /**
     * 添加登录监听广播
     *
     * @param observer 观察者
     */
    @JvmStatic
    fun addLoginObserver(observer: LoginObserver?) {
        // Registration goes through the observer's own attach method rather than addObserver, so
        // LoginObserver decides what gets registered. A null observer is ignored.
        observer?.attach(loginObservable)
    }

    @JvmStatic
    fun reset() {
    }

    /**
     * Receives logins that UserAccount dispatches while a login popup is pending. The result is
     * posted to the main thread and runs through onLoginSuccess with no timer, no content and
     * payAfterLogin false. So it either hands off to an open half-screen cashier, or shows a
     * toast, dismisses the popup and notifies observers.
     */
    class LoginAccountListener : UserAccount.UserAccountListener {
        /**
         * Set by login for the open popup and cleared on its dismiss. When it is null, the
         * application context is used instead.
         */
        private var context:Context? = null

        override fun onLoginDispatched(user: UserEntity?, info: TencentAccessInfo?) {
            MainThread.getInstance().post {
                onLoginSuccess(context ?: AppContext.getContext(), info, null, null, false)
                popupWindow?.dismiss()
            }
        }

        fun attachContext(context: Context?) {
            this.context = context
        }
    }

    /**
     * Lets the page's ContextSetting close whichever popupWindow is current when it asks its
     * delegates to dismiss.
     */
    class PopupDismissListener : PopupDismissCallback {

        override val popUpType: Int = 1

        override fun dismiss() {
            popupWindow?.let {
                it.dismiss()
            }
        }
    }

    @JvmStatic
    fun checkDefaultJump(context: Context, view: View, any: Any?) {
        checkJump(false, context, view, any, false)
    }

    @JvmStatic
    fun checkPayJump(isH5: Boolean? = false, context: Context, view: View, any: Any?) {
        checkJump(isH5, context, view, any, false)
    }

    @JvmStatic
    fun checkJump(isH5: Boolean? = false, context: Context, view: View, any: Any?, trySeeEnd: Boolean, isLiveBuy: Boolean = false) {
        checkNeedJump(isH5, context, view, any, trySeeEnd, isLiveBuy, null)
    }

    /**
     * 按内容的付费状态决定跳转：登录弹窗、会员单点浮层、收银台或等待开播浮层
     */
    @JvmStatic
    fun checkNeedJump(isH5: Boolean? = false, context: Context, view: View, any: Any?, trySeeEnd: Boolean, isLiveBuy: Boolean = false, extras: Bundle? = null) {
        // vipState starts at -1. Unknown bean types, or beans without a flag, therefore fall to
        // the else branch of the when below, which opens the user-center page.
        var isLive = false
        var adType: String? = null
        var vipState = -1
        var vipProductId: String? = null
        var vImage: String? = null
        var needLogin = false
        var contentUUID: String? = ""
        var contentId: String? = null
        var contentType: String? = ""
        var source = "NEWTV"
        var vipFlag: String? = ""
        var category = "VOD"
        // For a TencentContent with cInjectId "1", a non-empty vipFlag other than "0" sets the
        // state. Otherwise payStatus is used unless it is empty or "8". For example, vipFlag ""
        // with payStatus "4" gives vipState 4 and needLogin true. toInt throws
        // NumberFormatException on a non-numeric value, and nothing in this method catches it.
        if (any is TencentContent) {
            if ("1" == any.cInjectId) {
                if (!TextUtils.isEmpty(any.vipFlag) && "0" != any.vipFlag) {
                    vipFlag = any.vipFlag
                    vipState = any.vipFlag.toInt()
                    vipProductId = any.vipProductId
                    vImage = any.newPicVt
                } else if (!(TextUtils.isEmpty(any.payStatus) || "8" == any.payStatus)) {
                    vipState = any.payStatus.toInt()
                    needLogin = true
                }
            } else {
                any.payStatus?.let { vipState = it.toInt() }
                needLogin = true
            }
            contentUUID = any.coverId
            contentId = any.seriessubId
            contentType = any.contentType
            // The source tag follows cInjectId and is sent to the pay check as "source".
            source = if ("1" == any.cInjectId) "TX_CP" else "PURE_TX"
        } else if (any is MaiduiduiContent) {
            any.payStatus?.let { vipState = it.toInt() }
            contentUUID = any.uuid
            contentType = any.contentType
            source = "MAIDUIDUI"
        } else if (any is Content) {
            any.vipFlag?.let { vipState = it.toInt() }
            vipFlag = any.vipFlag
            contentUUID = any.contentUUID
            contentType = any.contentType
            contentId = any.contentID
            // A contentType such as "TV..." marks the content as live for the pay check; anything
            // else is treated as on-demand.
            category = if (contentType?.contains("TV") == true) "LIVE" else "VOD"
            vipProductId = any.vipProductId
            vImage = any.vImage
        } else if (any is RaceContent) {
            any.vipFlag?.let { vipState = it.toInt() }
            vipFlag = any.vipFlag
            contentId = any.contentId
            isLive = true
            contentUUID = any.contentUUID
            contentType = any.contentType
            vipProductId = any.vipProductId
            vImage = any.vImage
            category = "LIVE"
        } else if (any is MatchBean.TxMatchContent) {
            any.vipFlag?.let { vipState = it.toInt() }
            vipFlag = any.vipFlag
            contentUUID = any.contentId
            contentType = any.contentType
            isLive = true
            vipProductId = any.vipProductId
            vImage = any.vImage
            category = "LIVE"
        } else {
            // With no known bean, source is empty, vipState stays -1, and only the catch-all
            // branch can run.
            source = ""
        }
        // Carries the derived fields into vipPointCheck and vipPointPayCheck. Null strings are
        // stored as "" so readers there can use getString without null handling.
        val bundle1 = Bundle()
        bundle1.putString("contentUUID", if (contentUUID.isNullOrEmpty()) "" else contentUUID)
        bundle1.putString("contentType", if (contentType.isNullOrEmpty()) "" else contentType)
        bundle1.putString("category", if (category.isEmpty()) "" else category)
        bundle1.putString("source", if (source.isEmpty()) "" else source)
        bundle1.putString("vipProductId", if (vipProductId.isNullOrEmpty()) "" else vipProductId)
        bundle1.putString("vImage", if (vImage.isNullOrEmpty()) "" else vImage)
        bundle1.putString("vipFlag", if (vipFlag.isNullOrEmpty()) "" else vipFlag)
        bundle1.putBoolean("isLive", isLive)
        bundle1.putInt("vipState", vipState)
        // Only these three header views report which pay button was pressed. For any other view,
        // buttonName stays null and no tracking info is added.
        var buttonName: String? = null
        if (view is TencentHeaderView) {
            buttonName = view.vipButtonType
        }
        if (view is HeadPlayerView) {
            buttonName = view.vipButtonType
        }
        if (view is RaceHeaderView) {
            buttonName = view.vipButtonType
        }
        val extMap = Bundle()
        // Builds the pipe-separated tracking string only when both parts are known. For example,
        // button "buy" and content "123" give "6|detail_buttonArea_pay|buy|123". extMap is used
        // only when the caller passes no extras.
        if (!buttonName.isNullOrEmpty() && !contentId.isNullOrEmpty()) {
            TvLogger.debug(TAG, "buttonName:$buttonName,contentId:$contentId")
            bundle1.putString("l_extInfo", "6|detail_buttonArea_pay|$buttonName|$contentId")
            extMap.putString("l_extInfo", "6|detail_buttonArea_pay|$buttonName|$contentId")
        } else {
            TvLogger.debug(TAG, "buttonName:$buttonName,contentId:$contentId")
        }

        when (vipState) {
            // State 1 from an H5 entry goes straight to the user-center page with the caller's
            // extras.
            1 -> if (isH5 == true) {
                UserCenterNavigator.openPageWithBundle(context, obj = any, trySee = trySeeEnd, fromWhere = adType, isLive = bundle1.getBoolean("isLive"), bundle = extras)
            } else {
                // Page mode and the race schedule activity never use popups. They open the
                // user-center page, or LoginActivity when no content was given, and return before
                // the login check.
                if (AppUtils.isPageMode() || "com.renrofen.plugin.details.RaceScheduleActivity" == ActivityStacks.get().getActivityName(view.context)) {
                    if (any != null) {
                        UserCenterNavigator.openPageWithBundle(context, obj = any, trySee = trySeeEnd, fromWhere = adType, isLive = bundle1.getBoolean("isLive"), bundle = extras)
                    } else {
                        ActivityLauncher.start("com.renrofen.user.v2.LoginActivity", null)
                    }
                    return
                }
                // When not logged in, the member/single-purchase popup opens; its QR layout
                // handles sign-in. When logged in, the server is asked about payment first. When
                // logged in with null content, nothing is opened.
                if (!UCUtils.isLogined()) {
                    TvLogger.debug(TAG, "未登录")
                    vipPointCheck(bundle1, context, view, any, trySeeEnd)
                } else if (any != null) {
                    vipPointPayCheck(bundle1, context, view, any, trySeeEnd, isLive)
                }
            }
            // State 4 needs login first only when needLogin was set, which only Tencent content
            // sets. A logged-out user then sees the login popup instead of the ticket check.
            4 -> {
                if (!UCUtils.isLogined() && needLogin) {
                    loginPopup(context, view, any)
                } else {
                    val uuid = bundle1.getString("contentUUID")
                    // Only "TX-PS" and "PS" content with a UUID asks for ticket-wait data. A
                    // response with errorCode "0" and a body opens the ticket-wait window; any
                    // other answer falls back to the user-center page.
                    if ((contentType == "TX-PS" || contentType == "PS") && !uuid.isNullOrEmpty()) {
                        MainScope().launch(exceptionHandler) {
                            val response = UserCenterRequest.getTicketWait(uuid)
                            if (response.errorCode == "0" && response.response != null) {
                                showPointCheckWindow(context, any, response)
                            } else {
                                UserCenterNavigator.openPageWithBundle(context, obj = any, trySee = trySeeEnd, fromWhere = adType, isLive = isLive, bundle = extras)
                            }
                        }
                    } else {
                        UserCenterNavigator.openPageWithBundle(context, obj = any, trySee = trySeeEnd, fromWhere = adType, isLive = isLive, bundle = extras)
                    }
                }
            }
            // State 7 runs the same ticket-wait check as state 4, with no login requirement.
            7 -> {
                val uuid = bundle1.getString("contentUUID")
                if ((contentType == "TX-PS" || contentType == "PS") && !uuid.isNullOrEmpty()) {
                    MainScope().launch(exceptionHandler) {
                        val response = UserCenterRequest.getTicketWait(uuid)
                        if (response.errorCode == "0" && response.response != null) {
                            showPointCheckWindow(context, any, response)
                        } else {
                            UserCenterNavigator.openPageWithBundle(context, obj = any, trySee = trySeeEnd, fromWhere = adType, isLive = isLive, bundle = extras)
                        }
                    }
                } else {
                    UserCenterNavigator.openPageWithBundle(context, obj = any, trySee = trySeeEnd, fromWhere = adType, isLive = isLive, bundle = extras)
                }
            }
            else -> {
                // adType is never assigned, so fromWhere is always null. The live flag also
                // becomes true for live purchases, and extras fall back to the button tracking
                // bundle built above.
                UserCenterNavigator.openPageWithBundle(context, view, isH5, any, trySeeEnd, adType,
                        isLive || isLiveBuy,
                    null, 0, extras ?: extMap)
            }
        }
    }

    /**
     * Puts the analytics page type back to the detail page and logs it. It then stops both timers
     * and clears popupWindow so the next vipPointCheck builds a fresh popup. Because
     * countdownTimer is cancelled here, resetLoginTimer must run before it is used again.
     */
    private fun onVipPointDismiss(context: Context) {
        val target = SensorDataSdk.getSensorTarget(context)
        target?.putValue("currentPageType", Constant.ACTIVITY_PAGE_DETAIL)
        logCurrentPage(SensorDataSdk.getSensorTarget(context))
        countdownTimer?.cancel()
        couponTimer?.cancel()
        popupWindow = null
    }

    /**
     * The tracked code category reflects login state when the pay QR code is shown, so the same
     * popup can report either value.
     */
    private fun trackCodeView(context: Context) {
        val target = SensorDataSdk.getSensorTarget(context)
        if (target != null) {
            target.putValue("codeategory", if (UCUtils.isLogined()) "付费" else "登录")
            target.trackEvent("codeView")
        }
    }

    /**
     * Reads CASHIER_STYLE_CONFIG, shaped as {"account":{"color":..., "fontSize":...}}. The font
     * size is scaled with Setting.scale and applied in pixels. A missing "account" object, a bad
     * colour string or malformed JSON throws; the catch prints it and the layout's own style
     * stays.
     */
    private fun initAccountStyle() {
        try {
            val jsonString = BootGuide.getBaseUrl("CASHIER_STYLE_CONFIG")
            if (jsonString != null) {
                val account = JSONObject(jsonString).optJSONObject("account")
                val color = account.optString("color")
                val textSize = Setting.scale(account.optInt("fontSize"))
                accountNameText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                accountNameText?.setTextColor(Color.parseColor(color))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Discards the old timer, which may already be cancelled, and installs a new one that can
     * accept polling tasks.
     */
    private fun resetLoginTimer() {
        if (countdownTimer != null) {
            countdownTimer?.cancel()
            countdownTimer = null
        }
        countdownTimer = Timer()
    }

    // 单位秒；超过一天显示天数，否则交给 DurationFormatter
    private fun formatCountdown(seconds: Long): String {
        val total = seconds.toInt()
        var day = 0
        val minute = if (total > 60) total / 60 else 0
        val hour = if (minute > 60) minute / 60 else 0
        if (hour > 23) {
            day = hour / 24
        }
        if (day > 0) {
            return "${day}天"
        }
        return DurationFormatter.getTime(seconds)
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun setTime(couponAmount: Int, endTime: String, bundle: Bundle?, context: Context, view: View?, any: Any?, trySeeEnd: Boolean) {
        if (endTime.isNotEmpty()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date: Date = sdf.parse(endTime)
            if (couponTimer != null) {
                couponTimer?.cancel()
                couponTimer = null
            }
            // Each call replaces the coupon timer, so moving focus between products never leaves
            // two countdowns writing to the same text.
            couponTimer = Timer()
            val countdown = (date.time - TimeProvider.currentTimeMillis().toLong()) / 1000
            if (countdown >= 0) {
                val wTime = formatCountdown(countdown)
                // couponAmount is in hundredths, so 1550 shows as 15.5. Division by 100 always
                // terminates, so the BigDecimal divide cannot throw.
                couponText?.text = "券已减" + BigDecimal.valueOf(couponAmount.toLong()).divide(BigDecimal(100)) + "元 " + wTime + "后失效"
            } else {
                // The coupon has already expired. The timer is dropped so the schedule call below
                // is skipped, and vipPointCheck reloads prices into the popup that is still open.
                if (couponTimer != null) {
                    couponTimer?.cancel()
                    couponTimer = null
                }
                vipPointCheck(bundle, context, view, any, trySeeEnd)
            }
            // The tick runs on the Timer's own thread, and the text update is posted to the view's
            // thread. It first fires after one second and repeats every second until the remaining
            // time goes negative. Then it stops itself and reloads prices the same way.
            couponTimer?.schedule(object : TimerTask() {
                override fun run() {
                    val left = (date.time - TimeProvider.currentTimeMillis().toLong()) / 1000
                    couponText?.post {
                        if (left >= 0) {
                            couponText?.text = "券已减" + BigDecimal.valueOf(couponAmount.toLong()).divide(BigDecimal(100)) + "元 " + formatCountdown(left) + "后失效"
                        } else {
                            couponTimer?.cancel()
                            couponTimer = null
                            vipPointCheck(bundle, context, view, any, trySeeEnd)
                        }
                    }
                }
            }, 1000L, 1000L)
        }
    }

    /**
     * Works only with a FragmentActivity, because the window is tied to the activity lifecycle and
     * shown on its decor view. Any other context, or a non-"0" errorCode, shows nothing.
     */
    private fun showPointCheckWindow(context: Context, any: Any?, response: TicketWaitHttpResponse) {
        val activity = context as? FragmentActivity
        if (activity != null) {
            val contentExtras = ContentBundleUtil.buildPayBundle(any)
            if (response.errorCode == "0") {
                // 防止重复弹出同一节目的浮层
                if (pointCheckWindow?.isShowing == true) {
                    if (pointCheckWindow?.progId != null) {
                        if (pointCheckWindow?.progId == response.response?.progId) {
                            TvLogger.info("LogUtils", "pointCheckPopuWindow 已经弹了")
                            return
                        }
                    }
                }
                pointCheckWindow?.dismiss()
                val window = PointCheckPopuWindow()
                window.initView(activity)
                window.arguments = contentExtras
                // Registering the new window as a lifecycle observer lets it follow the activity's
                // lifecycle events.
                activity.lifecycle.addObserver(window)
                window.bindTicketWait(response)
                window.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
                pointCheckWindow = window
            }
        }
    }

    /**
     * Public entry for the ticket-wait window. The UUID comes from the pay bundle of the bean;
     * without one, no request is made. Failures are only printed by the local handler.
     */
    fun pointCheck(context: Context, any: Any?) {
        val pointCheckHandler = CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        }
        val activity = context as? FragmentActivity
        if (activity != null) {
            MainScope().launch(pointCheckHandler) {
                val uuid = ContentBundleUtil.buildPayBundle(any)?.getString("contentUUID")
                if (!uuid.isNullOrEmpty()) {
                    val response = UserCenterRequest.getTicketWait(uuid)
                    showPointCheckWindow(activity, any, response)
                }
            }
        }
    }

    @JvmStatic
    fun checkShowHalfScreenCashier(view: View?, isLiveBuy: Boolean, isH5: Boolean?): Boolean {
        TvLogger.debug(TAG, "view==null=" + (view == null) + "  isLiveBuy=" + isLiveBuy + "  isH5=" + isH5)
        if (AppUtils.isPageMode()) {
            return false
        }
        if (view == null) {
            return false
        }
        if (isH5 == true) {
            return false
        }
        if ("com.renrofen.plugin.details.RaceScheduleActivity" == ActivityStacks.get().getActivityName(view.context)) {
            return false
        }
        // Defaults to showing. A missing config, missing "switch" object or parse error leaves it
        // true. For example, {"switch":{"live":"0","vod":"1"}} hides it for live purchases and
        // allows it for on-demand.
        var show = true
        val config = BootGuide.getBaseUrl("HALF_SCREEN_STYLE_CONFIG")
        if (config.isNotEmpty()) {
            try {
                val switch = JSONObject(config).optJSONObject("switch")
                val liveSwitch = switch?.optString("live")
                val vodSwitch = switch?.optString("vod")
                TvLogger.debug(TAG, "checkShowHalfScreenCashier liveSwitch=$liveSwitch  vodSwitch=$vodSwitch")
                show = !(if (isLiveBuy) liveSwitch == "0" else vodSwitch == "0")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!PlayerProxy.getInstance().isFullScreenPlaying(view.context)) {
            show = false
        }
        if (!PlayerProxy.getInstance().isPlaying()) {
            show = false
        }
        val result = if (!PlayerProxy.getInstance().isADPlaying()) show else false
        TvLogger.debug(TAG, "checkShowHalfScreenCashier isFullScreen=" + PlayerProxy.getInstance().isFullScreenPlaying(view.context)
                + "  isPlaying=" + PlayerProxy.getInstance().isPlaying()
                + "  isADPlaying=" + PlayerProxy.getInstance().isADPlaying() + " show=" + result)
        return result
    }

    @JvmStatic
    fun dismissHalfScreenCashier() {
        TvLogger.debug(TAG, "dismissHalfScreenCashier isShowing=" + cashierWindow?.isShowing)
        if (cashierWindow?.isShowing == true) {
            cashierWindow?.close()
        }
        cashierWindow = null
    }

    @JvmStatic
    fun showHalfScreenCashier(view: View?, bundle: Bundle?) {
        TvLogger.debug(TAG, "showHalfScreenCashier ")
        if (cashierWindow != null) {
            cashierWindow?.close()
            cashierWindow = null
        }
        if (view == null) {
            return
        }
        val cashier = HalfScreenCashierWindow()
        cashier.show(view.context, bundle, object : CashierCallback {
            // The cashier's own QR login polls on a freshly reset countdownTimer, with
            // payAfterLogin false. onLoginSuccess then sees this cashier showing and hands it the
            // result instead of showing a toast.
            override fun onLoginSuccess(loginEntity: LoginEntity) {
                resetLoginTimer()
                splash(view.context, countdownTimer, loginEntity, null, false, bundle, null, false)
            }

            // Closing tells observers a payment may have happened, and refreshes the player unless
            // the system config asks to skip it.
            override fun onClosed() {
                loginObservable.notifyPaySuccess()
                if (!SystemConfig.getInstance().isSkipPlayerRefresh()) {
                    PlayerObservable.getInstance().refresh()
                }
            }

            // Stops any login polling this cashier started and clears the shared reference, so
            // isHalfScreenCashierShowing reports false afterwards.
            override fun onDestroy() {
                countdownTimer?.cancel()
                if (cashierWindow?.isShowing == true) {
                    cashierWindow?.close()
                }
                cashierWindow = null
            }
        })
        cashier.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
        cashierWindow = cashier
    }

    private fun isActivityActive(activity: FragmentActivity?): Boolean {
        // Requires RESUMED, so a login popup is not attached to an activity that is paused,
        // finishing or destroyed.
        return activity != null && !activity.isFinishing && !activity.isDestroyed
                && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    @JvmStatic
    fun loginPopup(context: Context, view: View, any: Any?) {
        loginPopupTrySee(context, view, any, false)
    }

    @JvmStatic
    fun loginPopupWithExtension(context: Context, view: View, any: Any?, extension: LoginExtension?) {
        extension?.let {
            login(context, view, any, false, R.layout.layout_login_view_pop, R.style.anim_x_side_right, it)
        } ?: login(context, view, any, false, R.layout.layout_login_view_pop, R.style.anim_x_side_right)
    }

    /** loginPopup under the name the screens call it by. */
    @JvmStatic
    fun showLoginPopup(context: Context, view: View, any: Any?) = loginPopup(context, view, any)

    /** loginPopupWithExtension under the name the screens call it by. */
    @JvmStatic
    fun showLoginPopupWithExtension(context: Context, view: View, any: Any?, extension: LoginExtension?) =
        loginPopupWithExtension(context, view, any, extension)

    /** Whether the login popup is open. */
    @JvmStatic
    fun isPopupShowing() = popupShowing

    @JvmStatic
    fun loginPopupTrySee(context: Context, view: View, any: Any?, trySeeEnd: Boolean) {
        login(context, view, any, trySeeEnd, R.layout.layout_login_view_pop, R.style.anim_x_side_right)
    }

    @JvmStatic
    fun login(context: Context, view: View, any: Any?, trySeeEnd: Boolean,
              layoutId: Int = R.layout.layout_login_view_pop,
              animStyle: Int = R.style.anim_x_side_right,
              extension: LoginExtension = LoginExtension(0, TrackInfo().apply { pageName = "halfLoginPage" })) {
        if (context is FragmentActivity && !isActivityActive(context)) {
            return
        }
        // Page mode opens a full login page instead, carrying the extension's loginMsg. A
        // MineHeadPlaceholder counts as no content and goes to LoginActivity.
        if (AppUtils.isPageMode()) {
            val bundle = Bundle()
            bundle.putString("param_login_msg", extension.loginMsg)
            if (any != null && any !is MineHeadPlaceholder) {
                UserCenterNavigator.openPageWithBundle(context, obj = any, trySee = trySeeEnd, fromWhere = null, isLive = false, bundle = bundle)
            } else {
                ActivityLauncher.start("com.renrofen.user.v2.LoginActivity", bundle)
            }
            return
        }
        // Allows one login popup per context key. The entry is removed on dismiss or on a setup
        // failure, so a second call while a popup is open does nothing.
        val contextKey = ContextKeys.keyOf(context)
        if (shownPopups.containsKey(contextKey) && shownPopups[contextKey] == true) {
            return
        }
        // While the popup is open, the page's ContextSetting is disabled and popupListener is
        // registered. onLoginPopupDismiss removes the delegate.
        ContextSettingProvider.getInstance(context)?.setEnabled(false)
        ContextSettingProvider.getInstance(context)?.addPopUpDelegate(popupListener)
        shownPopups[contextKey] = true
        var layout = layoutId
        var anim = animStyle
        // The program collection screen always uses its own layout and animation, whatever the
        // caller passed.
        if (context is ProgramCollectionV2Activity) {
            layout = R.layout.layout_login_collection_view_pop
            anim = R.style.anim_x_side
        }
        // A timer for this popup only. splash schedules polling on it; it is cancelled by
        // onLoginSuccess, on dismiss, or when setup fails.
        val timerLoginResult = Timer()
        try {
            val loginView = LayoutInflater.from(context).inflate(layout, null)
            // Full-screen (-1 is MATCH_PARENT) and focusable, so the popup takes key events from
            // the page underneath.
            popupWindow = PopupWindow(loginView, -1, -1, true)
            loginView?.findViewById<SwitchUserLoginView>(R.id.switch_user_login_view)?.setLoginExtension(extension)
            loginView?.findViewById<QRCodeLayoutV2>(R.id.qrCodeLayout)?.loginExtension = extension
            popupWindow?.animationStyle = anim
            popupWindow?.setBackgroundDrawable(BitmapDrawable())
            popupWindow?.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
            popupShowing = true
            // Cleanup is tied to dismissal, whether the popup closes after login, on back or
            // through popupListener.
            popupWindow?.setOnDismissListener { onLoginPopupDismiss(contextKey, timerLoginResult, context, view) }
            val loginQrCodeLayout = loginView.findViewById<QRCodeLayoutV2>(R.id.qrCodeLayout)
            val loginHandler = CoroutineExceptionHandler { _, exception ->
                TvLogger.error("LoginViewPersenterK", "exception->$exception")
            }
            // A login completed through the account service also ends this popup. The listener
            // uses this popup's context for its toast and follow-up.
            accountListener.attachContext(context)
            UserService.getInstance().getUserAccount().addListener(accountListener)
            UserService.getInstance().getUserAccount().setLoginCallbackPending()
            // Builds a forward target from the content's pay bundle, or from none, and adds
            // loginMsg only when set. It requests a QR code and draws its URI, then starts
            // polling. Only JSONException is caught inside; other failures reach loginHandler and
            // are logged, and the popup stays open with no code.
            MainScope().launch(loginHandler) {
                val forward = if (any == null) {
                    ForwardUtil.getFoward(null, "")
                } else {
                    ForwardUtil.getFoward(ContentBundleUtil.buildPayBundle(any), "")
                }
                val json = JSONObject()
                if (!extension.loginMsg.isNullOrEmpty()) {
                    json.put("loginMsg", extension.loginMsg)
                }
                val entity = UserCenterRequest.getLoginQrCode(forward, json)
                try {
                    entity.verification_uri?.let {
                        loginQrCodeLayout.generateQrCode(it, "登录")
                    }
                    splash(context, timerLoginResult, entity, any, trySeeEnd)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            val message = "显示登录弹窗失败：" + e.message
            TvLogger.error(TAG, message)
            timerLoginResult.cancel()
            shownPopups.remove(contextKey)
            popupWindow?.dismiss()
        }
    }

    /**
     * Undoes what login set up: the dedupe entry, the polling timer, the account listener, the
     * shared popup state and the dismiss delegate.
     */
    private fun onLoginPopupDismiss(contextKey: Int, timerLoginResult: Timer, context: Context, view: View) {
        shownPopups.remove(contextKey)
        timerLoginResult.cancel()
        accountListener.attachContext(null)
        UserService.defaultAccount.removeListener(accountListener)
        popupWindow = null
        popupShowing = false
        ContextSettingProvider.getInstance(context)?.removePopUpDelegate(popupListener)
        TvLogger.debug(TAG, "dismiss isLogined :" + UCUtils.isLogined())
        // For a follow toggle, or a view tagged "auto_do" or "focus", the original action is
        // replayed if login succeeded; otherwise the user is told login is required. Other views
        // get neither.
        if (view is FocusToggleViewV7 || view.tag == "auto_do" || view.tag == "focus") {
            if (UCUtils.isLogined()) {
                TvLogger.debug(TAG, "performClick")
                performingClick = true
                view.performClick()
            } else {
                ToastUtil.showToast(context, "需登录后完成操作")
            }
        }
    }

    /**
     * Saves tokens and hands the account to the TV SDK before anything else, so later checks run
     * with the new login. It also sends the daily-login and record-list requests, then stops
     * polling and hides the loading view.
     */
    private fun onLoginSuccess(context: Context, info: TencentAccessInfo?, timer: Timer?, any: Any?, trySeeEnd: Boolean,
                               bundle: Bundle? = null, view: View? = null, payAfterLogin: Boolean? = false) {
        saveOwnerToken(info)
        setTencentAccountInfo(info)
        UserCenterUtils.loginEveryDay()
        UserCenterUtils.getRecordList("2")
        TvLogger.error("lihua", "splash133")
        timer?.cancel()
        LoginLoading.dismiss()
        // With payAfterLogin, the popup stays open until vipPointPayCheck's pay check returns
        // true; then it is dismissed before the user-center page opens.
        if (payAfterLogin == true) {
            TvLogger.debug(TAG, "登录成功")
            ToastUtil.makeText(context, "登录成功", 0).show()
            vipPointPayCheck(bundle, context, view, any, trySeeEnd, payAfterLogin, afterLogin = true)
        } else {
            TvLogger.debug(TAG, "轻量化登录  登录成功")
            // An open half-screen cashier takes over the result. Otherwise the popup is dismissed,
            // which runs onLoginPopupDismiss. Then real content is checked again, and a missing or
            // placeholder bean only notifies observers.
            if (cashierWindow?.isShowing == true) {
                cashierWindow?.onLoginSuccess()
            } else {
                ToastUtil.makeText(context, "登录成功", 0).show()
                popupWindow?.dismiss()
                if (any != null && any !is MineHeadPlaceholder) {
                    checkPay(context, any, trySeeEnd)
                } else {
                    loginObservable.notifyLogin()
                }
            }
        }
    }

    // 登录成功后检查内容是否还需付费
    private fun checkPay(context: Context, any: Any?, trySeeEnd: Boolean) {
        // Sends the same request shape as vipPointPayCheck, but derives the fields from the bean
        // instead of a bundle. For example, a RaceContent becomes category LIVE with isLive true.
        // A true answer notifies observers; false opens the user-center page for the content.
        CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }
        if (any != null) {
            val json = JSONObject()
            var category = "VOD"
            var isLive = false
            var source = "NEWTV"
            var programSetId: String? = ""
            val contentType: String?
            when (any) {
                is TencentContent -> {
                    programSetId = any.coverId
                    contentType = any.contentType
                    source = if ("1" == any.cInjectId) "TX_CP" else "PURE_TX"
                }
                is MaiduiduiContent -> {
                    programSetId = any.uuid
                    contentType = any.contentType
                    source = "MAIDUIDUI"
                }
                is Content -> {
                    programSetId = any.contentUUID
                    contentType = any.contentType
                    if (contentType?.contains("TV") == true) {
                        category = "LIVE"
                    }
                }
                is RaceContent -> {
                    programSetId = any.contentUUID
                    contentType = any.contentType
                    isLive = true
                    category = "LIVE"
                }
                is MatchBean.TxMatchContent -> {
                    programSetId = any.contentId
                    contentType = any.contentType
                    isLive = true
                    category = "LIVE"
                }
                else -> {
                    contentType = ""
                    source = ""
                }
            }
            try {
                json.put("appKey", Libs.get().appKey)
                json.put("channelCode", Libs.get().channelId)
                json.put("programSetId", programSetId)
                json.put("category", category)
                json.put("source", source)
                json.put("version", "3.1")
                json.put("contentType", contentType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The request runs on the main scope. Failures are only printed, so no page opens in
            // that case.
            val checkPayHandler = CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }
            MainScope().launch(checkPayHandler) {
                if (UserCenterRequest.checkPay(json)) {
                    loginObservable.notifyLogin()
                } else {
                    UserCenterNavigator.openPageWithBundle(context, obj = any, trySee = trySeeEnd, fromWhere = null, isLive = isLive, bundle = null)
                }
            }
        }
    }

    /**
     * Reads programSetId, category, source and contentType from the bundle that checkNeedJump
     * built; a null bundle sends empty strings. A true answer opens the user-center page with that
     * bundle. A false answer refreshes the cashier's prices when called from the cashier, and
     * otherwise shows the price popup.
     */
    private fun vipPointPayCheck(bundle: Bundle?, context: Context, view: View?, any: Any?, trySeeEnd: Boolean,
                                 isLive: Boolean? = false, fromCashier: Boolean? = false, afterLogin: Boolean = false) {
        val payCheckHandler = CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }
        val json = JSONObject()
        try {
            json.put("appKey", Libs.get().appKey)
            json.put("channelCode", Libs.get().channelId)
            json.put("programSetId", bundle?.getString("contentUUID") ?: "")
            json.put("category", bundle?.getString("category") ?: "")
            json.put("source", bundle?.getString("source") ?: "")
            json.put("version", "3.1")
            json.put("contentType", bundle?.getString("contentType") ?: "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        MainScope().launch(payCheckHandler) {
            if (UserCenterRequest.checkPay(json)) {
                if (afterLogin) {
                    popupWindow?.dismiss()
                }
                UserCenterNavigator.openPageWithBundle(context, obj = any, trySee = trySeeEnd, fromWhere = null, isLive = isLive == true, bundle = bundle)
            } else if (fromCashier == true) {
                vipOrPoint(bundle)
            } else {
                vipPointCheck(bundle, context, view, any, trySeeEnd)
            }
        }
    }

    /**
     * Fetches prices for the bundle's vipProductId and passes them to the open cashier. With no
     * cashier, the result is dropped.
     */
    private fun vipOrPoint(bundle: Bundle?) {
        MainScope().launch(exceptionHandler) {
            val entity = UserCenterRequest.getVipPointPrices(bundle?.getString("vipProductId") ?: "")
            cashierWindow?.setPrices(entity)
        }
    }

    /**
     * interval is in seconds. A null, zero or negative interval, or a null timer, means no
     * polling. With interval 3, the first query runs after 3000 ms and then every 3000 ms.
     */
    private fun splash(context: Context, timer: Timer?, entity: LoginEntity, any: Any?, trySeeEnd: Boolean,
                       bundle: Bundle? = null, view: View? = null, payAfterLogin: Boolean? = false) {
        val interval = entity.interval ?: 0
        TvLogger.error("lihua", "splash:")
        if (interval <= 0) return
        if (timer != null) {
            // 按服务端给的间隔轮询扫码登录结果
            val task = object : TimerTask() {
                // This runs on the Timer's thread. A null result means the code has not been
                // scanned yet, so the next tick tries again. The first result is posted to the
                // main thread, where onLoginSuccess cancels the timer.
                override fun run() {
                    val info = UserCenterRequest.queryLoginResult(entity) ?: return
                    MainThread.getInstance().post {
                        onLoginSuccess(context, info, timer, any, trySeeEnd, bundle, view, payAfterLogin)
                    }
                }
            }
            val period = interval * 1000L
            timer.schedule(task, period, period)
        }
    }

    @JvmStatic
    fun vipPointCheck(bundle: Bundle?, context: Context, view: View?, any: Any?, trySeeEnd: Boolean) {
        val vipProductId = bundle?.getString("vipProductId") ?: ""
        val vImage = bundle?.getString("vImage") ?: ""
        val contentType = bundle?.getString("contentType") ?: ""
        if (popupWindow == null) {
            //初始化View
            val popuView = LayoutInflater.from(context).inflate(R.layout.popu_vip_point_view, null)
            popupWindow = PopupWindow(popuView, -1, -1, true)
            popupWindow?.setBackgroundDrawable(BitmapDrawable())
            popupWindow?.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
            //设置监听
            popupWindow?.setOnDismissListener { onVipPointDismiss(context) }

            vipImage = popuView?.findViewById(R.id.vertival_image)
            popupLayout = popuView?.findViewById(R.id.popu_vip_point)
            popupLayout?.requestFocus()
            vipItem = popuView?.findViewById(R.id.vip)
            qrCodeLayout = popuView?.findViewById(R.id.qrCodeLayout)
            couponLayout = popuView?.findViewById(R.id.couponfl)
            couponText = popuView?.findViewById(R.id.coupon_text)
            qrCodeLayout = popuView?.findViewById(R.id.qrCodeLayout)
            pointItem = popuView?.findViewById(R.id.point)
            priceText = popuView?.findViewById(R.id.prcie2)
            accountNameText = popuView?.findViewById(R.id.id_account_name)
            initAccountStyle()
        }
        // MainScope dispatches through Dispatchers.Main. When called on the main thread, this
        // block starts only after the method returns, so the listeners set below are attached
        // before prices arrive and focus is requested.
        MainScope().launch(exceptionHandler) {
            vipProductId.let {
                popupLayout?.requestFocus()
                //查询资费列表， 没有VIP会员资费套餐隐藏，设置默认焦点
                val entity = UserCenterRequest.getVipPointPrices(it)

                TvLogger.debug(TAG, "获取会员单点资费列表：$entity")

                // Only the member package's first price is shown. If the list is empty, or pointVo
                // is null further down, the exception goes to exceptionHandler. The rest of the
                // block, including the image, is skipped.
                val vipVo = entity.response.vipVo
                if (vipVo != null) {
                    vipItem?.setData(vipVo.prices[0], vipVo)
                    TvLogger.debug(TAG, "会员资费：" + vipVo.prices[0].toString())
                    //上报
                    trackView(context, it, vipVo.name, vipVo.id, false)
                } else {
                    vipItem?.visibility = View.INVISIBLE
                }
                // The single-purchase product type and name are copied onto its price. Focus
                // handling and click tracking read these from the price item, for example the
                // prdType 4 check on coupons.
                entity.response.pointVo.price.prdType = entity.response.pointVo.prdType
                entity.response.pointVo.price.prdName = entity.response.pointVo.name
                pointItem?.setData(entity.response.pointVo.price, entity.response.pointVo, contentType)
                TvLogger.debug(TAG, "单点资费：" + entity.response.pointVo.price)
                //上报
                trackView(context, it, entity.response.pointVo.name, entity.response.pointVo.id, true)

                //默认焦点
                if (vipItem?.visibility == View.VISIBLE) {
                    vipItem?.requestFocus()
                } else {
                    pointItem?.requestFocus()
                }
            }

            vImage.let {
                // The vertical poster loads after the prices in the same coroutine, so it never
                // loads if the price request fails.
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(vipImage, vipImage?.context, it).setScaleType(ImageView.ScaleType.FIT_XY))
            }
        }
        //设置焦点变化监听
        vipItem?.setItemChange(object : ItemChangeListener {
            override fun focusChange(item: PricesEntity?, parent: ProductsEntity?) {
                TvLogger.debug(TAG, "会员落焦")
                // Each focus change is tracked, and the package's parentKeys are copied onto the
                // price. onClick passes them on as relateProductKey.
                trackClick(context, item, "选择资费", parent?.id, parent?.name)
                val couponAmount = item?.couponAmount ?: 0
                val prdType = item?.prdType ?: 0
                item?.parentKeys = parent?.parentKeys
                //优惠券
                if (couponAmount > 0 && 4 != prdType) {
                    couponLayout?.visibility = View.VISIBLE
                    val couponExpTime = item?.couponExpTime ?: ""
                    setTime(couponAmount, couponExpTime, bundle, context, view, any, trySeeEnd)
                } else {
                    couponLayout?.visibility = View.GONE
                }
                TvLogger.debug(TAG, "会员落焦222")
                vipPointFocusChange(item, priceText, any, context, trySeeEnd, bundle, view, qrCodeLayout, parent)
            }

            override fun onClick(item: PricesEntity?, parent: ProductsEntity?) {
                //点击产品区,跳转收银台
                trackClick(context, item, "选择浮层资费", parent?.id, parent?.name)
                // The member item opens the user-center page with the package keys, and the
                // single-purchase item opens the point order page. In both cases the popup is
                // dismissed, and onVipPointDismiss stops the timers.
                val isLive = bundle?.getBoolean("isLive") ?: false
                UserCenterNavigator.openPage(context, obj = any, trySee = trySeeEnd, fromWhere = null, isLive = isLive, relateProductKey = parent?.parentKeys)
                popupWindow?.dismiss()
            }
        })
        //设置焦点变化监听
        pointItem?.setItemChange(object : ItemChangeListener {
            override fun focusChange(item: PricesEntity?, parent: ProductsEntity?) {
                TvLogger.debug(TAG, "单点落焦")
                val prdId = item?.prdId?.toString()
                trackClick(context, item, "选择资费", prdId, item?.prdName)
                val couponAmount = item?.couponAmount ?: 0
                val prdType = item?.prdType ?: 0
                if (couponAmount > 0 && 4 != prdType) {
                    couponLayout?.visibility = View.VISIBLE
                    val couponExpTime = item?.couponExpTime ?: ""
                    setTime(couponAmount, couponExpTime, bundle, context, view, any, trySeeEnd)
                } else {
                    couponLayout?.visibility = View.GONE
                }
                vipPointFocusChange(item, priceText, any, context, trySeeEnd, bundle, view, qrCodeLayout, parent)
            }

            override fun onClick(item: PricesEntity?, parent: ProductsEntity?) {
                //点击产品区,跳转单点下单页
                val resource = item?.prdId?.toString()
                trackClick(context, item, "选择浮层资费", resource, item?.prdName)
                UserCenterNavigator.openTarget("com.renrofen.user.v2.PointOrderActivity", ExtrasBuilder.buildPayBundle(any))
                popupWindow?.dismiss()
            }
        })
    }

    /**
     * Shows the price after coupon in whole units. priceDiscount 2500 with coupon 500 shows "20";
     * a coupon larger than the price shows "0". Products with prdType 4 ignore the coupon.
     */
    private fun vipPointFocusChange(entity: PricesEntity?, priceView: TypeFaceTextView?, any: Any?, context: Context, trySeeEnd: Boolean,
                                    bundle: Bundle?, view: View?, codeLayout: QRCodeLayout?, parent: ProductsEntity?) {
        var couponAmount = entity?.couponAmount ?: 0
        val prdType = entity?.prdType ?: 0
        if (4 == prdType) {
            couponAmount = 0
        }
        val priceDiscount = entity?.priceDiscount ?: 0
        priceView?.text = BigDecimal.valueOf(max(priceDiscount - couponAmount, 0).toLong()).divide(BigDecimal(100)).toString()

        accountNameText?.text = parent?.account

        // Each focus change requests a new pay QR code for that price. The code goes to the
        // popup's QR layout, together with the content and bundle it needs for the payment step.
        MainScope().launch(exceptionHandler) {
            val payCode = UserCenterRequest.getPayQrCode(getPayQRCode(entity, any))
            codeLayout?.setPayCode(payCode, any, trySeeEnd, bundle, view)
            trackCodeView(context)
        }
    }

    /**
     * Builds the pay-code request. The price is priceDiscount minus couponAmount, floored at 0, in
     * the same hundredths: 2500 and 500 give 2000. Content fields come from the bean. Tencent
     * content is filled only when cInjectId is "1" with a non-zero vipFlag, and only Content
     * supplies source.
     */
    private fun getPayQRCode(entity: PricesEntity?, any: Any?): RequestBody {
        val couponAmount = entity?.couponAmount ?: 0
        val priceDiscount = entity?.priceDiscount ?: 0
        val price = max(priceDiscount - couponAmount, 0)
        var id: String? = null
        var name: String? = null //节目名称
        var contentId: String? = null
        var contentType: String? = null
        var source: String? = null //媒体id
        var contentLevel: String? = null
        when (any) {
            is TencentContent -> if ("1" == any.cInjectId && !TextUtils.isEmpty(any.vipFlag) && "0" != any.vipFlag) {
                id = any.coverId
                name = any.title
                contentId = any.seriessubId
                contentType = any.contentType
                contentLevel = any.typeName
            }
            is MaiduiduiContent -> {
            }
            is Content -> {
                id = any.contentUUID
                name = any.title
                contentId = any.contentID
                contentType = any.contentType
                source = any.mamid
                contentLevel = any.videoType
            }
            is RaceContent -> {
                id = any.contentUUID
                name = any.title
                contentId = any.contentId
                contentType = any.contentType
                contentLevel = any.videoType
            }
            is MatchBean.TxMatchContent -> {
                id = any.contentId
                name = any.title
                contentId = any.contentId
                contentType = any.contentType
            }
        }

        // org.json's put with a null value removes the key. Content fields that stay null are
        // therefore missing from the body rather than sent as null; MaiduiduiContent and unknown
        // beans send none of them.
        val contentLoad = JSONObject()
        try {
            contentLoad.put("id", id)
            contentLoad.put("name", name)
            contentLoad.put("contentId", contentId)
            contentLoad.put("contentType", contentType)
            contentLoad.put("source", source)
            contentLoad.put("entryPoint", "detail")
            contentLoad.put("appKey", Libs.get().appKey)
            contentLoad.put("channelId", Libs.get().channelId)
            contentLoad.put("contentLevel", contentLevel)
            contentLoad.put("contentPay", "付费")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val clientLoad = JSONObject()
        try {
            clientLoad.put("versionNo", AppUtils.getVersionName(ContextProvider.getContext()))
            clientLoad.put("mac", DeviceUtils.getMac(ContextProvider.getContext()))
            clientLoad.put("sourceFrom", "TV")
            clientLoad.put("uuid", DataCenter.getConfig().getString(Constant.UUID_KEY, ""))
            clientLoad.put("channelPage", NavTitleProvider.getInstance().currentNavTitle)
            clientLoad.put("deviceId", SensorData.chipId)
            clientLoad.put("provinceCode", CityCodeManager.getProvinceCode())
            clientLoad.put("cityCode", CityCodeManager.getCityCode())
        } catch (e: JSONException) {
            TvLogger.error(TAG, "getPayQRCode: error" + e.message)
            e.printStackTrace()
        }

        // These three objects are built outside a try block. A JSONException here would reach the
        // caller, the coroutine in vipPointFocusChange, and its exceptionHandler.
        val priceInfo = JSONObject()
        priceInfo.put("id", entity?.id ?: "")
        priceInfo.put("price", price)
        priceInfo.put("ifUpgraded", entity?.ifUpgraded ?: "")

        val voucherDTO = JSONObject() //优惠券信息
        voucherDTO.put("code", entity?.couponCode ?: "")

        val activityInfo = JSONObject()
        activityInfo.put("id", entity?.activityId ?: "")

        val root = JSONObject()
        try {
            root.put("id", entity?.prdId ?: "")
            root.put("voucherDTO", voucherDTO) //优惠券信息
            root.put("contentCheckDTO", contentLoad)
            root.put("priceDTO", priceInfo)
            root.put("terminalDTO", clientLoad)
            root.put("activityDTO", activityInfo)
            root.put("openTkt", true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // okhttp encodes the string as UTF-8, because the media type names no charset.
        return RequestBody.create(MediaType.parse("application/json"), root.toString())
    }

    /**
     * Only type 0 ("qq") and type 1 ("wx") are passed to the SDK's vip-charge object. Other types,
     * a null info or a missing vip-charge object change nothing.
     */
    fun setTencentAccountInfo(info: TencentAccessInfo?) {
        if (info != null && (info.type == 0 || info.type == 1)) {
            val accountInfo = VipChargeInterface.AccountInfo()
            accountInfo.ktLogin = if (info.type == 0) "qq" else "wx"
            accountInfo.openId = info.open_id
            accountInfo.accessToken = info.access_token
            accountInfo.vuserid = info.vu_serid
            accountInfo.vusession = info.vu_session
            TvTencentSdk.getInstance().vipChargeObj?.setAccountInfo(accountInfo)
        }
    }

    /**
     * Needs an owner_token with at least one non-empty access or refresh token; otherwise nothing
     * is saved. LoginState listeners are notified before the token is written, and the source name
     * is stored only when it is not blank.
     */
    fun saveOwnerToken(info: TencentAccessInfo?) {
        if (info != null && info.owner_token != null) {
            val ownerToken = info.owner_token
            if (TextUtils.isEmpty(ownerToken.access_token) && TextUtils.isEmpty(ownerToken.refresh_token)) {
                return
            }
            LoginState.getInstance().notifyListeners()
            if (!info.sourceName.isNullOrBlank()) {
                DataCenter.getEditor().setSourceName(info.sourceName)
            }
            DataCenter.getEditor().saveToken(ownerToken)
            DataCenter.getEditor().setTencentLoginStatus(true)
            UserCenterManager.getInstance().updateLoginState()
            LoginSync.sync()
            ExtensionUser.onReceiveAccessInfo(info)
        }
    }

    /**
     * Only price items are tracked, using their name and id with the given product code and name;
     * other items and a missing analytics target send nothing.
     */
    fun trackClick(context:Context ,item:Any? ,buttonName :String ,parent :String? , name :String? ){
        val target = SensorDataSdk.getSensorTarget(context)
        if (item is PricesEntity){
            target?.let {
                val tV = JSONObject()
                tV.put("currentPageType", "会员单点收银台")
                tV.put("priceName", item.name)
                tV.put("priceCode", item.id)
                tV.put("productCode", parent ?: "")
                tV.put("productName", name ?: "")
                tV.put("buttonName", buttonName)
                target.trackEvent("buyMemberTVClick", tV)
            }
        }
    }

    /**
     * The page id comes from the CASHIER-<vipProductId> config entry. Substance id and name are
     * copied from the target only for the single-purchase product and are empty for the member
     * package. The current page is logged after each event.
     */
    fun trackView(context: Context, vipProductId: String?, productName: String, productCode: String, isPoint: Boolean) {
        val target = SensorDataSdk.getSensorTarget(context)
        var existPageId = BootGuide.getBaseUrl("CASHIER-$vipProductId")
        target?.let {
            val tV = JSONObject()
            tV.put("substanceid", if (isPoint) target.findValue("substanceid", "") as String else "")
            tV.put("substancename", if (isPoint) target.findValue("substancename", "") as String else "")
            tV.put("productName", productName)
            tV.put("productCode", productCode)
            target.putValue("pgID", existPageId)
            target.trackEvent("buyMemberTVView", tV)
            logCurrentPage(SensorDataSdk.getSensorTarget(context))
        }
    }

}
