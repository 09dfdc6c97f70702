/*
 * Shows a first-launch consent page inside a container that the subclass supplies, and hands
 * control to the subclass once consent exists. attachAccredit stores the container and runs init.
 * init reads the stored "set_unaccredit_2" flag and JumpScreenConfig, publishes the state to
 * AccreditObservable and, only when the page is needed, inflates it along with a full-screen
 * "stay" popup. Agreeing stores 1 and posts MSG_ACCREDIT_DONE, and AccreditHandler then fires
 * signal 1003 and calls proceedAfterAccredit. Cancelling opens the popup, and cancelling again
 * there stores 0 and exits the app. A second handler retries loading the record number at
 * one-second intervals, and the lifecycle overrides wrap the base calls with NBS instrumentation
 * marks.
 */
package com.renrofen.plugin.usercenter.v2

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.AccreditObservable
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Authorization
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.extensions.signal.fireSignal
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.libs.Constant
import com.renrofen.libs.XBaseActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.recordnumber.RecordNumberUtils
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.plugin.usercenter.login.LoginSpUtil
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.LoadingSwitch
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil
import tv.newtv.cboxtv.focus.JumpScreenConfig
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
abstract class AccreditActivity : XBaseActivity(), View.OnClickListener {

    /**
     * Reached only through onAccreditGranted: directly from realCheckAccredit when no page is
     * needed, or through AccreditHandler after the user agrees.
     */
    abstract fun proceedAfterAccredit()

    private var agreeText: TextView? = null
    private var agreeStayText: TextView? = null
    private var cancelText: TextView? = null
    private var cancelStayText: TextView? = null
    private var softText: TextView? = null
    private var protectedText: TextView? = null
    private var accreditView: View? = null
    /**
     * Written only by onAccreditResult: true after agreeing, false after the final refusal; it is
     * also sent as the payload of MSG_ACCREDIT_DONE.
     */
    @JvmField
    var accredit: Boolean = false
    private var record_number: TextView? = null
    private var container: ViewGroup? = null

    /**
     * Created with the no-argument Handler constructor during construction, so it is bound to the
     * looper of the thread that builds the activity.
     */
    private val mHandler: Handler = AccreditHandler()

    /**
     * Read from storage on every access. The default 0 means consent was never given, and a
     * refusal also stores 0, so only an agree (1) makes it non-zero.
     */
    private val accreditFlag: Int
        get() {
            return StorageManager.getConfig().getInt("set_unaccredit_2", 0)
        }

    fun onAccreditStub() {

    }

    override fun forbidShowUpdateDialog(): Boolean {
        return true
    }

    override fun isInterruptVersionUpdate(): Boolean {
        return true
    }

    /**
     * Query suffixes appended to the protocol base URL in startProtocolPage.
     */
    private val USER_PROTOCOL_URL = "?page=userProtocol"
    private val PPM_PROTOCOL_URL = "?page=ppmProtocol"

    private var popupView: View? = null

    private var popupWindow: PopupWindow? = null

    companion object {
        val TAG: String? = AccreditActivity::class.simpleName
        /**
         * 授权完成
         */
        const val MSG_ACCREDIT_DONE: Int = 1

        /**
         * 获取备案号
         */
        const val MSG_RECORD_NUMBER: Int = 2
    }

