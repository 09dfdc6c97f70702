/*
 * Runs the redeem-code screen: it shows the user's nickname and a QR code for the exchange page,
 * and it sends a typed code to the presenter for redemption. Setup fetches a token, the user info
 * and the QR URL through the presenter, and the presenter answers through the RedeemCodeView
 * callbacks. A submit click either sends at once or first fetches a token; onCodeMessage then
 * stores errorMessage and sends the code if the requesting flag is set. onRedeemResult parses the
 * server reply and shows either a toast or the granted VIP name.
 */
package com.renrofen.plugin.usercenter.v2

import com.renrofen.user.v2.MemberCenterActivity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.renrofen.cms.BootGuide
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.util.SystemUtils as AppInfoUtil
import com.renrofen.utils.ToastUtil
import com.renrofen.utils.VersionUtils
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.presenter.RedeemCodePresenter
import com.renrofen.plugin.usercenter.v2.presenter.RedeemCodeView
import com.renrofen.plugin.usercenter.v2.presenter.RedeemCodePresenterImpl
import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.AppContext

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import tv.newtv.plugin.mainpage.R

/**
 * 功能描述：兑换码
 *
 */
class RedeemCodeActivity : BaseActivity(), RedeemCodeView, View.OnClickListener {

    /**
     * Created in init and set to null in onDestroy; the submit paths dereference it with !!.
     */
    private var presenter: RedeemCodePresenter? = null
    private var userId: String? = null
    /**
     * Taken from a Msg whose errorCode is 0 and passed as the second argument to redeem;
     * submitRedeem sends nothing while it is null.
     */
    private var errorMessage:String? = null
    /**
     * Set when a submit click must wait for a token; onCodeMessage then sends the code. It stays
     * false for the token fetch that init starts.
     */
    private var requesting: Boolean = false
    /**
     * The code text that the last token fetch was started for; a click with the same text sends
     * straight away instead of fetching again.
     */
    private var lastRedeemCode :String? = null

    /**
     * 获取到用户信息
     */
    override fun showUserInfo(userInfo: UserInfoK) {
        findViewById<TextView>(R.id.userName).text = userInfo.nick_name
    }

    override fun onCodeMessage(msg: Msg) {
        // A message with a nonzero errorCode keeps the previous errorMessage.
        if(msg.errorCode == 0){
            errorMessage = msg.errorMessage
        }
        if(requesting){
            submitRedeem()
        }
    }

    override fun onCodeStatus(code: String, msg: String) {

    }

    override fun onCodeWarning(code: String, msg: String) {

    }

    override fun onCodeNotice(code: String, msg: String) {

    }

    override fun onCodeResult(code: String, msg: String) {}

