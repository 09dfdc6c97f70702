/*
 * Runs a TV member purchase screen. It turns the launch intent into product-id extras, hands them
 * to the product list, and shows a full-screen retention popup when the user presses Back at the
 * top of the page, at most a configured number of times per day. The popup's content arrives
 * through onPageLoaded from a CMS page load: either one image (a CMS program image, or an ad image
 * that can replace it) or a list of recommendations. Key handling moves focus between the header,
 * the product list and the suggestion area. handleIntent looks up views, so it must run after
 * setContentView. The lifecycle methods record state names so that products are fetched again
 * after the screen returns from onStop.
 */
package com.renrofen.user.v2

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.FocusFinder
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.TimeUtils2.currentTimeMillis
import com.renrofen.details.DetailSuggest
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.util.TimeFormatUtil as TimeFormatter
import com.renrofen.libs.Constant
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.details.util.PageClickTracker as TrackTarget
import com.renrofen.plugin.details.util.EventTracker as Tracker
import com.renrofen.plugin.usercenter.v2.ProductLayoutListener
import com.renrofen.plugin.usercenter.v2.view.SmoothScrollView
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.bean.ProductShowEntity
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmController
import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity
import com.renrofen.plugin.usercenter.v2.sub.SignTaskManager
import com.renrofen.plugin.usercenter.v2.view.CommonDialog
import com.renrofen.plugin.usercenter.v2.view.ProductChangeListener
import com.renrofen.plugin.usercenter.v2.view.ProductListLayout
import com.renrofen.plugin.usercenter.view.MbYspPaySuccessDialogView
import com.renrofen.plugin.usercenter.view.MemberHeadlayout
import com.renrofen.pub.ad.AdResultListener
import com.renrofen.pub.ad.AdManager
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.logCurrentPage
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.JsonUtil as JsonParser
import com.renrofen.utils.RxBus as PayCache
import tv.newtv.cboxtv.focus.AdClickDispatcher as AdRouter
import tv.newtv.cboxtv.focus.JumpScreenUtils as ItemClickHandler

import org.json.JSONObject

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.plugin.mainpage.R

/**
 * Serves as the callback target for the product list and header (ProductLayoutListener) and for
 * page loads of the retention recommendation view (OnPageLoadListener).
 */
@NBSInstrumented
class MemberCenterActivity : BaseActivity(), ProductLayoutListener, DetailSuggest.OnPageLoadListener {

    private var exitImage: ImageView? = null//退出图片
    private var adTipView: TextView? = null
    private var focusContainer: FocusRelativeLayout? = null
    private var sureButton: TextView? = null
    private var cancelButton: TextView? = null
    private var blockTitle: String? = null
    /**
     * Times the retention popup has been shown today. handleIntent reads it from config under
     * today's yyyyMMdd key, and the Back handler increments it each time it shows the popup.
     */
    private var retentionNum: Int = 0
    /**
     * Set by loadRetentionAd when an ad item parses and cleared by showProgramImage. While it is
     * non-null, showing the popup reports an exposure for it.
     */
    private var adItem: AdBeanV2.AdspacesItem? = null
    private var successDialog: CommonDialog? = null

    private var memberHeadLayout: MemberHeadlayout? = null

    /**
     * Created in handleIntent only while today's count is under the limit. Otherwise it stays
     * null, and the Back handler's safe call skips showing anything.
     */
    private var retentionWindow: PopupWindow? = null
    private var retentionView: View? = null

    private var program: Program? = null
    /**
     * Null until an image source is chosen. normalType (1) means the ad image loaded and
     * defaultType (0) means the CMS program image is shown. Back tracking and the container click
     * both use it to pick which program to report or open.
     */
    private var programType: Int? = null
    private var defaultType = 0
    private var adPlayIds: List<String>? = null
    private var retentionSuggest: DetailSuggest? = null
    private var blockTitleView: TextView? = null
    /**
     * Comma-joined product ids built by setPrdIds and passed on as the prdIds extra.
     */
    private var prdIds: String = ""

    /**
     * Starts true and is cleared on the first startPaySuccessDialog call, so the regular success
     * flow runs at most once per activity instance.
     */
    private var payDialogPending = true  //标识是否已调用过“会员结算控件支付成功接口”