    /**
     * Field kept for the NBS instrumentation; nothing in this class assigns it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * The consent page is not built here; the subclass must call attachAccredit. The super call is
     * bracketed by the tracing start and the create-end mark.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.getName())
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        return super.onKeyDown(keyCode, event)
    }

    /**
     * One listener serves all six buttons. Each early return calls onClickEventExit first, so
     * every onClickEventEnter is matched by exactly one exit.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        var intent = Intent()
        when (v?.id) {
            // The main cancel does not refuse; it opens the stay popup that asks the user to
            // reconsider.
            R.id.tv_accredit_cancel -> {
                togglePopup(accreditView)
                var text = cancelText?.text?.toString() ?: ""
                trackClick(
                        "按钮",
                        text, "authoreClick")
            }
            // The popup's cancel is the final refusal: it stores flag 0 and exits the app.
            R.id.tv_accredit_cancel_2 -> {
                onAccreditResult(0, false)
                var text = cancelStayText?.text?.toString() ?: ""
                trackClick(
                        "按钮",
                        text, "authoreStayClick")
            }
            // The popup's agree only dismisses the popup (togglePopup while it is showing) and
            // refocuses the main agree button; it grants nothing.
            R.id.tv_accredit_agree_2 -> {
                togglePopup(accreditView)
                var text = agreeStayText?.text?.toString() ?: ""
                trackClick(
                        "按钮",
                        text, "authoreStayClick")
            }
            // Agreeing requires a network. Without one, a toast is shown and nothing is stored.
            // Otherwise consent is recorded before the default authorizations are uploaded.
            R.id.tv_accredit_agree -> {
                if (!LoadingSwitch.getInstance().isNetworkAvailable()) {
                    ToastUtil.createToast(applicationContext, "网络不可用，请检查网络设置", 1).show()
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                onAccreditResult(1, true)
                var text = agreeText?.text?.toString() ?: ""
                trackClick(
                        "按钮",
                        text, "authoreClick")
                uploadDefaultAuthorizations()
            }
            // Both protocol links open a web page, so they are refused without a network in the
            // same way.
            R.id.tv_soft -> {
                if (!LoadingSwitch.getInstance().isNetworkAvailable()) {
                    ToastUtil.createToast(applicationContext, "网络不可用，请检查网络设置", 1).show()
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                startProtocolPage(softText?.text.toString(), USER_PROTOCOL_URL, intent)
            }
            R.id.tv_protected -> {
                if (!LoadingSwitch.getInstance().isNetworkAvailable()) {
                    ToastUtil.createToast(applicationContext, "网络不可用，请检查网络设置", 1).show()
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                startProtocolPage(protectedText?.text.toString(), PPM_PROTOCOL_URL, intent)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * value is the persisted flag and value1 drives the in-memory flag and the observable state.
     * For example, agree calls (1, true): the flag becomes 1, so on the next launch init sets
     * state 1 and skips the page. Refusal calls (0, false): the flag stays 0, so the page appears
     * again next launch.
     */
    private fun onAccreditResult(value: Int, value1: Boolean) {
        StorageManager.getConfig().put("set_unaccredit_2", value)
        accredit = value1
        AccreditObservable.get().setAccreditState(if (value1) 1 else 0)
        if (!value1) {
            ActivityStacks.get().ExitApp(this)
            LoginSpUtil.setExitAppStatus(true)
        } else {
            // The grant goes through the handler instead of a direct call, so onAccreditGranted
            // runs on a later looper pass after the click handling has returned.
            val msg = Message.obtain()
            msg.what = MSG_ACCREDIT_DONE
            msg.obj = accredit
            mHandler.sendMessage(msg)
        }
    }

    /**
     * Clearing both handlers drops a pending grant and stops the record-number retry loop. Any
     * exception from dismissing the popup is printed, so the rest of teardown still runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        container?.removeAllViews()
        mHandler.removeCallbacksAndMessages(null)
        recordHandler.removeCallbacksAndMessages(null)
        try {
            popupWindow?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popupWindow = null
    }

    /**
     * Entry point for subclasses. If container is null and the page is needed, addView does
     * nothing and no grant follows, so the flow stops there.
     */
    fun attachAccredit(container: ViewGroup?) {
        TvLogHelper.debug(TAG, "checkAccredit: ")
        this.container = container
        realCheckAccredit()
    }

    /**
     * init must run first, since it sets the observable state and inflates the views. The
     * condition repeats init's test, so the page is added only when init actually inflated it; in
     * every other case the grant proceeds at once.
     */
    private fun realCheckAccredit() {
        init()
        TvLogHelper.debug(TAG, "realCheckAccredit: ")
        if (accreditFlag == 0 && !JumpScreenConfig.isExternalNewsOpen() && JumpScreenConfig.isAccreditPageClosed()) {
            container?.addView(accreditView)
        } else {
            onAccreditGranted()
        }
    }

