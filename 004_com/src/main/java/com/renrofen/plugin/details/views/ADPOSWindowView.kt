/*
 * Abstract TV tile that shows either an ad item or a CMS program, and can add a login or program
 * QR code. setProgram picks the path: for programs with isAd 1 it asks the presenter for a "desk"
 * ad, and otherwise showCms loads images, a title callback or a QR code. Without a login,
 * locationLogin shows a login QR code and splash polls for the result. After a successful login
 * the view shows the program QR, runs checkPay and starts checkSplash to poll pay state. Both
 * timers are shared fields that onDestroy cancels, and subclasses render images and QR codes
 * through the abstract hooks.
 */
package com.renrofen.plugin.details.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ShortQrCode
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.ViewResetListener
import com.renrofen.plugin.details.presenter.AdPresenter
import com.renrofen.plugin.details.util.QrTextUtil
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.util.PayUrlBuilder
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.FocusHighlightHelper
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.ToastUtil
import com.tencent.thumbplayer.core.codec.tmediacodec.util.LogUtils
import tv.newtv.cboxtv.focus.AdClickDispatcher
import tv.newtv.cboxtv.focus.JumpScreenUtils
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

abstract class ADPOSWindowView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseAdView(context, attrs, defStyleAttr), View.OnFocusChangeListener, View.OnClickListener, LifecycleObserver, ViewResetListener {
    /**
     * Copied from adItem in onClick and used only by execEvent.
     */
    private var event: String? = null
    private var click: List<String>? = null
    @JvmField
    protected var adItem: AdBeanV2.AdspacesItem? = null

    @JvmField
    var adBean: Program? = null
    private var mTextViewCallback: TextViewCallback? = null
    @JvmField
    var programsBean: Program? = null
    /** Whether focusing the tile brings it to the front (the button row turns it off). */
    @JvmField
    var bringToFront: Boolean = false
    protected abstract fun getADPOS(): String?
    private var content: Content? = null
    fun getContent(): Content? {
        return content
    }

    fun setContent(content: Content?) {
        this.content = content
    }

    @Throws(JSONException::class)
    open fun upLoadButtonClick(programsBean: Program?) {}

    @Throws(JSONException::class)
    open fun upLoadButtonClick(adItem: AdBeanV2.AdspacesItem?) {}
    /**
     * Both fields are stored before branching because the ad request, showCms and the QR paths
     * read them. A null program skips both paths, and only the reset replay below can run.
     */
    open fun setProgram(programsBean: Program?, content: Content?) {
        this.content = content
        this.programsBean = programsBean
        if (programsBean != null && mADPresenter != null) {
            if (1 == programsBean.isAd) {
                val code = programsBean.adCode
                TvLogHelper.error(TAG, "getADd=====$code")
                mADPresenter?.requestContentAd("desk", code, content, context)
            } else {
                showCms()
            }
        }
        // After onViewReset, the next setProgram replays the last ad item once. It replays only
        // when an earlier showAd has set adItem.
        if (resetFlag) {
            adItem?.let { showAd(it) }
            resetFlag = false
        }
    }

    fun setTextViewCallback(textViewCallback: TextViewCallback?) {
        mTextViewCallback = textViewCallback
    }