    /**
     * 获取到二维码地址
     */
    override fun onQrUrlReceived(url: MZUrl) {
        qrCodeLayout?.generateQrCode(url.getVerification_uri(),"兑换码")
    }
    private var pageUrl = ""
    /**
     * The layout must be set before the QR view lookup and before init, because both use
     * findViewById. The background is loaded only when the configured URL is non-empty.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_redeem_code)
        qrCodeLayout = findViewById(R.id.qrCodeLayout)
        init()
        val image3 = BootGuide.getBaseUrl("BOSS_EXCHANGECODE_PAGE_BG", "image1")
        if (!TextUtils.isEmpty(image3)) {
            loadBackground(image3)
        }
        trackConvertView()
    }

    override fun userOffline(message: String) {


    }

    override fun onDestroy() {
        super.onDestroy()
        presenter = null
    }

    private  var qrCodeLayout: QRCodeLayoutV2? = null

    /**
     * Builds a JSON body from the edit text, the app key, the channel and a terminal block. A
     * JSONException is only logged, so the body is still sent with whatever fields were added
     * before it. The request goes out only when userId and errorMessage are both non-null;
     * otherwise the call does nothing.
     */
    private fun submitRedeem() {
        val jsonObject = JSONObject()
        try {
            val redeemCode = findViewById<EditText>(R.id.redeemCodeEdit).text
            jsonObject.put("redeemCode", redeemCode)
            jsonObject.put("appKey", Libs.get().getAppKey())
            jsonObject.put("channelCode",Libs.get().getChannelId())
            val terminalDTOObject = JSONObject()
            terminalDTOObject.put("versionNo", VersionUtils.getAppVersion(this))
            terminalDTOObject.put("mac", AppInfoUtil.getMac(this))
            terminalDTOObject.put("sourceFrom", "TV")
            val cache = AccountManager.getConfig()
            // Falls back to an empty uuid when none is cached.
            terminalDTOObject.put("uuid", cache.getString(Constant.UUID_KEY, ""))
            terminalDTOObject.put("chipid", SensorData.chipId)
            jsonObject.put("terminalDTO", terminalDTOObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
        val accountId = userId
        val errorMsg = errorMessage
        if(accountId != null && errorMsg != null)
        presenter!!.redeem(accountId, errorMsg, body)
    }

    override fun onRedeemResult(result: String) {
        try {
        val jsonObj = JSONObject(result)
        // A reply without errorCode counts as -1, so it shows the toast with errorMessage, which
        // is empty if that field is missing too.
        val changeState = jsonObj.optInt("errorCode",-1)
        val errorMessage = jsonObj.optString("errorMessage")
        if (changeState != 0) {
            ToastUtil.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        } else {
            // On success, "response" is itself a JSON string that is parsed again to read vipName.
            // A malformed value throws and is caught below.
            val response = jsonObj.optString("response")
            val responseObj = JSONObject(response)
            val vipName = responseObj.optString("vipName")
            findViewById<TextView>(R.id.addResult).text = "兑换成功!获得$vipName"
            // Stores the current time under "update_userinfo" in the account storage.
            AccountManager.getEditor().put("update_userinfo", System.currentTimeMillis())
        }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun init() {
        presenter = RedeemCodePresenterImpl(this)
        // This first token fetch runs with requesting false, so its reply only fills errorMessage
        // and sends nothing.
        presenter?.getToken()
        userId = AccountManager.getEditor().getUserId()

        val prodKeys = intent?.getStringExtra("PRODUCT_KEY")?:""
        // Counts the comma-separated product keys, e.g. "a,b,c" gives 3 and "a," gives 2, because
        // Kotlin's split keeps the trailing empty piece. With no keys it falls back to 4.
        val prdShow = if(prodKeys.isNotEmpty()) prodKeys.split(",").size else 4
        pageUrl = "YSexchangeCard?isExchange=true" +
                "&tvVersion=${AppInfoUtil.getVersionName(AppContext.getContext())}" +
                "&isStart=${SensorData.is_start}" +
                "&prdKeys=$prodKeys" +
                "&prdShow=$prdShow"
        // The user info and the QR URL are requested only when a user id is stored.
        val accountId = userId
        if(accountId != null)
            presenter?.getUserInfo(accountId)

        if(accountId != null)
        presenter?.requestQrUrl(accountId,pageUrl)

        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.openVip).setOnClickListener(this)
        findViewById<EditText>(R.id.redeemCodeEdit).requestFocus()
        findViewById<EditText>(R.id.redeemCodeEdit).setOnEditorActionListener { v, actionId, event ->
            Logger.e("RedeemCodeActivity", "actionId $actionId")
            // For this editor action, the keyboard is hidden and focus moves to submit. Returning
            // false leaves the default handling in place.
            if (actionId == 6) {
                hideKeyboard()
                findViewById<TextView>(R.id.submit).requestFocus()
            }
            false
        }
    }

    private fun hideKeyboard() {
        //隐藏软键盘
        val inputMgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard only when the input method is active and the focused view has a
        // window token.
        if (inputMgr.isActive) {
            if (currentFocus != null && currentFocus?.windowToken != null) {
                inputMgr.hideSoftInputFromWindow(
                        currentFocus?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }

    }

    /**
     * Each exit path calls onClickEventExit to close the instrumentation bracket opened on entry.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        val id = v?.id
        if (id == R.id.submit) {
            trackButtonClick("提交")
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.redeemCodeEdit).text)) {
                ToastUtil.showToast(this,"提交失败，请检查输入是否正确")
            }
            // The empty-input toast above does not return on its own. This check stops the click,
            // and also stops it when userId is still unset. It must call onClickEventExit before
            // returning.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(findViewById<EditText>(R.id.redeemCodeEdit).text)) {
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            // Without errorMessage, one is fetched and onCodeMessage sends the code.
            if (TextUtils.isEmpty(errorMessage)) {
                lastRedeemCode = findViewById<EditText>(R.id.redeemCodeEdit).text.toString()
                requesting = true
                presenter!!.getToken()
                NBSActionInstrumentation.onClickEventExit()
                return
            }
            // A changed code text starts a new token fetch, and onCodeMessage sends the code when
            // it returns. Unchanged text clears requesting and sends at once with the stored
            // errorMessage.
            if(!TextUtils.equals(lastRedeemCode, findViewById<EditText>(R.id.redeemCodeEdit).text)) {
                lastRedeemCode = findViewById<EditText>(R.id.redeemCodeEdit).text.toString()
                presenter!!.getToken()
                requesting = true
            }else{
                requesting = false
                submitRedeem()
            }
        } else if (id == R.id.openVip) {
            // Sets the public tracking properties before the button event. The PRODUCT_KEY extra
            // is passed on unchanged, and may be null.
            trackPageView()
            trackButtonClick("购买VIP享受更多会员权益")
            val intent = Intent(this, MemberCenterActivity::class.java)
            intent.putExtra("PRODUCT_KEY", getIntent().getStringExtra("PRODUCT_KEY"))
            this.startActivity(intent)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * If a non-null drawable loads, it becomes the window decor background and root_view's own
     * background is cleared so it shows through. A failed load keeps the layout's background.
     */
    fun loadBackground(image: String) {
        ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(null, this, image)
                    .setCallback(object : com.renrofen.libs.callback.LoadCallback<Drawable> {
                        override fun onSuccess(drawable: Drawable?) {
                            if (window != null && window.decorView != null) {
                                if (drawable != null) {
                                    window.decorView.background = drawable
                                    if (findViewById<View>(R.id.root_view) != null) {
                                        findViewById<View>(R.id.root_view).setBackgroundResource(0)
                                    }
                                }
                            }
                        }

                        override fun onFailed(drawable: Drawable?) {

                        }
                    })
        )

    }

    private fun trackPageView() {
        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(this)
        sensorTarget?.setPubValue(
                SensorDataSdk.PubData("rePageID", ""),
                SensorDataSdk.PubData("rePageName", "兑换码"),
                SensorDataSdk.PubData("pageType", "兑换码"),
                SensorDataSdk.PubData("codePageID", ""),
                SensorDataSdk.PubData("codePageName", "兑换码"),
                SensorDataSdk.PubData("codePageType", "兑换码")
        )
    }

    private fun trackButtonClick(btnName: String) {
        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(this)
        sensorTarget?.putValue("buttonName", btnName)
        sensorTarget?.trackEvent("convertCodeClick")

    }

    private  fun trackConvertView(){
        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(this)

        sensorTarget?.putValue("convertChannel", "大屏")
        sensorTarget?.trackEvent("convertCodeView")

    }
}