    /**
     * When the page is not needed, this sets state 1 and returns before inflating, leaving every
     * view field and the popup null. Otherwise it sets state 0 and builds both layouts.
     */
    fun init() {
        TvLogHelper.error(TAG, "checkAccredit: " + accreditFlag + "  " + "set_unaccredit_2".lastOrNull())
        if (accreditFlag == 0) {
            if (JumpScreenConfig.isExternalNewsOpen() || !JumpScreenConfig.isAccreditPageClosed()) {
                AccreditObservable.get().setAccreditState(1)
                return
            }
        } else {
            AccreditObservable.get().setAccreditState(1)
            return
        }

        AccreditObservable.get().setAccreditState(0)
        val inflate = layoutInflater.inflate(R.layout.activity_accredit, null, false)
        accreditView = inflate

        // 初始化popup
        val popupInflate = LayoutInflater.from(this).inflate(R.layout.layout_accredit_pop, null)
        popupView = popupInflate

        // The fourth argument makes the popup focusable. With a transparent background over the
        // full screen, the page stays visible behind it. The dismiss listener returns activity
        // focus to the page and puts focus back on agree.
        popupWindow = PopupWindow(popupInflate, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.setOnDismissListener {
            KeepFocusUtil.keepActivityFocus(accreditView?.context)
            agreeText?.requestFocus()
        }

        agreeText = inflate.findViewById(R.id.tv_accredit_agree)

        cancelStayText = popupInflate.findViewById(R.id.tv_accredit_cancel_2)

        agreeStayText = popupInflate.findViewById(R.id.tv_accredit_agree_2)

        cancelText = inflate.findViewById(R.id.tv_accredit_cancel)
        softText = inflate.findViewById(R.id.tv_soft)
        protectedText = inflate.findViewById(R.id.tv_protected)
        record_number = inflate.findViewById(R.id.record_number)

        // Agree gets the initial focus, so a plain OK press on the remote selects agree.
        agreeText?.requestFocus()
        agreeText?.setOnClickListener(this)
        agreeStayText?.setOnClickListener(this)
        cancelText?.setOnClickListener(this)
        cancelStayText?.setOnClickListener(this)
        softText?.setOnClickListener(this)
        protectedText?.setOnClickListener(this)

        // If no record number is available yet, the blank value is posted to recordHandler, which
        // starts the retry loop; otherwise the text is set directly.
        if (RecordNumberUtils.getFullRecordNumber("welcome").isBlank()) {
            val msg = Message.obtain()
            msg.what = MSG_RECORD_NUMBER
            msg.obj = RecordNumberUtils.getFullRecordNumber("welcome")
            recordHandler.sendMessage(msg)
        } else {
            record_number?.setText(RecordNumberUtils.getFullRecordNumber("welcome"))
        }

    }

    /**
     * The signal is fired before the subclass callback runs.
     */
    private fun onAccreditGranted() {
        fireSignal(1003)
        proceedAfterAccredit()
    }

    /**
     * Maps a quality code to its label, for example "fhd" to "1080P"; any unknown code gives an
     * empty string.
     */
    fun getDefinitionLabel(defi: String): String {
        return when (defi) {
            "uhd" -> "4K"
            "fhd" -> "1080P"
            "shd" -> "720P"
            "hd" -> "480P"
            "sd" -> "270P"
            else -> ""
        }
    }

    private fun trackClick(btnName: String, blockName: String, clickEvent: String) {


    }

    /**
     * Toggles the popup. The focus requests are posted so that they run after the window change
     * has been processed. view only supplies the window for showAtLocation at 0,0 with NO_GRAVITY.
     */
    private fun togglePopup(view: View?) {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
            agreeText?.post { agreeText?.requestFocus() }
        } else {
            popupWindow?.showAtLocation(view,
                    Gravity.NO_GRAVITY, 0, 0)
            agreeStayText?.post {
                agreeStayText?.requestFocus()
            }
        }
    }

    /**
     * When Weex is not disabled and a Weex URL is configured, only a toast is shown. Otherwise
     * SpecialActivity opens as H5 at base + suffix + "&source=首开授权页", for example base +
     * "?page=userProtocol&source=首开授权页". The click is tracked in both cases.
     */
    private fun startProtocolPage(protocolName: String, protocolUrl: String, intent: Intent) {
        TvLogHelper.debug(TAG, "startWeex: ${BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")}")
        var isWeex = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP_WEEX")
        val targetUrl = BootGuide.getBaseUrl("HTML_PATH_COLLECT_PROTOCOL_YSP")