    /**
     * lastState holds the name of the latest lifecycle step, and previousState holds the step
     * before it. onResume compares previousState with "onStop" to decide whether to fetch products
     * again.
     */
    private var lastState: String = ""
    private var previousState: String = ""

    /**
     * The URL from the latest updateBackground call. Load callbacks compare against it so that an
     * older, slower image cannot replace a newer one.
     */
    private var backgroundUrl: String = "" //当前界面的背景图
    private val normalType = 1
    private var programJson = ""

    private var retentionNumsKey = "RETENTION_NUMS"

    /**
     * Daily limit for the retention popup. It defaults to 1 and is replaced by the
     * EXIT_CASHIER_NUMS config value when that value parses as an Int.
     */
    private var exitCashierNum = 1

    lateinit var traceUnit: NBSTraceUnit

    private var paySuccessView: MbYspPaySuccessDialogView? = null

    /**
     * While a key is held, repeats are consumed except every fifth one. For example, repeatCount 3
     * is swallowed and repeatCount 5 passes, so held D-pad movement runs at a fifth of the raw
     * repeat rate.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.repeatCount > 0 && event.repeatCount % 5 != 0) {
            return true;
        }

        // Maps the event through SystemConfig so remote-specific codes can be compared with the
        // standard KEYCODE constants below.
        val keyCode = SystemConfig.Companion.getInstance().getKeyCode(event)

        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    var nums = retentionNum
                    var endNum = retentionNum
                    Logger.debug("janedoe", "nums:$nums, endNum:$endNum" + "  data:" + TimeFormatter.formatyyyyMMdd(currentTimeMillis().toLong()))
                    // The popup is only offered when the scroll view is at the top and today's
                    // count is under the limit. In every other case Back falls through to the
                    // default dispatch at the end of the method.
                    if (findViewById<SmoothScrollView>(R.id.rootView).isTop() && retentionNum < exitCashierNum) {
                        // ++retentionNum stores the new count. With the default limit 1, the first
                        // Back today shows the popup and stores 1, and the next Back that day
                        // skips this branch.
                        retentionWindow?.showAtLocation(memberHeadLayout, Gravity.NO_GRAVITY, 0, 0)
                        //缓存会员悦视品当天收银台完挽留页面次数
                        AccountManager.getConfig().put(
                                TimeFormatter.formatyyyyMMdd(currentTimeMillis().toLong()), ++retentionNum
                        )
                        val sensorTarget = SensorDataSdk.getSensorTarget(this@MemberCenterActivity)
                        sensorTarget?.putValue("pagename", "收银台挽留页")
                        sensorTarget?.putValue("currentPageType", Constant.ACTIVITY_PAGE_PAY_STAY)
                        sensorTarget?.let { logCurrentPage(it) }
                        sensorTarget?.trackEvent("pageExposure")

                        // Puts initial focus on the continue button, so an accidental OK press
                        // keeps the user on the purchase page.
                        cancelButton?.requestFocus()

                        // Any programType other than normalType reports the CMS program.
                        // normalType means the ad image is showing, so the program is rebuilt from
                        // programJson instead.
                        if (programType == null || programType != normalType) {
                            program?.let {
                                trackContentView(it)
                            }

                        } else {
                            val program = JsonParser.fromJson(programJson, Program::class.java)
                            program?.let {
                                trackContentView(it)
                            }
                        }

                        // Exposure is reported only when an ad item was parsed. Exceptions are
                        // caught so the Back key is still consumed.
                        try {
                            adItem?.also {
                                AdManager.getHelper().bind(it).reportExposure()
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        return true
                    }

                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // DOWN from anywhere in the header goes straight to the product list's default
                    // item instead of the normal focus search.
                    if (memberHeadLayout?.hasFocus() == true) {
                        findViewById<ProductListLayout>(R.id.productListLayout).requestDefaultFocus()
                        return true
                    }

                }
                // When UP inside the recommendations has no target within that view, the page
                // scrolls up and focus moves to the bottom of the product list. If a target
                // exists, the key continues to normal dispatch.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (findViewById<DetailSuggest>(R.id.detail_suggest).hasFocus()) {
                        var focus = FocusFinder.getInstance().findNextFocus(
                                findViewById(R.id.detail_suggest), findViewById<DetailSuggest>(R.id.detail_suggest).findFocus(), View.FOCUS_UP
                        )

                        if (focus == null) {
                            findViewById<SmoothScrollView>(R.id.rootView).scrollUp()
                            findViewById<ProductListLayout>(R.id.productListLayout).requestBottomFocus()
                            return true
                        }
                    }
                }

            }

        }

        // Other keys are offered to the recommendation view while it holds focus, and the event is
        // consumed if that view intercepts it.
        val detailSuggest = findViewById<DetailSuggest>(R.id.detail_suggest)
        if (detailSuggest != null && detailSuggest.hasFocus()
                && detailSuggest.interruptKeyEvent(event)) {
            return true
        }


        return super.dispatchKeyEvent(event)
    }

    companion object {
        private const val TAG = "MemberCenterActivity"
    }

    /**
     * Resolves which products to show, with sources taking precedence in this order: PRODUCT_PRDS,
     * then PRODUCT_SHOW_LIST, then productId, then the VIP fields. A null intent leaves everything
     * unchanged.
     */
    private fun setPrdIds(getIntent: Intent?) {
        var intent = getIntent
        if (intent == null) {
            return
        }

        val prds = intent.getStringExtra("PRODUCT_PRDS")
        Logger.info(TAG, "setPrdIds: prds=${prds}")
        // This early return copies PRODUCT_PRDS into the prdIds extra without touching the prdIds
        // field or vipProductId.
        if (prds != null && !prds.isEmpty()) {
            intent.putExtra("prdIds", prds)
            return
        }

        val oldXstPrdIds= BootGuide.getBaseUrl("XST_OLD_BASE_PRODID")

        var productId = intent.getStringExtra("productId") ?: ""
        val productShowList = intent.getStringExtra("PRODUCT_SHOW_LIST")
        var mVipProductId = intent.getStringExtra("vipProductId") ?: ""
        var vipFlag = intent.getStringExtra("vipFlag")
        var mPayStatus = intent.getStringExtra("payStatus")
        Logger.info(TAG, "setPrdIds: productId=${productId}  mVipProductId=${mVipProductId} vipFlag=${vipFlag}  payStatus=${mPayStatus}   productShowList=${productShowList}")

        if (!TextUtils.isEmpty(productShowList)) {
            var showList: ArrayList<ProductShowEntity>? = null
            try {
                // If parsing fails, showList stays null. No ids are written in that case, but
                // vipProductId is still cleared below.
                showList = JsonParser.fromJsonType(productShowList, object : TypeToken<ArrayList<ProductShowEntity>>() {}.type)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Logger.error(TAG, "setPrdIds: productShowList is not null Exception=${e}")
            }

            Logger.debug(TAG, "setPrdIds: showList?.size=${showList?.size}")
            if (showList != null) {
                prdIds = ""
                showList.forEach {
                    prdIds += it.productId + ","
                }

                if (prdIds.isNotEmpty()) {
                    // Removes the trailing comma from the join. For example, ids A and B give
                    // "A,B," and then "A,B". An empty list leaves "".
                    prdIds = prdIds.dropLast(1)
                }
                Logger.debug(TAG, "setPrdIds: productShowList is not null prdIds=${prdIds}")
            }
            // Clearing vipProductId whenever a show list or productId is present makes those
            // sources take priority over the VIP id in later processing.
            intent.putExtra("vipProductId", "")
        } else if (!TextUtils.isEmpty(productId)) {
            prdIds = productId
            if (!oldXstPrdIds.contains(productId)) {
                prdIds = productId
            }
            intent.putExtra("vipProductId", "")
        } else if (TextUtils.isEmpty(mVipProductId) || "4" == vipFlag
                || "4" == mPayStatus || "7" == mPayStatus) {
            prdIds = ""
            intent.putExtra("vipProductId", "")
        } else if (mVipProductId.contains(",")) {
            val split = mVipProductId.split(",".toRegex()).toTypedArray()
            intent.putExtra("vipProductId", split[1])
        }

        intent.putExtra("prdIds", prdIds)
    }