    /**
     * The ad path runs only when the program has isAd 1 and an ad item is held. Otherwise the
     * program jump runs, or a toast when there is no program. Any exception is printed and
     * swallowed.
     */
    override fun onClick(v: View) {
        try {
            if (programsBean?.isAd == 1 && adItem != null) {
                if (TextUtils.isEmpty(adItem?.eventContent)) {
                    ToastUtil.showToastText(context, "暂无链接")
                    return
                } else if (adItem?.eventContent!!.length < 3) {
                    ToastUtil.showToastText(context, "暂无链接")
                    return
                } else {
                    event = adItem!!.eventContent
                    click = adItem!!.click

                    // The parse only validates the text. The raw eventContent string is what gets
                    // dispatched.
                    if (JsonUtil.fromJson(adItem!!.eventContent, Program::class.java) == null) {
                        ToastUtil.showToastText(context, "暂无链接")
                        return
                    }
                    // The click is reported before dispatch. The return keeps the ad click from
                    // also running the program jump.
                    upLoadButtonClick(adItem)
                    execEvent()
                    return
                }
            }
            if (programsBean != null) {
                programsBean?.let {
                    // With contentID "abc", the jump carries the ext info
                    // "7|detail_buttonArea_rightContent|substanceid:abc".
                    if (content != null && !TextUtils.isEmpty(content!!.contentID)) {
                        val lextInfo = ("7|detail_buttonArea_rightContent|substanceid:"
                                + content!!.contentID)
                        programsBean?.setL_extInfo(lextInfo)
                    }
                    JumpScreenUtils.jump(programsBean)
                    upLoadButtonClick(programsBean)
                }
            } else {
                ToastUtil.showToastText(context, "暂无链接")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun execEvent() {
        // An empty event dispatches nothing.
        if (TextUtils.isEmpty(event)) {
            return
        }
        AdClickDispatcher.dispatch(event, click)
    }

    /**
     * Gaining focus scales the view up, bringing it to the front only when bringToFront is set.
     * Losing focus resets the scale.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(v, bringToFront)
        } else {
            FocusScaleAnimator.getInstance().resetView(v, false)
        }
    }

    override fun showAd(adItem: AdBeanV2.AdspacesItem) {
        // An ad without filePath clears any earlier adItem and falls back to CMS content, but only
        // when a program is set.
        if (!TextUtils.isEmpty(adItem.filePath)) {
            this.adItem = adItem
            // The item's file is loaded, and the QR code is cleared with an empty URL and mode
            // "0".
            getAdUrl(adItem.filePath)
            setQrUrl("", "0")
        } else {
            this.adItem = null
            if (programsBean != null)
                showCms()
        }
    }

    override fun getAD(mADPresenter: AdPresenter) {}

    /**
     * Pay-polling timer owned by checkSplash, and cancelled early by checkPay once the content is
     * paid. Each cancel also nulls it so a later call starts fresh.
     */
    @JvmField
    internal var timerPayResult: Timer? = null
    /**
     * Login-polling timer owned by splash.
     */
    @JvmField
    internal var timerLoginResult: Timer? = null

    /**
     * Also called by locationLogin when the user is already logged in, which stops both pollers.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        timerPayResult?.cancel()
        timerPayResult = null
        timerLoginResult?.cancel()
        timerLoginResult = null
    }

    /**
     * The try only covers launching. Failures inside the coroutine, such as a null programsBean,
     * go to handler. A null verification_uri, a CMS error or a non-zero errorCode leaves no QR
     * code and no polling.
     */
    private fun locationLogin() {
        try {
            MainScope().launch(handler) {
                val mUrl = PayUrlBuilder.buildVirtualVipPayUrl(programsBean!!, content)
                val extras = JSONObject()
                extras.put("loginMsg", LoginMsg(5, 2, "detail_rightContent").toLoginString())
                val loginEntity = UserCenterRequest.loginWithExtras(mUrl, extras)
                loginEntity.verification_uri?.let {
                    CmsRequests.getShortQrCode(it, object : CmsResultCallback {
                        override fun onCmsResult(result: String?, reqId: Long) {
                            JsonUtil.fromJson(result, ShortQrCode::class.java)
                                    ?.let { qrCode ->
                                        if (qrCode.errorCode == 0) {
                                            setQrUrl(qrCode.data, programsBean?.qrCodeMode)
                                            TvLogHelper.debug(TAG, "轮询登录结果")
                                            if (!UCUtils.isLogined()) {
                                                splash(loginEntity)
                                            } else
                                                onDestroy()
                                        }
                                    }
                        }
                        override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun splash(loginEntity: LoginEntity) {
        // A null interval becomes 0, so no polling starts. With interval 5, the first poll runs
        // after 5000 ms and then every 5000 ms.
        val interval = loginEntity.interval?.toInt() ?: 0
        // Any earlier login poll is cancelled first so only one runs.
        timerLoginResult?.cancel()
        timerLoginResult = null
        if (interval <= 0) return
        timerLoginResult = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // A failed fetch reaches the handler before the timer is cancelled, so polling
                    // keeps going until a tick succeeds.
                    MainScope().launch(LoginSplashExceptionHandler(this@ADPOSWindowView)) {
                        val quest = loginEntity.device_code?.let {
                            UserCenterRequest.getTencentAccessInfo(it)
                        }
                        LoginUtil.saveOwnerToken(quest)
                        LoginUtil.setTencentAccountInfo(quest)
                        UserCenterUtils.loginEveryDay()
                        UserCenterUtils.getRecordList("2")
                        ToastUtil.createToast(context, "登录成功", Toast.LENGTH_SHORT).show()
                        timerLoginResult?.cancel()
                        timerLoginResult = null
                        // With content present, checkPay(true) below signals loginSuccess instead.
                        if (content == null) {
                            LoginUtil.loginObservable.loginSuccess()
                        }
                        // Order: refresh the program QR, do a first pay check that signals
                        // loginSuccess even when unpaid, then start pay polling.
                        programLogin()
                        checkPay(true)
                        checkSplash()
                    }
                }
            }, interval * 1000L, interval * 1000L)
        }
    }

    @JvmField
    internal val TAG = "ADPOSWindowView"
    /**
     * Does nothing without content. Polling ticks use the default false, so an unpaid result
     * signals nothing then.
     */
    internal fun checkPay(isFirst: Boolean? = false) {
        content?.let { mContent ->
            val params = JSONObject()
            val programSetId = mContent.contentUUID
            val contentType = mContent.contentType
            // contentType "TV" gives LIVE, while "PS" or null gives VOD.
            val category = if (contentType?.contains("TV") == true) "LIVE" else "VOD"
            try {
                params.put("appKey", Libs.get().appKey)
                params.put("channelCode", Libs.get().channelId)
                params.put("programSetId", programSetId)
                params.put("category", category)
                params.put("source", "NEWTV")
                params.put("version", "3.1")
                params.put("contentType", contentType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            MainScope().launch(PayCheckExceptionHandler(this)) {
                val entity = UserCenterRequest.payAuth(RequestBody.create(MediaType.parse("application/json"), params.toString()))
                val response = entity.response
                TvLogHelper.error(TAG, "response->$response")
                // A paid result needs errorCode "0" and a non-null response. It signals login and
                // stops pay polling early.
                if ("0" == entity.errorCode && response != null && response.isPaid) {
                    TvLogHelper.error(TAG, "it.errorCode->" + entity.errorCode + " ")
                    TvLogHelper.error(TAG, "response.isPaid->" + response.isPaid + " ")
                    LoginUtil.loginObservable.loginSuccess()
                    timerPayResult?.cancel()
                    timerPayResult = null
                } else if (isFirst == true) {
                    LoginUtil.loginObservable.loginSuccess()
                }
            }
        }
    }

    // Polls the pay state every 30 s and stops after the tenth run
    internal fun checkSplash() {
        // A second call restarts the count.
        timerPayResult?.cancel()
        timerPayResult = null
        timerPayResult = Timer().apply {
            var time = 1
            schedule(object : TimerTask() {
                override fun run() {
                    MainScope().launch(CheckSplashExceptionHandler(this@ADPOSWindowView)) {
                        // The division is integer division: time 9 gives 33, and time 10 gives 30.
                        // So only the tenth run cancels the timer, and that run still calls
                        // checkPay.
                        val result = 300 / time
                        if (result == 30) {
                            timerPayResult?.cancel()
                            timerPayResult = null
                        }
                        checkPay()
                        time++
                    }
                }
            }, 30000, 30000)
        }
    }

    /**
     * Needs both programsBean and content. A null one throws inside the try and is only logged. On
     * errorCode 0 the shortened URL (qrCodeUrl with the content ID added) is shown in the
     * program's QR mode.
     */
    internal fun programLogin() {
        try {
            val shortUrl = programsBean!!.qrCodeUrl
            var mUrl = QrTextUtil.appendContentIdToExtInfo(shortUrl, content!!.contentID, programsBean)
            CmsRequests.getShortQrCode(mUrl, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    JsonUtil.fromJson(result, ShortQrCode::class.java)?.let {
                        if (it.errorCode == 0) {
                            setQrUrl(it.data, programsBean!!.qrCodeMode)
                        }
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {}
            })
        } catch (e: Exception) {
            LogUtils.v(TAG, "getShortQrCode: " + e.message)
        }
    }
    /**
     * A QR code appears only when the program has a qrCodeUrl and its mode is not "0". The program
     * QR is used when the user is logged in or ENABLE_SPLASH_LOGIN is "0", and otherwise the login
     * QR. image1 is loaded only alongside img. With no img, a non-empty title goes to the text
     * callback if one is set.
     */
    private fun showCms() {
        TvLogHelper.error(TAG, "showCms: programsBean->$programsBean content->$content")
        programsBean?.let {
            if (!TextUtils.isEmpty(it.qrCodeUrl)) {
                if (!TextUtils.equals(it.qrCodeMode, "0")) {
                    val enableSplashLogin = BootGuide.getBaseUrl("ENABLE_SPLASH_LOGIN")
                    if (UCUtils.isLogined() || "0" == enableSplashLogin) {
                        programLogin()
                    } else {
                        locationLogin()
                    }
                }
            }
            if (!TextUtils.isEmpty(it.img)) {
                getAdUrl(it.img)
                if (!TextUtils.isEmpty(it.image1)) {
                    getAdUrl2(it.image1)
                }
            } else if (!TextUtils.isEmpty(it.title) && mTextViewCallback != null) {
                mTextViewCallback?.setTextView(programsBean)
            }
        }
    }

    /**
     * Receives the program when it has a title but no img.
     */
    interface TextViewCallback {
        fun setTextView(bean: Program?)
    }

    /**
     * Subclasses load this image URL. It gets the ad's filePath or the program's img.
     */
    protected abstract fun getAdUrl(adUrl: String?)
    /**
     * Second image hook. It does nothing unless overridden.
     */
    protected open fun getAdUrl2(adUrl: String?) {}
    /**
     * Subclasses render the QR code. showAd clears it with an empty URL and mode "0".
     */
    protected abstract fun setQrUrl(qrUrl: String?, qrMode: String?)

    /**
     * The view is its own focus and click listener.
     */
    init {
        FocusHighlightHelper.disableDefaultFocusHighlight(this)
        onFocusChangeListener = this
        setOnClickListener(this)
    }

    /**
     * Set by onViewReset and cleared by the next setProgram.
     */
    private var resetFlag = false
    /**
     * Hides the view and arms a one-time replay of adItem on the next setProgram.
     */
    override fun onViewReset() {
        resetFlag = true
        visibility = GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destroy()
    }

    /**
     * Used only by locationLogin's coroutine.
     */
    private val handler: CoroutineExceptionHandler = ViewExceptionHandler(this)
}
