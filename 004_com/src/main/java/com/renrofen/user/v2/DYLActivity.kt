/*
 * Shows a TV purchase screen with a header, a price list and a suggestion strip, and watches for a
 * completed payment. onCreate copies the values read from SensorDataSdk.getSensorTarget into the
 * intent, then calls initData. initData hands the intent to both layouts and starts a timer that
 * calls requestPayAuth every 10 seconds. While the activity is started it also collects two
 * view-model flows: giftAndConfig fills in the views, and payAuth spots a finished payment, sends
 * a pay-success broadcast and shows a confirm dialog before finishing. The shared shouldJump flag
 * lets the jump to the details page happen at most once, from whichever path clears it first, and
 * onDestroy cancels the timer and the dialog.
 */
package com.renrofen.user.v2

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.activityViewModel
import com.renrofen.details.DetailSuggest
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.views.SmoothScrollView
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.view.CommonDialog
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils
import com.renrofen.provider.impl.PayBroadcastSender
import com.renrofen.provider.impl.PayPaymentInfo
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.user.loginpay.R
import com.renrofen.user.v2.view.DYLListLayout
import com.renrofen.user.view.DYLHeadLayout
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_dyl.*
import kotlinx.coroutines.launch
import tv.newtv.cboxtv.focus.JumpScreenUtils
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the PriceSelectListener for the list and header layouts, which receive this activity in
 * initData.
 */
@NBSInstrumented
class DYLActivity : BaseActivity(), PriceSelectListener {
    lateinit var traceUnit: NBSTraceUnit
    /**
     * Created in initData and cancelled when a payment is detected or in onDestroy; its task runs
     * on the Timer's own background thread, not the main thread.
     */
    private var timer: Timer? = null
    /**
     * Built the first time a payment is detected and reused by later payAuth emissions, so its
     * listener and message are those of the path that built it.
     */
    private var dialog: CommonDialog? = null
    /**
     * The view model is resolved through activityViewModel on first access to the viewModel
     * property.
     */
    private val viewModelLazy: Lazy<DYLViewModel> = lazy {
        this.activityViewModel(DYLViewModel::class.java)
    }

    private val viewModel: DYLViewModel
        get() = viewModelLazy.value

    companion object {
        private const val TAG = "DYLActivity"
    }

    /**
     * Each access calls findViewById again, so these getters only work after setContentView in
     * onCreate.
     */
    private val dylListLayout: DYLListLayout get() = findViewById(R.id.dylListLayout)
    private val memberHeadLayout: DYLHeadLayout get() = findViewById(R.id.memberHeadLayout)

    /**
     * Default to empty strings, keep that value when the sensor target or a key is missing, and
     * are copied into the intent in onCreate.
     */
    private var pageType: String = ""
    private var rePageId: String = ""
    private var rePageName: String = ""

    /**
     * Cross-fades the root background from its current drawable to the loaded one over 500 ms; a
     * null result leaves the background unchanged.
     */
    private fun loadBackground(url: String?) {
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, this, url)
            .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                override fun onSuccess(result: Drawable?) {
                    result?.let { res ->
                        if (rootView.background == null) {
                            rootView.background = ContextCompat.getDrawable(rootView.context, R.color.color)
                        }
                        val oldBackground = rootView.background
                        val td = TransitionDrawable(arrayOf(oldBackground, res))
                        rootView.background = td
                        td.startTransition(500)
                    }
                }