    /**
     * Sends a contentView event only when Constant.contentViewSwitch is "1". The original_* fields
     * are copied from values already stored on the sensor target, and failures are logged rather
     * than thrown.
     */
    private fun trackContentView(program: Program) {
        if (!TextUtils.equals("1", Constant.contentViewSwitch)) {
            return
        }
        try {
            val sensorTarget = SensorDataSdk.getSensorTarget(this)
            val json = JSONObject()
            json.put("substanceid", program.contentId)
            json.put("substancename", program.title)
            json.put("contentType", program.contentType)
            json.put("firstLevelProgramType", program.firstLevelProgramType)
            json.put("secondLevelProgramType", program.secondLevelProgramType)
            json.put("recommendPosition", 0)
            json.put("topicID", "")
            json.put("topicName", "")
            json.put("topicPosition", "")


            json.put("original_substanceid", sensorTarget?.getValue("original_substanceid", ""))
            json.put("original_substancename", sensorTarget?.getValue("original_substancename", ""))
            json.put("original_contentType", "")
            json.put("original_firstLevelProgramType", "")

            sensorTarget?.trackEvent("contentView", json)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a pageClick event for a program opened from the retention popup. source labels where
     * the program came from; callers pass one label for CMS content and another for ad content.
     */
    private fun trackPageClick(program: Program, source: String) {
        try {
            val sensorTarget = SensorDataSdk.getSensorTarget(this)
            val json = JSONObject()
            json.put("substanceid", program.contentId)
            json.put("substancename", program.title)
            json.put("substanceSource", source)
            json.put("contentType", program.contentType)
            json.put("actiontype", program.l_actionType)//标识内容的层级
            json.put("ClickType", "内容")

            json.put("original_substanceid", "")
            json.put("original_substancename", "")
            json.put("original_Secsubstanceid", "")
            json.put("original_Secsubstancename", "")
            json.put("rePageID", "")
            json.put("rePageName", "")
            json.put("pageType", "")
            json.put("tcCode", "")
            json.put("tcContentId", "")
            json.put("channelChar", "")
            json.put("premiereTime", "")
            json.put("masterplateid", "")
            json.put("recommendTitle", "")
            json.put("recommendPosition", "")
            json.put("topicID", "")
            json.put("topicName", "")
            json.put("topicPosition", "")

            sensorTarget?.trackEvent("pageClick", json)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports a button click on the retention popup. It first sets the current page type back to
     * ACTIVITY_PAGE_PAY and logs the page, so the click is attributed to the payment page.
     */
    private fun trackCashierClick(name: String) {
        val json = JSONObject()
        json.put("substancename", name)//退出按钮标题
        json.put("ClickType", "按钮")//点击类型
        json.put("currentPageType", "收银台挽留页")//页面名称

        json.put("original_substanceid", "")
        json.put("original_substancename", "收银台挽留页")
        json.put("original_Secsubstanceid", "")
        json.put("original_Secsubstancename", "")
        json.put("recommendPosition", "")
        json.put("rePageID", "")
        json.put("rePageName", "")
        json.put("pageType", "")
        json.put("tabTitle", "")
        json.put("topicID", "")
        json.put("topicName", "")
        json.put("topicPosition", "")
        json.put("masterplateid", "")


        SensorDataSdk.getSensorTarget(this)?.putValue("currentPageType", Constant.ACTIVITY_PAGE_PAY)
        logCurrentPage(SensorDataSdk.getSensorTarget(this))
        // 反射创建上报实现并上报点击
        try {
            // The tracker is created by reflection and cast to Tracker. A missing no-arg
            // constructor or a failed cast is caught and logged, and only the click report is
            // lost.
            val target = TrackTarget::class.java.newInstance() as Tracker
            Logger.debug(TrackTarget::class.java.simpleName, "track: $target")
            target.trackEvent(this, json)
        } catch (e: Exception) {
            Logger.exception("TClass.java", "track: ", e)
        }
    }

    private fun handleIntent(intent: Intent?) {
        // setPrdIds must run first because initData receives the intent and reads the prdIds and
        // vipProductId extras it writes.
        setPrdIds(intent)
        PayConfirmController.resetConfirmUserCountIfNecessary()
        findViewById<DetailSuggest>(R.id.detail_suggest)?.setControlScrollSpeed(false)
        findViewById<ProductListLayout>(R.id.productListLayout).initData(this.findViewById<SmoothScrollView>(R.id.rootView), intent, this)
        // Each product change in the list is pushed to the header so the header shows the prices
        // of the current product.
        findViewById<ProductListLayout>(R.id.productListLayout)?.setProductChangeListener(object : ProductChangeListener {
            override fun dataChange(prices: ProductsEntity) {
                memberHeadLayout?.setProduct(prices)
            }
        })
        memberHeadLayout?.setDialogListener(intent, this)

        val sp = AccountManager.getConfig()
        // The key is today's date, so the count starts again at 0 on a new day because no value
        // exists yet under the new key.
        retentionNum = sp.getInt(TimeFormatter.formatyyyyMMdd(currentTimeMillis().toLong()), 0)

        try {
            // A missing or non-numeric value throws, and the exception is printed. exitCashierNum
            // then keeps its previous value, which is 1 on first use.
            exitCashierNum = BootGuide.getBaseUrl("EXIT_CASHIER_NUMS").toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Logger.debug(TAG, "onCreate num = $retentionNum ,endNum = $exitCashierNum")
        // The popup is built only while the daily limit allows it. On onNewIntent it is built
        // again, and the field points to the new window.
        if (retentionNum < exitCashierNum) {
            retentionView = LayoutInflater.from(this).inflate(R.layout.retention_view_layout, null)
            retentionSuggest = retentionView?.findViewById(R.id.list_recommend)
            retentionSuggest?.initView()
            retentionSuggest?.setDisplayOptions(true, false, true, false)
            focusContainer = retentionView?.findViewById(R.id.focus_container)
            blockTitleView = retentionView?.findViewById(R.id.block_title)
            exitImage = retentionView?.findViewById(R.id.exit_image)
            adTipView = retentionView?.findViewById(R.id.ad_tip)
            sureButton = retentionView?.findViewById(R.id.sure)
            cancelButton = retentionView?.findViewById(R.id.cancle)

            sureButton?.setOnClickListener {
                trackCashierClick("我要退出")
                this@MemberCenterActivity.finish()
            }
            cancelButton?.setOnClickListener {
                trackCashierClick("继续购买")
                retentionWindow?.dismiss()
            }

            // Clicking the single-image container opens the program shown. The ad branch also
            // reports the click to the ad dispatcher before tracking.
            focusContainer?.setOnClickListener {
                if (programType == null || programType != normalType) {
                    program?.let {
                        ItemClickHandler.jump(it)
                        trackPageClick(it, "CMS")
                    }

                } else {
                    if (!TextUtils.isEmpty(programJson)) {
                        val program = JsonParser.fromJson(programJson, Program::class.java)
                        program?.also {
                            ItemClickHandler.jump(program)

                            AdRouter.reportClick(adPlayIds)
                            trackPageClick(it, "广告系统")
                        }

                    }
                }
            }

            // The window is focusable and fills the screen. The background drawable gives
            // PopupWindow what it needs to dismiss on outside touch and Back.
            retentionWindow = PopupWindow(retentionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            retentionWindow?.setBackgroundDrawable(BitmapDrawable())


            val pageId = BootGuide.getBaseUrl("EXIT_CASHIER")
            // Loads the EXIT_CASHIER page into the recommendation view with this activity as
            // listener, so the result arrives in onPageLoaded.
            retentionSuggest?.loadPageWithListener(pageId, "paystay_", this)

            // When the popup closes, the current page type is restored to the regular member
            // purchase page so later events are attributed there.
            retentionWindow?.setOnDismissListener {
                Logger.debug(TAG, "pop up window dismiss")
                SensorDataSdk.getSensorTarget(this@MemberCenterActivity)?.putValue("currentPageType", "常规会员购买页")
                logCurrentPage(SensorDataSdk.getSensorTarget(this@MemberCenterActivity))
            }

        }

        findViewById<ProductListLayout>(R.id.productListLayout).useCouponDialog()
    }

    /**
     * memberHeadLayout must be assigned before handleIntent, which registers listeners on it.
     * Reaching the top of the scroll view moves focus back to the header.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(MemberCenterActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_center2)
        memberHeadLayout = this.findViewById(R.id.memberHeadLayout)

        KeepFocusUtil.keepActivityFocus(this)
        handleIntent(intent)

        lastState = "onCreate"
        findViewById<SmoothScrollView>(R.id.rootView).setScrollTopListener {
            requestHeadFocus()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Releases views and the popup, then clears the pay-confirm config and saves a timestamp
     * through PayConfirmController, before the superclass teardown.
     */
    override fun onDestroy() {
        successDialog?.cancel()
        findViewById<ProductListLayout>(R.id.productListLayout).destroy()
        memberHeadLayout?.release()
        memberHeadLayout = null
        retentionWindow?.dismiss()
        retentionWindow = null
        paySuccessView?.onDestroy()
        PayConfirmController.clearPayConfirmConfig()
        PayConfirmController.saveTimeStamp()
        super.onDestroy()
    }

    /**
     * Re-runs the whole intent setup for the new extras, then puts focus on the product list's
     * default item.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.debug(TAG, "initData onNewIntent ......" + "num = " + retentionNum + " ,endNum = " + exitCashierNum + "\"")
        handleIntent(intent)
        findViewById<ProductListLayout>(R.id.productListLayout).requestDefaultFocus()
    }

    override fun getPreviousState(): String {
        return previousState
    }

    /**
     * Coming back from onStop, previousState becomes "onStop". In that case products are fetched
     * again and the header's VIP state is reset with false, pairing with the true call in onStop.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MemberCenterActivity::class.java.name)
        val target = SensorDataSdk.getSensorTarget(this)
        target?.setPubValue(SensorDataSdk.PubData("playSource", "会员购买页"))

        previousState = lastState
        if ("onStop" == previousState) {
            findViewById<ProductListLayout>(R.id.productListLayout).getProduct()
            memberHeadLayout?.resetVipState(false)
        }
        super.onResume()
        lastState = "onResume"
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Each selected product loads its own popular-videos recommendation page below the list.
     */
    override fun onProductSelected(entity: ProductsEntity) {

        loadSuggestPage(entity)
    }

    /**
     * Returns false only when the multi-item recommendation list is made visible. Empty data, a
     * page with no programs, and the single-image case all return true.
     */
    override fun onPageLoaded(result: ModelResult<List<Page>>): Boolean {
        if (result.data.isNullOrEmpty()) {
            return true
        }
        result.data?.let {
            val programs = it[0].programs
            if (programs.isNullOrEmpty()) {
                return true
            }

            // A single program shows as one image unless the block type is "8". If that program is
            // an ad, the ad loader is tried first and falls back to the program image.
            if (programs.size == 1 && it[0].blockType != "8") {
                focusContainer?.visibility = View.VISIBLE
                program = programs[0]
                if (program?.isAd() == 1) {
                    loadRetentionAd()
                } else {
                    showProgramImage()
                }
                return true
            } else {
                retentionSuggest?.visibility = View.VISIBLE
                blockTitleView?.visibility = View.VISIBLE
                blockTitleView?.text = blockTitle
            }

            return false
        }


        return false
    }

    /**
     * Records the stop for onResume and resets the header VIP state with true. It also saves the
     * product list's pay-confirm count.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MemberCenterActivity::class.java.name)
        previousState = lastState
        super.onStop()
        memberHeadLayout?.resetVipState(true)
        lastState = "onStop"
        findViewById<ProductListLayout>(R.id.productListLayout).savePayConfirmCount()
    }

    /**
     * A null or empty URL clears the background at once. Otherwise the image loads asynchronously
     * and is applied only if it is still the latest URL requested.
     */
    override fun updateBackground(updateBackgroundUrl: String?) {
        Logger.info(TAG, "updateBackground: backgroundUrl：${updateBackgroundUrl}")
        if (updateBackgroundUrl.isNullOrEmpty()) {
            backgroundUrl = ""
            this.findViewById<SmoothScrollView>(R.id.rootView).background = null
            return
        }

        backgroundUrl = updateBackgroundUrl

        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, this@MemberCenterActivity, updateBackgroundUrl)
                .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                    override fun onFailed(errorDrawable: Drawable?) {
                        Logger.debug(TAG, "updateBackground onFailed: updateBackgroundUrl=${backgroundUrl}   \n backgroundUrl=${updateBackgroundUrl}")

                    }

                    override fun onSuccess(resource: Drawable?) {
                        Logger.debug(TAG, "updateBackground onSuccess: updateBackgroundUrl=${backgroundUrl}   \n backgroundUrl=${updateBackgroundUrl}")


                        if (resource != null) {
                            if (backgroundUrl == updateBackgroundUrl) {
                                // Without an existing background there is nothing to fade from, so
                                // a color drawable is set first as the transition start.
                                if (findViewById<SmoothScrollView>(R.id.rootView).background == null) {
                                    this@MemberCenterActivity.findViewById<SmoothScrollView>(R.id.rootView).background = ContextCompat.getDrawable(this@MemberCenterActivity.findViewById<SmoothScrollView>(R.id.rootView).context, R.color.color)
                                }
                                // Cross-fades over 500 ms from the current background to the
                                // loaded image.
                                val transitionDrawable = TransitionDrawable(arrayOf(this@MemberCenterActivity.findViewById<SmoothScrollView>(R.id.rootView).background, resource))

                                this@MemberCenterActivity.findViewById<SmoothScrollView>(R.id.rootView).background = transitionDrawable
                                transitionDrawable.startTransition(500)
                            }
                        }
                    }
                })
        )
    }


    /**
     * Dispatches add_order on the bus on every call. Closing the confirm dialog, updating sign
     * status, stamping update_userinfo and showing the dialog happen only on the first call.
     */
    override fun startPaySuccessDialog(mShowClipImg: Boolean, yspTimeSum: String) {
        Logger.info(TAG, "startPaySuccessDialog: ")
        PayCache.getInstance().dispatch("add_order", true)
        if (payDialogPending) {
            findViewById<ProductListLayout>(R.id.productListLayout)?.closePayConfirmDialog()
            SignTaskManager.getInstance().updateStatus("4")
            payDialogPending = false
            AccountManager.getEditor().put("update_userinfo", System.currentTimeMillis())
            var mMsgContent: String = resources.getString(R.string.usercenter_pay_success)
            // With mShowClipImg false, the success text is replaced by a cancellation message.
            if (!mShowClipImg) {
                mMsgContent = "您已取消权益"
            }
            // The dialog is created once and reused. Its single option closes the dialog and
            // finishes the activity.
            if (successDialog == null) {
                successDialog = CommonDialog(this@MemberCenterActivity, getString(R.string.sure), "", mMsgContent, resources.getString(R.string.usercenter_pay_time, yspTimeSum), true)
                successDialog?.setSingleOptionListener {
                    successDialog?.dismiss()
                    this@MemberCenterActivity.finish()
                }
            }
            successDialog?.showSingleOptionAndCountDown()
        }
    }

    override fun refreshProduct() {
        findViewById<ProductListLayout>(R.id.productListLayout)?.getProduct()
    }

    override fun getCurrentPage(): String? {
        return Constant.ACTIVITY_PAGE_NORMAL_BUY
    }

    override fun updateProductName(first: Boolean?, voip: String) {
        memberHeadLayout?.showUpdateHint(first, voip)
    }

    override fun exit() {
        this.finish()
    }

    /**
     * Stored title, shown above the recommendation list when onPageLoaded makes the list visible.
     */
    override fun setTitle(title: String?) {
        this.blockTitle = title
    }


    /**
     * 加载挽留广告
     */
    fun loadRetentionAd() {
        // Requests an ad for the "retention" position. Every failure path falls back to the CMS
        // program image: ad error, no parsed item, empty file path, image load failure, or an
        // exception.
        try {
            AdManager.getLoader().newRequest().setPosition("retention").load(object : AdResultListener {
                override fun onAdError(errorCode: String, errorMsg: String) {
                    showProgramImage()
                }

                override fun onAdResult(result: String) {
                    adItem = AdManager.getHelper().parseAdItem(result, 16)
                    if (adItem != null) {
                        val adUrl = adItem?.filePath
                        if (!TextUtils.isEmpty(adUrl)) {
                            exitImage?.visibility = View.VISIBLE

                            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(exitImage, this@MemberCenterActivity, adUrl!!)
                                    .setPlaceHolder(R.drawable.block_poster_folder)
                                    .setErrorHolder(R.drawable.block_poster_folder)
                                    .asGif()
                                    .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                                        override fun onFailed(errorDrawable: Drawable?) {
                                            showProgramImage()
                                        }

                                        // Only a successfully loaded ad image shows the ad tip and
                                        // switches programType to normalType. That switch changes
                                        // what Back tracking and the container click use.
                                        override fun onSuccess(resource: Drawable?) {
                                            adTipView?.visibility = View.VISIBLE
                                            programType = normalType
                                        }
                                    }))
                            return
                        }
                    }

                    showProgramImage()
                }

            })

        } catch (e: Exception) {
            e.printStackTrace()
            showProgramImage()
        }
    }

    /**
     * Clearing adItem stops ad exposure reports for this image. programType becomes defaultType
     * only when the program has an image URL; otherwise it keeps its previous value.
     */
    private fun showProgramImage() {
        adItem = null
        if (!TextUtils.isEmpty(program?.img)) {
            programType = defaultType
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(exitImage, this@MemberCenterActivity, program?.img
                    ?: "")
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder))
        }
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MemberCenterActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MemberCenterActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        return super.onKeyDown(keyCode, event)

    }

    /**
     * With sumTime false, this delegates to the regular success flow. Otherwise it closes the
     * confirm dialog and builds a new success view, without touching payDialogPending or
     * dispatching add_order.
     */
    override fun startYspPaySuccessDialog(sumTime: Boolean, mShowNum: String) {
        Logger.info(TAG, "startYspPaySuccessDialog: isCreaseTime=${sumTime}")
        if (!sumTime) {
            startPaySuccessDialog(sumTime, mShowNum)
            return
        }

        findViewById<ProductListLayout>(R.id.productListLayout)?.closePayConfirmDialog()
        SignTaskManager.getInstance().updateStatus("4")

        AccountManager.getEditor().put("update_userinfo", System.currentTimeMillis())
        var mMsgContent = resources.getString(R.string.user_center_ysp_pay_success)
        // Any earlier success view is removed from the decor view before a new one is built, so
        // only one stays attached.
        if (paySuccessView != null) {
            (window.decorView as ViewGroup).removeView(paySuccessView)
            paySuccessView = null
        }

        paySuccessView = MbYspPaySuccessDialogView.Builder()
                .setActivity(this@MemberCenterActivity)
                .setProductUpdater(this@MemberCenterActivity)
                .setFirstText(mMsgContent)
                .setSecondText(
                        resources.getString(R.string.usercenter_pay_time, mShowNum)
                )
                .build()
    }

    private fun requestHeadFocus() {
        memberHeadLayout?.requestFocus()
    }


    /**
     * 加载会员热门视频推荐页
     */
    fun loadSuggestPage(entity: ProductsEntity) {
        // Sets up a page config with VIP filtering turned off. The page id is then looked up under
        // a key built from the product key; for example, prdKey "abc" gives
        // PAGE_POPULAR_MEMBER_VIDEOS_abc.
        var suggestPage: DetailSuggest = findViewById(R.id.detail_suggest)
        var config = PageConfig(1, "1")
        config.allowFilterVip = false
        suggestPage?.setPageConfig(config)

        val key = "PAGE_POPULAR_MEMBER_VIDEOS_${entity.prdKey}"
        val pageId = BootGuide.getBaseUrl(key)
        Logger.info(TAG, "setPage: entity.prdKey=${entity.prdKey}  key=${key}  pageID=${pageId}")

        // An empty page id hides the recommendation view, but loadPage is still called below with
        // that id.
        if (TextUtils.isEmpty(pageId)) {
            findViewById<DetailSuggest>(R.id.detail_suggest).visibility = View.GONE
        }
        findViewById<DetailSuggest>(R.id.detail_suggest).loadPage(pageId, "pay_", 0)

    }
}