        if (!SystemUtils.isWeexDisabled() && isWeex.isNotEmpty()) {
            ToastUtil.createToastFromRes(this, R.string.not_support_offline_type, 1).show()
        } else {
            intent.setClass(this, SpecialActivity::class.java)
            intent.putExtra("IS_H5", true)
            intent.putExtra("action_uri", (targetUrl + protocolUrl + "&source=" + "首开授权页"))
            startActivity(intent)
        }
        trackClick("协议", protocolName, "authoreClick")
    }

    /**
     * Both views must be non-null; the !! operators throw otherwise.
     */
    private fun styleLinks(softText: TextView?, protectedText: TextView?) {

        val textSoft = softText?.text.toString()

        val textDeal = protectedText?.text.toString()

        styleLinkText(textSoft, softText!!)
        styleLinkText(textDeal, protectedText!!)
    }

    //设置链接样式
    private fun styleLinkText(text: String, textView: TextView) {

        val spanned = SpannableString(text)
        spanned.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_00AAEE)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanned.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView.text = spanned
        textView.setOnFocusChangeListener { v, hasFocus ->
            val focusText = textView.text.toString()
            val focusSpanned = SpannableString(focusText)
            if (hasFocus) {
                focusSpanned.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_1A1A1A)), 0, focusText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.setBackgroundResource(R.drawable.shape_account_focus)
            } else {
                textView.background = null
                focusSpanned.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_00AAEE)), 0, focusText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            focusSpanned.setSpan(UnderlineSpan(), 0, focusText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = focusSpanned
        }
    }


    /**
     * Any value other than "system" or "self" maps to the default-setting label.
     */
    private fun getPlayerName(playerName: String): String {
        if (playerName == "system") {
            return "系统播放器"
        } else if (playerName == "self") {
            return "自研播放器"
        } else {
            return "默认设置"
        }
    }

    /**
     * Keys pass through the configured key mapper first, so remotes with their own back codes are
     * handled the same way. Only a key-down back or escape while the page holds focus is consumed,
     * and it toggles the popup; all other events go to the base class.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val mapKey = SystemConfig.getKeyMapper().mapKeyCode(event)
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (mapKey) {
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    if (accreditView?.hasFocus() == true) {
                        togglePopup(accreditView)
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * The super call is bracketed by the restart begin and end marks.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()

    }

    /**
     * The super call is bracketed by the resume begin and end marks.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()

    }

    /**
     * The start is reported to the state monitor before the super call.
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()

    }

    /**
     * The stop is reported to the state monitor before the super call.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.getName())
        super.onStop()

    }

    /**
     * 授权信息默认上传
     */
    private fun uploadDefaultAuthorizations() {

        // Resets three settings to 0. random_id, a millisecond timestamp string, is written only
        // while Constant.isGenerateRandom is false, and the flag is then set so it is not
        // overwritten again.
        StorageManager.getConfig().put("set_ad", 0)
        StorageManager.getConfig().put("set_recommend", 0)
        StorageManager.getConfig().put("set_vip", 0)
        if (!Constant.isGenerateRandom) {
            StorageManager.getConfig().put("random_id", System.currentTimeMillis().toString())
            Constant.isGenerateRandom = true
        }
        // The upload happens only when a token exists. It sends eight fixed authorization codes,
        // each with the value "1".
        if (!StorageManager.getEditor().getToken().isNullOrEmpty()) {

            var mAccreditList = ArrayList<Authorization.Authorize>()
            mAccreditList.add(Authorization.Authorize("A_NET", "1"))
            mAccreditList.add(Authorization.Authorize("A_DEVICE", "1"))
            mAccreditList.add(Authorization.Authorize("A_ACCOUNT", "1"))
            mAccreditList.add(Authorization.Authorize("A_TRANSACTION", "1"))
            mAccreditList.add(Authorization.Authorize("B_ADVERTISE", "1"))
            mAccreditList.add(Authorization.Authorize("B_MESSAGE", "1"))
            mAccreditList.add(Authorization.Authorize("B_MEMBER_ACTIVITIES", "1"))
            mAccreditList.add(Authorization.Authorize("B_PROJECTION", "1"))

            val playSettingNetAndLog = PlaySettingNetAndLog(this)
            playSettingNetAndLog.uploadAuthorize(mAccreditList, false)
        }
    }

    /**
     * Initialized at construction like the other properties, so it is ready before init can post
     * to it.
     */
    private val recordHandler: RecordNumberHandler = RecordNumberHandler()

    /**
     * Counts resends of the record number; it is never reset.
     */
    private var welcomeCount = 0
    /**
     * Increments the count and sends only while it is at most 10. A record number that stays blank
     * therefore gets one initial check plus 10 resends about a second apart, and the loop stops on
     * the eleventh blank result.
     */
    private fun resendWelcome() {
        val msg = Message.obtain()
        msg.what = MSG_RECORD_NUMBER
        msg.obj = RecordNumberUtils.getFullRecordNumber("welcome")
        TvLogHelper.debug(TAG, "handleMessage and send next message")
        welcomeCount++
        // 大于10次则不再获取备案号了
        if (welcomeCount <= 10) {
            recordHandler.sendMessage(msg)
        }
    }

    /**
     * A blank value schedules resendWelcome one second later; a non-blank value sets the text and
     * ends the loop. msg.obj must be a String, or the cast throws.
     */
    inner class RecordNumberHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_RECORD_NUMBER) {
                val value = msg.obj as String
                if (value.isBlank()) {
                    recordHandler.postDelayed({ resendWelcome() }, 1000)
                } else {
                    TvLogHelper.debug(TAG, "handleMessage setText:$value")
                    record_number?.setText(msg.obj as String)
                }
            }
        }
    }


    /**
     * Only MSG_ACCREDIT_DONE is handled; any other message code is ignored.
     */
    @SuppressLint("HandlerLeak")
    inner class AccreditHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_ACCREDIT_DONE -> onAccreditGranted()
            }
        }
    }
}
