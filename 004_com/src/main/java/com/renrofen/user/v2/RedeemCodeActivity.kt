/*
 * Runs a screen where the user types a redeem code and submits it for exchange. init creates
 * RedeemCodePresenter, asks it for a temporary key, reads the stored user token and, if one
 * exists, requests user info and a bind call with a built query string. A submit packs the code
 * and device details into a JSON body. bindAccountWithBody sends that body only once both the user
 * token and the temporary key (requestKey) are known. If the code is new or the key is missing,
 * pendingSubmit is set and a fresh key is requested, so the code goes out from onTokenSuccess;
 * replies arrive through the callback overrides, which show the reward, the user name or a QR
 * code.
 */
package com.renrofen.user.v2

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.renrofen.AppContext
import com.renrofen.cms.BootGuide
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.R
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.user.v2.presenter.AddCouponCallbacks
import com.renrofen.user.v2.presenter.RedeemCodePresenter
import com.renrofen.user.v2.presenter.UserContract
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil
import com.renrofen.utils.VersionUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/*
 * 兑换码
 */
class RedeemCodeActivity : BaseActivity(), AddCouponCallbacks, View.OnClickListener {
    /**
     * 获得临时Toke接口返回的key.添加兑换券时需要使用该值拼接兑换券兑换接口的url
     */
    private var requestKey: String? = null
    /**
     * 获取的用户token
     */
    private var token: String? = null
    /**
     * 发送绑定请求
     */
    private var pendingSubmit = false
    /**
     * 上传的码
     */
    private var lastCode: String? = null

    /**
     * Created in init and set to null in onDestroy; the `!!` calls below assume init has run and
     * the activity is not yet destroyed.
     */
    private var presenter: UserContract? = null
    /**
     * Path plus query string built in init and passed to bindAccount; it stays empty when init has
     * not run.
     */
    private var requestParams = ""
    /**
     * 二维码
     */
    private var qrCodeLayout: QRCodeLayoutV2? = null

