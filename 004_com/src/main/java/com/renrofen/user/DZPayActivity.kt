/*
 * Drives a remote-controlled payment page made of a head layout and a product list inside a
 * scrolling root. onCreate copies tracking values into the intent and then calls initData, which
 * hands that intent to both layouts, listens for price-focus ids on the bus, and collects
 * view-model responses through ResponseCollector while started. Each response calls back into
 * loadBackground, applyExitRetain and handleStatusCode and sets productConfig. dispatchKeyEvent
 * moves focus between head and list and can show the exit popup once. onResult reports a payment
 * once: it broadcasts, refreshes login state and shows a dialog that closes the page.
 */
package com.renrofen.user

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.FocusFinder
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.ViewModelExtensions
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.details.views.SmoothScrollView
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.Pay.DZProductConfig
import com.renrofen.plugin.usercenter.v2.Pay.DZStyleConfig
import com.renrofen.uc.UserCenterManager
import com.renrofen.plugin.usercenter.v2.view.CommonDialog
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils
import com.renrofen.provider.impl.PayBroadcastSender
import com.renrofen.provider.impl.PayPaymentInfo
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.RxBus
import com.renrofen.utils.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.launch

@NBSInstrumented
class DZPayActivity : BaseActivity(), LoginStateListener {
    lateinit var traceUnit: NBSTraceUnit

    /**
     * Resolved on first use, so the view model is only created once initData starts collecting
     * from it.
     */
    private val viewModel by lazy { ViewModelExtensions.activityViewModel(this, DZPayViewModel::class.java) }
    /**
     * Kept so onDestroy can unregister the same stream from RxBus.
     */
    private var priceFocusObservable: Observable<String>? = null

    private var pageType: String = ""
    private var rePageId: String = ""
    private var rePageName: String = ""

    /**
     * Cleared the first time the exit popup is shown, so back shows it at most once per activity
     * instance.
     */
    private var exitPopupPending: Boolean = true
    private var exitPopupWindow: PopupWindow? = null
    private var popupView: View? = null
    private var popupBackground: ImageView? = null
    private var exitButton: TextView? = null
    private var cancelButton: TextView? = null
    /**
     * Cleared by the first onResult, so repeated results never send a second broadcast or open a
     * second dialog.
     */
    private var paySuccessPending: Boolean = true
    private var payDialog: CommonDialog? = null
    private var extInfo: String = ""

    /**
     * Set by applyExitRetain even when the popup is disabled, so the back-key branch can read
     * popEnable; it stays null until the first response arrives.
     */
    private var styleConfig: DZStyleConfig? = null
    /**
     * Written by ResponseCollector; the first product in its list supplies ids for tracking and
     * the success broadcast.
     */
    internal var productConfig: DZProductConfig? = null