                override fun onFailed(result: Drawable?) {
                }
            }))
    }

    /**
     * Only status code 20007 shows the message and finishes; any other code, including null, does
     * nothing. The caller goes on updating views after this returns, because finish() does not
     * stop the collector.
     */
    private fun showErrorAndExit(errorCode: Int?, message: String?) {
        when (errorCode) {
            20007 -> {
                ToastUtil.showToastText(this@DYLActivity, message)
                finish()
            }
        }
    }

    /**
     * The code comes from the preScanData response and may be null; any exception is logged and
     * swallowed, so the payAuth collector still goes on to show the dialog.
     */
    private fun sendPaySuccessBroadcast(expireTime: String?) {
        try {
            val code = viewModel.preScanData.value?.response?.code
            val info = PayPaymentInfo("PREMIERE", code, expireTime = expireTime)
            PayBroadcastSender.sendPaySuccess(info)
            TvLogHelper.debug("PayBroadcastSender", "DYLActivity_sendPaySuccessBroadcast info=$info")
        } catch (e: Exception) {
            TvLogHelper.exception(TAG, "sendPaySuccessBroadcast error: " + e.message, e)
        }
    }

    /**
     * The timer is cancelled so its background task stops calling requestPayAuth after the
     * activity is gone.
     */
    override fun onDestroy() {
        dialog?.cancel()
        dialog = null
        timer?.cancel()
        timer = null
        dylListLayout.destroy()
        super.onDestroy()
    }

    /**
     * One-shot guard shared by onPriceSelected, the paid-vid match and the isPaid dialog click, so
     * the details jump and the vid confirmation happen at most once.
     */
    private var shouldJump = true

    /**
     * Acts only on code 60026. For an OPEN_DYGIFT_CASHIER intent it jumps once to the details
     * page, using the intent's contentType and contentId. In every 60026 case it then dismisses
     * any dialog and finishes.
     */
    override fun onPriceSelected(code: Int) {
        if (code == 60026) {
            if (intent?.getStringExtra("action_type") == "OPEN_DYGIFT_CASHIER") {
                if (shouldJump) {
                    shouldJump = false
                    val bundle = Bundle()
                    bundle.putString("action_type", "OPEN_DETAILS")
                    bundle.putString("content_type", intent?.getStringExtra("contentType"))
                    bundle.putString("content_uuid", intent?.getStringExtra("contentId"))
                    TvLogHelper.error(
                        TAG,
                        "getPreScanFail intent:" + this.intent?.extras
                    )
                    JumpScreenUtils.jump(bundle)
                }
            }
            // Cleared even when no jump happened, so later payAuth handling will not jump or show
            // the vid confirmation.
            shouldJump = false
            dialog?.dismiss()
            finish()
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DYLActivity::class.java.name)
        super.onResume()
        // loginJump 1 means a login was started from the header; once the user is logged in, focus
        // moves to the list and the flag is reset to -1, so this runs once per login.
        if (memberHeadLayout.loginJump == 1 && UCUtils.isLogined()) {
            memberHeadLayout.loginJump = -1
            dylListLayout.requestFocus()
        }
        NBSAppInstrumentation.activityResumeEndIns()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Throttles held keys: the first press (repeatCount 0) passes, repeats 1 to 4 are
        // swallowed, 5 passes, 6 to 9 are swallowed, 10 passes, and so on.
        if (event.repeatCount > 0 && (event.repeatCount % 5 != 0)) {
            return true
        }
        // The code is remapped through SystemConfig before it is compared with the DPAD constants;
        // the event itself reaches super unchanged.
        val keyCode = SystemConfig.getCenter().getKeyMapper(event)
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (memberHeadLayout?.hasFocus() == true) {
                        dylListLayout.requestFocus()
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    // UP inside the suggestion strip: when no focusable view lies above inside the
                    // strip, the root scrolls up and focus returns to the list.
                    if (detail_suggest.hasFocus()) {
                        val target = FocusFinder.getInstance().findNextFocus(
                            detail_suggest,
                            detail_suggest.findFocus(), View.FOCUS_UP
                        )
                        if (target == null) {
                            rootView.scrollUp()
                            dylListLayout.requestFocus()
                            return true
                        }
                    }
                    // UP from the top row of the list, where nothing lies above inside the list,
                    // moves focus to the header.
                    if (dylListLayout?.hasFocus() == true) {
                        val target = FocusFinder.getInstance().findNextFocus(
                            dylListLayout,
                            dylListLayout.findFocus(), View.FOCUS_UP
                        )
                        if (target == null) {
                            memberHeadLayout.requestFocus()
                            return true
                        }
                    }
                }
            }
        }

        // Any key not consumed above goes first to the suggestion strip when it has focus, then
        // falls back to default dispatch.
        val res = detail_suggest?.let {
            if (it.hasFocus()) {
                it.interruptKeyEvent(event)
            } else false
        } ?: false
        if (res) return true
        return super.dispatchKeyEvent(event)
    }

    @SuppressLint("SetTextI18n")
    fun initData() {
        dylListLayout.init(intent, this)
        memberHeadLayout.setIntentAndCallback(intent, this@DYLActivity)
        // First poll after 10 s, then every 10 s, until cancel() is called.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                viewModel.requestPayAuth(intent)
            }
        }, 10000, 10000)

        // Collects only while the activity is at least STARTED and restarts on every start; null
        // emissions are skipped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.giftAndConfig.collect {
                    it ?: return@collect
                    // first carries the status code and the response, second the page
                    // configuration; the error check runs before the views are filled in.
                    showErrorAndExit(it.first.statusCode, it.first.message)
                    dylListLayout.setDYL(
                        it.first, it.second, memberHeadLayout,
                        detail_suggest
                    )
                    memberHeadLayout.applyConfig(it.second, intent)
                    loadBackground(it.second.data.background)

                    // topBackgroundNew is preferred; topBackground is used when it is null or
                    // empty.
                    var topBackground = it.second.data.topBackgroundNew
                    if (topBackground.isNullOrEmpty()) {
                        topBackground = it.second.data.topBackground
                    }
                    val tipColor = it.second.data.tipColor
                    // Colors are parsed only when non-empty; Color.parseColor throws
                    // IllegalArgumentException on a string it cannot parse.
                    if (!tipColor.isNullOrEmpty())
                        tips.setTextColor(Color.parseColor(it.second.data.tipColor))
                    val bigTitleColor = it.second.data.bigTitleColor
                    if (!bigTitleColor.isNullOrEmpty())
                        dyl_title.setTextColor(Color.parseColor(it.second.data.bigTitleColor))
                    // Only titleSwitch 1 shows the tip text and the intent's "title" extra; any
                    // other value clears both.
                    if (it.second.data.titleSwitch == 1) {
                        tips.text = it.second.data.tipTxt
                        dyl_title.text = intent?.getStringExtra("title") ?: ""
                    } else {
                        tips.text = ""
                        dyl_title.text = ""
                    }

                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(top_img, top_img.context, topBackground))
                    // Loads the suggestion page for the configured pageId with the "pay_" prefix
                    // and no delay.
                    detail_suggest.requestPageDelayed(it.second.data.pageId, "pay_", 0L)
                    val copyrightColor = it.second.data.copyrightColor
                    if (!copyrightColor.isNullOrEmpty()){
                        copyright.setTextColor(Color.parseColor(it.second.data.copyrightColor))
                        recordNo.setTextColor(Color.parseColor(it.second.data.copyrightColor))
                    }
                    copyright.text = it.first.response?.copyright ?: ""
                    recordNo.text = it.first.response?.recordNo ?: ""
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission runs two checks in turn: the first paid vid against the intent's
                // "vid" extra, then isPaid for gift-cashier intents.
                viewModel.payAuth.collect {
                    it?.run {
                        it.response?.run {
                            if (paidVids != null) {
                                if (!paidVids.isNullOrEmpty()) {
                                    paidVids?.apply {
                                        // Only the first paid entry is compared with the intent's
                                        // vid.
                                        val vid = get(0)
                                        // an empty vid ends this emission, the paid check below is skipped too
                                        if (vid.vid.isNullOrEmpty()) return@collect
                                        TvLogHelper.error(TAG,"vid:${vid.vid} intent.vid:${intent?.getStringExtra("vid")}")
                                        // On a match, guarded by shouldJump: polling stops, the
                                        // broadcast carries this vid's end time, and the dialog
                                        // shows that time.
                                        if (vid.vid == intent?.getStringExtra("vid")) {
                                            if (shouldJump) {
                                                shouldJump = false
                                                timer?.cancel()
                                                sendPaySuccessBroadcast(vid.end)
                                                if (dialog == null) {
                                                    dialog = CommonDialog(
                                                        this@DYLActivity,
                                                        this@DYLActivity.getString(R.string.sure),
                                                        "",
                                                        "您已完成购买",
                                                        resources.getString(R.string.usercenter_pay_time, vid.end),
                                                        true
                                                    )
                                                    dialog?.setSingleOptionListener(object : View.OnClickListener {
                                                        override fun onClick(view: View?) {
                                                            NBSActionInstrumentation.onClickEventEnter(view, this)
                                                            dialog?.dismiss()
                                                            finish()
                                                            NBSActionInstrumentation.onClickEventExit()
                                                        }
                                                    })
                                                }
                                                dialog?.showSingleOptionAndCountDown()
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs on each isPaid emission for an OPEN_DYGIFT_CASHIER intent
                            // without checking shouldJump, so each such emission broadcasts and
                            // shows the dialog again; shouldJump guards only the jump in the click
                            // handler.
                            if (isPaid) {
                                if (intent?.getStringExtra("action_type") == "OPEN_DYGIFT_CASHIER") {
                                    timer?.cancel()
                                    sendPaySuccessBroadcast(expireTime)
                                    if (dialog == null) {
                                        dialog = CommonDialog(
                                            this@DYLActivity,
                                            this@DYLActivity.getString(R.string.sure),
                                            "",
                                            "您已完成购买",
                                            "",
                                            true
                                        )
                                        dialog?.setSingleOptionListener(object : View.OnClickListener {
                                            override fun onClick(view: View?) {
                                                NBSActionInstrumentation.onClickEventEnter(view, this)
                                                dialog?.dismiss()
                                                // The jump to details happens only if neither
                                                // onPriceSelected nor the vid path has already
                                                // cleared shouldJump; the activity finishes either
                                                // way.
                                                if (intent?.getStringExtra("action_type") == "OPEN_DYGIFT_CASHIER") {
                                                    if (shouldJump) {
                                                        shouldJump = false
                                                        val bundle = Bundle()
                                                        bundle.putString("action_type", "OPEN_DETAILS")
                                                        bundle.putString("content_type", intent?.getStringExtra("contentType"))
                                                        bundle.putString("content_uuid", intent?.getStringExtra("contentId"))
                                                        JumpScreenUtils.jump(bundle)
                                                        TvLogHelper.error(TAG, "getPreScanFail intent:_response.isPaid")
                                                    }
                                                }
                                                finish()
                                                NBSActionInstrumentation.onClickEventExit()
                                            }
                                        })
                                    }
                                    dialog?.showSingleOptionAndCountDown()
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * setContentView must come before any layout getter. The sensor values are written into the
     * intent before trackCashierPage and initData read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(DYLActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dyl)
        var bundle = SensorDataSdk.getSensorTarget(this)
        if (bundle != null) {
            // A missing key becomes an empty string, not the text "null".
            pageType = (bundle.findValue("pageType") ?: "").toString()
            rePageId = (bundle.findValue("rePageID") ?: "").toString()
            rePageName = (bundle.findValue("rePageName") ?: "").toString()
        }
        TvLogHelper.error(TAG, "pageType:$pageType rePageID:$rePageId rePageName:$rePageName")
        intent.putExtra("pageType", pageType)
        intent.putExtra("rePageID", rePageId)
        intent.putExtra("rePageName", rePageName)
        MemberCenterSensorUtils.trackCashierPage(this, intent)


        // Called before initData starts the flows and the polling.
        KeepFocusUtil.keepActivityFocus(this)
        initData()

        // When the root view scrolls back to the top, focus returns to the list.
        rootView.setScrollTopListener {
            val view = dylListLayout
            view?.requestFocus()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DYLActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DYLActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DYLActivity::class.java.name)
        super.onStop()
    }

    /**
     * Fetches the page data again through the view model, using the current intent.
     */
    override fun onClose() {
        viewModel.fetchData(intent)
    }
}