    private fun init() {
        presenter = RedeemCodePresenter(this)
        // 获取兑换请求的临时token
        presenter!!.getToken()

        // 本地获取
        token = StorageManager.getEditor().getUserToken()

        // A null intent or a missing extra both give an empty string, so later code never sees
        // null here.
        val productKey: String = intent?.getStringExtra("PRODUCT_KEY") ?: ""

        // Counts the comma-separated product keys, e.g. "a,b,c" gives "3" and "a" gives "1"; only
        // an empty key list falls back to "4".
        val prdShow = if (productKey.isNotEmpty()) {
            productKey.split(",").size.toString()
        } else {
            "4"
        }
        // The uuid falls back to an empty string when the config has none, and prdKeys carries the
        // raw comma list as received.
        requestParams = "YSexchangeCard?isExchange=true&isStart=${SensorData.is_start}&uuid=${StorageManager.getConfig().getString(Constant.UUID_KEY,"")}&tvVersion=${SystemUtils.getVersionName(AppContext.getContext())}&versionCode=${SystemUtils.getVersionCode(AppContext.getContext())}&prdKeys=$productKey&prdShow=$prdShow"
        // Without a stored user token, neither the user-info nor the bind request is sent, and
        // onClick later returns early on submit.
        if (token != null) {
            presenter!!.getUserInfo(token!!)
        }
        if (token != null) {
            presenter!!.bindAccount(token!!, requestParams)
        }

        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.openVip).setOnClickListener(this)
        findViewById<EditText>(R.id.redeemCodeEdit).requestFocus()
        // The lambda forwards every editor action; only IME_ACTION_DONE is acted on.
        findViewById<EditText>(R.id.redeemCodeEdit).setOnEditorActionListener { textView, actionId, keyEvent -> handleEditorAction(textView, actionId, keyEvent)}
    }

    /**
     * 输入法完成键：隐藏软键盘并聚焦提交按钮
     */
    private fun handleEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        TvLogHelper.error("RedeemCodeActivity", "actionId $actionId")
        // Done hides the keyboard and moves focus to the submit button. Both branches return
        // false, so the listener never reports the action as consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard()
            findViewById<TextView>(R.id.submit).requestFocus()
            return false
        }
        return false
    }

    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides only when the input method is active and a focused view with a window token
        // exists; otherwise it does nothing.
        if (imm.isActive && currentFocus != null) {
            if (currentFocus?.windowToken != null) {
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * 发送绑定请求
     */
    private fun sendRedeemRequest() {
        val body = JSONObject()
        try {
            // The code is read straight from the field at send time, so whatever is in the box now
            // is sent, not lastCode.
            body.put("redeemCode", findViewById<EditText>(R.id.redeemCodeEdit).text)
            body.put("appKey", Libs.get().getAppKey())
            body.put("channelCode", Libs.get().getChannelId())
            val dto = JSONObject()
            dto.put("versionNo", VersionUtils.getAppVersion(this@RedeemCodeActivity))
            dto.put("mac", SystemUtils.getDeviceMac(this@RedeemCodeActivity))
            dto.put("sourceFrom", "TV")
            dto.put("uuid", StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
            dto.put("chipid", SensorData.chipId)
            body.put("terminalDTO", dto)
        } catch (ignore: JSONException) {
            ignore.printStackTrace()
        }
        val mediaType = MediaType.parse("application/json")
        val requestBody = RequestBody.create(mediaType, body.toString())
        // With no user token or no requestKey, nothing is sent and no message is shown.
        if (token != null && requestKey != null) {
            presenter!!.bindAccountWithBody(token!!, requestKey!!, requestBody)
        }
    }

    override fun onQrCodeSuccess(t: MZUrl) {
        // The second argument is only the label passed along with the verification URL.
        qrCodeLayout?.generateQrCode(t.verification_uri, "兑换码")
    }

    override fun onQrCodeFail(code: String, msg: String) {
    }

    /**
     * The reply is expected as JSON with errorCode, which defaults to -1 when missing. Any
     * non-zero code shows errorMessage as a toast. On 0, the "response" value is parsed again for
     * vipName; e.g. {"errorCode":0,"response":"{\"vipName\":\"X\"}"} shows 兑换成功!获得X. Malformed
     * JSON is only printed.
     */
    override fun onSignSuccess(t: String) {
        try {
        val jsonObject = JSONObject(t)
        val erroCode = jsonObject.optInt("errorCode", -1)
        val message = jsonObject.optString("errorMessage")
        if (erroCode != 0) {
            ToastUtil.createToast(this@RedeemCodeActivity, message, 1).show()
        } else {
            val responseStr = jsonObject.optString("response")
            val response = JSONObject(responseStr)
            val result = response.optString("vipName")
            findViewById<TextView>(R.id.addResult).setText("兑换成功!获得$result")
            // Stores the current time under update_userinfo, marking that user info changed after
            // a successful redeem.
            StorageManager.getEditor().put("update_userinfo", System.currentTimeMillis())
        }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onSignFail(code: String, msg: String) {
    }

    override fun onUserInfoSuccess(userInfo: UserInfoK) {
        findViewById<TextView>(R.id.userName).setText(userInfo.nick_name)
    }

    override fun onUserInfoFail(code: String, msg: String) {
    }

    /**
     * 加载页面背景图
     */
    fun loadBackground(backgroundUrl: String) {
        // On success the drawable becomes the window background and root_view's own background is
        // cleared so the new one shows through; a failed load changes nothing.
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, this, backgroundUrl)
                .setCallback((object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                    override fun onSuccess(drawable: Drawable?) {
                        if (window != null && window.decorView != null && drawable != null) {
                            window.decorView.background = drawable
                            if (findViewById<View>(tv.newtv.plugin.mainpage.R.id.root_view) != null) {
                                findViewById<View>(tv.newtv.plugin.mainpage.R.id.root_view).setBackgroundResource(0)
                            }
                        }
                    }

                    override fun onFailed(errorDrawable: Drawable?) {}
                })))
    }

    override fun userOffline(message: String) {
    }

    /**
     * An errorCode of 0 means errorMessage carries the temporary key. A queued submit is sent
     * either way, and sendRedeemRequest drops it if the key is still null.
     */
    override fun onTokenSuccess(t: Msg) {
        //兑换请求临时token标识
        if (t.errorCode == 0) {
            requestKey = t.errorMessage
        }
        if (pendingSubmit) {
            sendRedeemRequest()
        }
    }

    override fun onTokenFail(code: String, msg: String) {
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // The layout must be set before init, because init looks up the submit button, the edit
        // field and other views.
        setContentView(tv.newtv.plugin.mainpage.R.layout.activity_redeem_code)
        qrCodeLayout = findViewById(tv.newtv.plugin.mainpage.R.id.qrCodeLayout)
        init()

        val desUrl = BootGuide.getBaseUrl("BOSS_EXCHANGECODE_PAGE_BG", "image1")
        // The background loads only when BootGuide returns a non-empty URL.
        if (!TextUtils.isEmpty(desUrl)) {
            loadBackground(desUrl)
        }
        trackPageView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter = null

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            tv.newtv.plugin.mainpage.R.id.submit -> {
                trackButtonClick("提交")
                // An empty field shows the toast here, and the next check then returns.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.redeemCodeEdit).text)) {
                    ToastUtil.showToastText(this, "提交失败，请检查输入是否正确")
                }
                // A missing user token returns without any message.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(findViewById<EditText>(R.id.redeemCodeEdit).text)) {
                    //信息没获取到或者输入码为空，返回
                    return
                }
                // Without a temporary key, one is fetched and onTokenSuccess sends the code.
                if (TextUtils.isEmpty(requestKey)) {
                    // The code is remembered so that a repeat submit of the same text can skip
                    // fetching a key.
                    lastCode = findViewById<EditText>(R.id.redeemCodeEdit).text.toString()
                    pendingSubmit = true
                    presenter!!.getToken()
                    return
                }

                // Compares text content. With "ABC" typed and lastCode null, the codes differ:
                // lastCode becomes "ABC", a new key is fetched and sending waits for
                // onTokenSuccess. Pressing submit again with "ABC" unchanged sends at once with
                // the current key.
                if (!TextUtils.equals(lastCode, findViewById<EditText>(R.id.redeemCodeEdit).text)) {
                    //新的兑换码，先获取临时token
                    lastCode = findViewById<EditText>(R.id.redeemCodeEdit).text.toString()
                    presenter!!.getToken()
                    pendingSubmit = true
                } else {
                    //老的兑换码
                    pendingSubmit = false
                    sendRedeemRequest()
                }
            }
            tv.newtv.plugin.mainpage.R.id.openVip -> {
                setPageProperties()
                trackButtonClick("购买VIP享受更多会员权益")
                // The target class is resolved by name at run time, and the caller's PRODUCT_KEY
                // is passed on unchanged.
                var intent = Intent(this, Class.forName("com.renrofen.user.v2.MemberCenterActivity"))
                intent.putExtra("PRODUCT_KEY", getIntent().getStringExtra("PRODUCT_KEY"))
                startActivity(intent)
            }
        }
    }

    /**
     * 页面通用属性埋点上报 rePageID rePageName pageType codePageID codePageName codePageType
     */
    private fun setPageProperties() {
        // Sets the shared page properties on the sensor target, when one exists, before the click
        // event below is tracked.
        SensorDataSdk.getSensorTarget(this)?.let {
            it.setPubValue(SensorDataSdk.PubData("rePageID", ""),
                    SensorDataSdk.PubData("rePageName", "兑换码"),
                    SensorDataSdk.PubData("pageType", "兑换码"),
                    SensorDataSdk.PubData("codePageID", ""),
                    SensorDataSdk.PubData("codePageName", "兑换码"),
                    SensorDataSdk.PubData("codePageType", "兑换码")
            )
        }
    }

    /**
     * 埋点 按钮点击
     */
    private fun trackButtonClick(buttonName: String) {
        // Nothing is tracked when getSensorTarget returns null; the same holds for trackPageView.
        SensorDataSdk.getSensorTarget(this)?.let {
            it.putValue("buttonName", buttonName)
            it.trackEvent("convertCodeClick")
        }
    }

    /**
     * 埋点 页面浏览
     */
    private fun trackPageView() {
        SensorDataSdk.getSensorTarget(this)?.let {
            it.putValue("convertChannel", "大屏")
            it.trackEvent("convertCodeView")
        }
    }
}