    /**
     * Set once in onCreate, so it measures time since the page opened, not since the last back
     * press.
     */
    private var lastBackPressTime: Long = 0

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Throttles held keys: repeats 1 to 4 are swallowed, and 5, 10, 15 and so on pass through,
        // so focus moves at most once per five repeats.
        if (event.getRepeatCount() > 0 && event.getRepeatCount() % 5 != 0) {
            return true
        } else {
            // alertPopupWindow, when present, sees the key first, and a key it consumes goes no
            // further.
            val alert = alertPopupWindow
            val onPop = alert != null && alert.onKeyEvent(event)
            if (onPop) {
                return true
            } else {
                var isConsume = false
                when (SystemConfig.getInstance().getKeyCode(event)) {
                    // A right press inside the list is swallowed, so focus cannot leave the list
                    // to the right.
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            val list = findViewById<DZListLayout>(R.id.list)
                            if (list != null && list.hasFocus()) {
                                isConsume = true
                            }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            val list = findViewById<DZListLayout>(R.id.list)
                            if (list != null && list.hasFocus()) {
                                // A null result means no focusable view lies above within the
                                // list, so focus jumps up to the head.
                                val nextFocus = FocusFinder.getInstance().findNextFocus(list, list.findFocus(), View.FOCUS_UP)
                                if (nextFocus == null) {
                                    findViewById<DZHeadLayout>(R.id.head).apply {
                                        requestFocus()
                                        isConsume = true
                                    }
                                }

                            }
                        }
                    }
                    KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            val currentTime = System.currentTimeMillis()
                            // Back keys are ignored for a short time after the page was opened
                            if (currentTime - lastBackPressTime < 2500) {
                                return true
                            }
                            val root = findViewById<SmoothScrollView>(R.id.rootView)
                            // The popup is offered only when the root is scrolled to the top,
                            // exitPopupPending is still true and the style config enables it;
                            // otherwise back falls through to super.dispatchKeyEvent.
                            if (root.isTop()) {
                                if (exitPopupPending) {
                                    val enable = styleConfig?.exitRetain?.popEnable == true
                                    if (enable) {
                                        exitPopupPending = false
                                        SensorDataSdk.getSensorTarget(this)?.run {
                                            putValue("scene", "SOcashierStay")
                                            putValue("pagename", "收银台挽留页")
                                            putValue("currentPageType", "收银台挽留页")
                                            // If productList is empty, get(0) throws before the
                                            // event is sent; a null productConfig gives
                                            // "isProduct|1|null".
                                            putValue("msg", "isProduct|1|" + productConfig?.productList?.get(0)?.product?.id)
                                            putValue("page_id", "")
                                            trackEvent("pageExposure")
                                        }
                                        TvLogHelper.debug("sample_dev", "mPopupWindow:${exitPopupWindow}")
                                        // exitPopupWindow exists here because popEnable is true
                                        // only after applyExitRetain has built it.
                                        exitPopupWindow?.showAtLocation(findViewById<DZHeadLayout>(R.id.head), Gravity.NO_GRAVITY, 0, 0)
                                        // Puts focus on the stay button, so an immediate select
                                        // keeps the user on the page.
                                        cancelButton?.requestFocus()
                                        return true
                                    }
                                }
                            }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            val head = findViewById<DZHeadLayout>(R.id.head)
                            if (head != null && head.hasFocus()) {
                                findViewById<DZListLayout>(R.id.list).apply {
                                    requestFocus()
                                    isConsume = true
                                }
                            }
                        }
                    }
                }
                if (isConsume) {
                    return true
                } else {
                    return super.dispatchKeyEvent(event)
                }
            }
        }
    }

    companion object {
        private const val TAG = "DZPayActivity"
    }


    @SuppressLint("SetTextI18n", "CheckResult")
    fun initData() {

        // Both layouts read the intent, so the extras written in onCreate must be in place before
        // this call.
        findViewById<DZListLayout>(R.id.list).attachListener(intent,this)
        findViewById<DZHeadLayout>(R.id.head).setLoginParams(intent,this)
        // Each id published under this key is stored in the intent by onPriceFocusChanged.
        priceFocusObservable = RxBus.getInstance().observe("productPriceFocusId")
        priceFocusObservable?.run {
            observeOn(AndroidSchedulers.mainThread())?.subscribe(
                { onPriceFocusChanged(it) },
                { onPriceFocusError(it) }
            )
        }
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and starts again on each
            // start, so responses are not applied while the page is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.dzResponse.collect(ResponseCollector(this@DZPayActivity))
            }
        }
    }

    override fun isDZPay(): Boolean {


        TvLogHelper.debug(TAG, "isDZPay extInfo:$extInfo")
        // Returns false only when extInfo starts with "9|"; an empty extInfo gives true.
        return !extInfo.startsWith("9|")

    }

    override fun onResult(isSuccess: Boolean, time: String) {
        if (paySuccessPending) {
            sendPaySuccessBroadcast(time)

            UserCenterManager.getInstance().updateLoginState()
            paySuccessPending = false
            // Stores the current time under "update_userinfo" so other code reading that key can
            // see user info changed.
            StorageManager.getEditor().put("update_userinfo", System.currentTimeMillis())
            // The dialog title follows isSuccess, but the broadcast and login refresh above run
            // either way.
            var showTitle =
                if (isSuccess) resources.getString(R.string.usercenter_pay_success) else "您已取消权益"
            // Built only once and reused; its single button closes the dialog and finishes the
            // activity.
            if (payDialog == null) {
                payDialog = CommonDialog(
                    this, getString(R.string.sure),
                    "", showTitle,
                    resources.getString(R.string.usercenter_pay_time, time), true
                )
                payDialog?.setSingleOptionListener(View.OnClickListener { v ->
                    dismissDialogAndExit(v)
                })

            }
            payDialog?.showSingleOptionAndCountDown()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(DZPayActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_dz)
        SensorDataSdk.getSensorTarget(this)?.apply {
            // Missing tracking values become empty strings, so the intent extras below are never
            // null.
            pageType = (findValue("pageType") ?: "").toString()
            rePageId = (findValue("rePageID") ?: "").toString()
            rePageName = (findValue("rePageName") ?: "").toString()
        }
        TvLogHelper.error(TAG, "pageType:${pageType} rePageID:${rePageId} rePageName:${rePageName}")
        // Kept for isDZPay; an absent extra becomes "".
        extInfo = intent.getStringExtra("l_extInfo") ?: ""
        TvLogHelper.debug(TAG, "onCreate extInfo:$extInfo")
        intent.putExtra("pageType", pageType)
        intent.putExtra("rePageID", rePageId)
        intent.putExtra("rePageName", rePageName)

        MemberCenterSensorUtils.trackPageView(this, intent, "定制收银台", "SOcashierPage")
        KeepFocusUtil.keepActivityFocus(this)
        // Starts the back-key grace period in dispatchKeyEvent, so it must be set before any key
        // can arrive.
        lastBackPressTime = System.currentTimeMillis()
        initData()

        // Reaching the top of the scroll view moves focus back to the product list.
        findViewById<SmoothScrollView>(R.id.rootView).setScrollTopListener {
            requestListFocus()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun requestListFocus() {
        findViewById<DZListLayout>(R.id.list)?.requestFocus()
    }

    override fun onDestroy() {
        // Releases the head, stops the list timers and drops the bus stream, so none of them call
        // into a destroyed activity.
        findViewById<DZHeadLayout>(R.id.head).release()
        findViewById<DZListLayout>(R.id.list).cancelTimers()
        priceFocusObservable?.run { RxBus.getInstance().unregister("productPriceFocusId", this) }
        priceFocusObservable = null
        super.onDestroy()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DZPayActivity::class.java.getName())
        super.onResume()
        findViewById<DZHeadLayout>(R.id.head).apply {
            // loginJump set to 1 by the head marks a pending login; once the user is logged in it
            // is reset to -1 so focus moves to the list only once.
            if (loginJump == 1 && UCUtils.isLogined()) {
                loginJump = -1
                this@DZPayActivity.findViewById<DZListLayout>(R.id.list).requestFocus()
            }
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onDismiss2() {
        // Fetches fresh data from the view model, and the new response reaches the page through
        // ResponseCollector again.
        viewModel.fetchData()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DZPayActivity::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }


    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DZPayActivity::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DZPayActivity::class.java.getName())
        super.onStop()
    }


    private fun sendPaySuccessBroadcast(time: String?) {
        try {
            // getOrNull(0) leaves product id and name null for an empty list instead of throwing.
            val productLevel = productConfig?.productList?.getOrNull(0)?.product
            // The order id comes from the view model's preScanEntity response code and is null
            // when no entity has been stored.
            val entity = viewModel.preScanEntity.value
            val info = PayPaymentInfo(
                sceneType = "MEMBER",
                orderId = entity?.response?.code,
                productId = productLevel?.id,
                productName = productLevel?.name,
                expireTime = time
            )
            TvLogHelper.debug("PayBroadcastSender", "DZPayActivity_sendPaySuccessBroadcast info=${info}")
            PayBroadcastSender.sendPaySuccess(info)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "sendPaySuccessBroadcast error: ${e.message}", e)
        }
    }

    /**
     * Sends one pageClick event for the exit popup buttons; only the button name, scene, source,
     * id and product message vary, and the other fields are blank.
     */
    private fun trackPageClick(
        buttonName: String,
        scene: String,
        substanceSource: String,
        substanceId: String) {
        SensorDataSdk.getSensorTarget(this)?.apply {
            putValue("buttonName", buttonName)
            putValue("scene", scene)
            putValue("ClickType", "按钮")
            putValue("currentPageType", "收银台挽留页")
            putValue("original_substanceid", "")
            putValue("original_substancename", "")
            putValue("original_contentType", "")
            putValue("original_firstLevelProgramType", "")
            putValue("original_Secsubstanceid", "")
            putValue("original_Secsubstancename", "")
            putValue("subRecommendPosition", "")
            putValue("substanceSource", substanceSource)
            putValue("substanceid", substanceId)
            putValue("resultIdStorey", "")
            putValue("recommendPosition", "")
            putValue("actiontype", "")
            putValue("contentType","")
            putValue("playSource", "")
            putValue("rePageID", "")
            putValue("rePageName", "")
            // Same product message as the exposure event in dispatchKeyEvent, so clicks and
            // exposure share one product id.
            putValue("msg", "isProduct|1|" + productConfig?.productList?.get(0)?.product?.id)
            putValue("pageType", "")
            putValue("tabTitle", "")
            putValue("topicID", "")
            putValue("topicName", "")
            putValue("topicPosition", "")
            putValue("masterplateid", "")
            trackEvent("pageClick")
        }
    }

    private fun dismissDialogAndExit(view: View) {
        payDialog?.dismiss()
        finish()
    }

    internal fun loadBackground(url: String?) {

        // A failed load is ignored, so the current background stays in place.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null,this,url).setCallback(object :
            com.renrofen.libs.callback.LoadCallback<Drawable> {
            override fun onSuccess(p0: Drawable?) {
                if (p0 != null) {

                    findViewById<SmoothScrollView>(R.id.rootView).apply {
                        // A TransitionDrawable needs a start layer, so the color resource is used
                        // when the root has no background yet.
                        if (background == null) {
                            background = ContextCompat.getDrawable(context, R.color.color)
                        }
                        val transitionDrawable = TransitionDrawable(arrayOf(background, p0))
                        background = transitionDrawable
                        // Cross-fades from the old background to the loaded one over 500 ms.
                        transitionDrawable.startTransition(500)
                    }

                }
            }

            override fun onFailed(err: Drawable?) {
            }
        }))

    }

    internal fun handleStatusCode(statusCode: Int?, message: String?) {
        // Only 20007 is acted on: its message is shown as a toast and the page closes; every other
        // code, including null, is ignored.
        if (statusCode == 20007) {
            ToastUtil.showToastText(this, message)
            finish()
            return
        }

    }

    private fun onPriceFocusChanged(item: String) {
        TvLogHelper.debug("DZPayActivity", "productPriceFocusId focusId:${item}")
        intent?.putExtra("productPriceFocusId", item)
    }

    private fun onPriceFocusError(throwable: Throwable) {}

    /**
     * Sets up the back-key exit popup from the style config. When popEnable is false it only
     * stores the config, so dispatchKeyEvent never shows a popup.
     */
    fun applyExitRetain(styleConfig: DZStyleConfig) {
        this.styleConfig = styleConfig
        if (!styleConfig.exitRetain.popEnable) {

            return
        }
        // Inflated with no parent because the view becomes the popup's content, not part of the
        // activity layout.
        popupView =
            LayoutInflater.from(this).inflate(R.layout.popu_activity_layout, null)
        popupBackground = popupView?.findViewById(R.id.activity_background)
        popupBackground?.run {
            // The popup image is loaded straight into its ImageView, with no callback.
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this, context, styleConfig.exitRetain.popImage))
        }
        exitButton = popupView?.findViewById(R.id.sure)
        exitButton?.text = styleConfig.exitRetain.exitBtnValue
        cancelButton = popupView?.findViewById(R.id.cancle)
        cancelButton?.text = styleConfig.exitRetain.notExitBtnValue
        // Leaving records the fail scene and finishes the activity.
        exitButton?.setOnClickListener(View.OnClickListener { v: View? ->

            trackPageClick(styleConfig.exitRetain.exitBtnValue ?: "", "SOcashierStay_buttonArea_fail", "boss", "")
            finish()
        })
        // Staying records the success scene and only closes the popup; exitPopupPending is already
        // false, so back will not show it again.
        cancelButton?.setOnClickListener(View.OnClickListener { v: View? ->

            trackPageClick(styleConfig.exitRetain.notExitBtnValue ?: "", "SOcashierStay_buttonArea_success", "boss", "")
            exitPopupWindow?.dismiss()
        })
        if (exitPopupWindow == null) {
            // Passing -1 for width and height makes the popup fill the screen, and focusable true
            // lets it take key events.
            exitPopupWindow =
                PopupWindow(popupView, -1, -1, true)
            exitPopupWindow?.setBackgroundDrawable(BitmapDrawable())
            exitPopupWindow?.setOnDismissListener {

            }
        }

    }


}
