/*
 * Connects the host app to the d.a() SDK entry as an androidx.startup Initializer, and also serves
 * as its navigator, user fetcher, ViewModel owner and sensor data source. create sets this up and
 * starts collecting Hima.sharedEvents through BindCollector. Bind results come from three places:
 * that flow, the view model's checkBindAccount callback and onReceiveAccessInfo. All three go
 * through onBindAccountSuccess, which stores the XMInfo and copies its uid and token into
 * mLoginInfo. onReceiveUserInfo builds mLoginInfo and onLogout clears it. Until create succeeds,
 * mUserViewModel is null and checkBindAccount falls back to opening the login screen.
 */
package com.renrofen.extend.xima

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.annotation.Keep
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.startup.Initializer

import com.renrofen.ownerViewModel
import com.renrofen.cms.bean.NewTvVipDetail
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.extend.xima.log.XimaLogger
import com.renrofen.extend.xima.viewmodel.HiMaViewModel
import com.renrofen.extensions.signal.Signal
import com.renrofen.extensions.signal.onSignal
import com.renrofen.extensions.user.ExtensionUser
import com.renrofen.extensions.user.UserEntityFetcher
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.ISensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.ActivityLauncher
import com.renrofen.sensor.SensorParamTypes
import com.renrofen.service.registry.ServiceRegistry
import com.renrofen.n1.storage.StorageManager
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.RxBus
import com.renrofen.utils.ToastUtil
import com.ximalaya.tv.sdk.callback.HomeNavigator
import com.ximalaya.tv.sdk.d
import com.ximalaya.tv.sdk.http.bean.user.ThirdLoginInfo

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

@Keep
class HiMaInitializer : Initializer<Boolean>, HomeNavigator, UserEntityFetcher,
    ViewModelStoreOwner, ISensorData {
    /**
     * Main-dispatcher scope that hosts the sharedEvents collection started in create.
     */
    private val workScope = MainScope()
    /**
     * Per-instance key returned by getSensorKey, taken from the clock when the object is built.
     */
    private val mSensorKey = System.nanoTime().toString()
    /**
     * Store owned by this initializer, so the HiMaViewModel that ownerViewModel creates in create
     * is scoped here.
     */
    private var mViewModelStore = ViewModelStore()
    private var mUserViewModel: HiMaViewModel? = null

    override val viewModelStore: ViewModelStore
        get() = mViewModelStore

    override fun getSensorKey(): String {
        return mSensorKey
    }

    private var mContext: Context? = null

    /**
     * Returns early when uuid equals the last one, so d.a().m gets parameters only on a change; a
     * null uuid before any other uuid also returns early, because mUUID starts as null.
     */
    override fun onUuidReady(uuid: String?) {
        if (mUUID == uuid) {
            XimaLogger.e(TAG, "onUuidReady:same uuid")
            return
        }

        mUUID = uuid
        val channelId: String = Libs.get().getChannelId()
        val macAddress: String = SystemUtils.getDeviceMac(mContext)
        d.a().m(Libs.get().getAppKey(), channelId, uuid, macAddress)
        val create = "create.setThirdParams(" + Libs.get().getAppKey() + "," + channelId + "," +
                uuid + "," + macAddress
    }

    override fun onXMLoginRequest(context: Context?) {
        checkBindAccount(context, true)
    }

    private fun notifyBindSuccess() {
        XimaLogger.d(TAG, "notify user HimaBindSuccess:")
        ToastUtil.makeText(com.renrofen.getApplicationContext(), "账号绑定成功", Toast.LENGTH_LONG).show()
    }

    /**
     * Does nothing for a null or empty xmInfo. Otherwise it dispatches "add_order", saves xmInfo,
     * shows a toast only when notifyUser is true, and then copies xm_uid and xm_token into
     * mLoginInfo if that already exists.
     */
    internal fun onBindAccountSuccess(notifyUser: Boolean, xmInfo: TencentAccessInfo.XMInfo?) {
        (xmInfo ?: return).let {
            if (it.isEmpty) {
                XimaLogger.d(TAG, "onBindAccount:empty xmInfo")
                return
            }
            RxBus.getInstance().dispatch("add_order", true)
            XimaLogger.d(TAG, "onBindAccountSuccess:xmInfo=${xmInfo},notifyUser=${notifyUser}")
            StorageManager.getEditor().saveXmInfo(xmInfo)
            if (notifyUser) {
                notifyBindSuccess()
            }
            // mLoginInfo exists only after onReceiveUserInfo; before that, the bind is only saved
            // to storage.
            if (mLoginInfo != null) {
                XimaLogger.d(TAG, "onBindAccountSuccess:$xmInfo")
                mLoginInfo?.setXmUid(xmInfo.xm_uid)
                mLoginInfo?.setToken(xmInfo.xm_token)
                d.a().h()
            }
        }
    }

    /**
     * Built by onReceiveUserInfo, updated on bind success, nulled by onLogout; getLoginInfo and
     * getToken read it.
     */
    private var mLoginInfo: ThirdLoginInfo? = null

    internal fun onBindFailed() {
        XimaLogger.d(TAG, "onBindFailed:")
    }

    private var mUUID: String? = null

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen; the host LoginActivity
     * is finished whether or not a context was given.
     */
    private fun openXmLoginActivity(context: Context?) {
        if (context != null) {
            val intent = Intent(context, HiMaLoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        ActivityStacks.get().finishActivityWithClassName("com.renrofen.user.v2.LoginActivity")
    }

    /**
     * When the view model exists, the decision is made in its callback: a non-null xmInfo counts
     * as bound with no toast, and a null one opens the login screen only if autoJump is true. With
     * no view model, only autoJump decides. onXMLoginRequest always passes true.
     */
    override fun checkBindAccount(context: Context?, autoJump: Boolean) {
        XimaLogger.d(TAG, "checkBindAccount($context,$autoJump)")
        if (mUserViewModel != null) {
            mUserViewModel?.checkBindAccount { xmInfo ->
                if (xmInfo != null) {
                    onBindAccountSuccess(notifyUser = false, xmInfo = xmInfo)
                } else {
                    if (autoJump) {
                        XimaLogger.d(TAG, "onXMLoginRequest($context) A jumpToBind=$autoJump")
                        openXmLoginActivity(context)
                    }
                }
            }
        } else {
            XimaLogger.d(TAG, "onXMLoginRequest($context) B jumpToBind=$autoJump")
            if (autoJump) {
                openXmLoginActivity(context)
            }
        }
    }

    /**
     * This override and the similar ones below only forward to UserEntityFetcher's implementation
     * through a qualified super call.
     */
    override fun onUserLoginStateChange(b: Boolean) {
        super<UserEntityFetcher>.onUserLoginStateChange(b)
    }

    override fun onReceiveOwnToken(ownerToken: TencentAccessInfo.OwnerToken?) {
        super<UserEntityFetcher>.onReceiveOwnToken(ownerToken)
    }

    override fun onReceiveVipInfo(s: String?, list: List<NewTvVipDetail>?) {
        super<UserEntityFetcher>.onReceiveVipInfo(s, list)
    }

    override fun isEqualUser(userInfoK: UserInfoK?): Boolean {
        return super<UserEntityFetcher>.isEqualUser(userInfoK)
    }

    override fun onLoginSuccess(tencentAccessInfo: TencentAccessInfo?) {
        super<UserEntityFetcher>.onLoginSuccess(tencentAccessInfo)
        XimaLogger.d(TAG, "onLoginSuccess:$tencentAccessInfo")
    }

    override fun notifyExtension(bundle: Bundle?) {
        super<UserEntityFetcher>.notifyExtension(bundle)
        XimaLogger.d(TAG, "notifyExtension:$bundle")
    }

    override fun onTencentSdkInitFinished() {
        super<UserEntityFetcher>.onTencentSdkInitFinished()
    }

    /**
     * An empty list means androidx.startup runs this initializer without ordering it after any
     * other.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

    /**
     * Loads the host login screen by class name and marks it with IsHimalaya=true.
     */
    override fun onThirdLoginRequest(context: Context?) {
        XimaLogger.d(TAG, "onThirdLoginRequest($context)")
        val intent = Intent(context, Class.forName("com.renrofen.user.v2.LoginActivity"))
        intent.putExtra("IsHimalaya", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }

    override fun goHomePage() {
        XimaLogger.d(TAG, "goHomePage")
        ActivityStacks.get().openMainActivity()
    }

    override val type: Int
        get() = 1

    override fun getLoginInfo(): ThirdLoginInfo? {
        XimaLogger.d(TAG, "getLoginInfo:$mLoginInfo")
        return mLoginInfo
    }

    /**
     * Only the XMInfo part of the access info is used, and it is treated as a bind without a
     * toast.
     */
    override fun onReceiveAccessInfo(accessInfo: TencentAccessInfo?) {
        XimaLogger.d(TAG, "onReceiveAccessInfo:$accessInfo")
        accessInfo ?: return
        accessInfo.getXmInfo()?.let {
            onBindAccountSuccess(false, it)
        }
    }

    /**
     * Token and user id come from storage, while avatar and nickname come from userInfoK and are
     * null when it is null.
     */
    override fun onReceiveUserInfo(userInfoK: UserInfoK?) {
        mLoginInfo = ThirdLoginInfo(
            true,
            StorageManager.getEditor().getUserToken(),
            userInfoK?.avatar,
            userInfoK?.nickName,
            StorageManager.getEditor().getUserId()
        )
        XimaLogger.d(TAG, "onReceiveUserInfo:$mLoginInfo")
        d.a().h()
    }

    /**
     * Null until onReceiveUserInfo has run, and null again after onLogout.
     */
    override fun getToken(): String? {
        return mLoginInfo?.thirdToken
    }

    /**
     * Read from storage rather than from mLoginInfo, so it is available before onReceiveUserInfo.
     */
    override fun getUID(): String? {
        return StorageManager.getEditor().getUserId()
    }

    /**
     * Set only inside the signal-1003 callback; onLogout checks it before calling d.a().g().
     */
    internal var mInitialized = false

    override fun hasInstalled(): Boolean {
        return true
    }

    /**
     * Returns false and registers nothing when the flavor is "shijiu" or the stored
     * DISABLE_XIMA_SDK flag is true. Otherwise it keeps the context, starts sensor tracking and
     * registers with ExtensionUser and ServiceRegistry. It also creates the view model and starts
     * the bind collector.
     */
    override fun create(context: Context): Boolean {
        val initInfo = "create.init(${context},${Libs.get().isDebug()},${Libs.get().isRealDebug()},${Libs.get().getAppKey()},${Libs.get().getChannelId()})"
        val disableHimaSdk = StorageManager.getConfig().getBoolean("DISABLE_XIMA_SDK", false)
        val disableInfo = "create.disableHimaSdk = ${disableHimaSdk}"
        if ("shijiu" == Libs.get().getFlavor() || disableHimaSdk) {
            return false
        }
        mContext = context
        SensorDataSdk.beginSensorTrackWith(this)
        // SDK setup is deferred until signal 1003 fires; the cast requires the context given to
        // create to be the Application.
        onSignal(Signal(1003, "HiMa.init")) {
            d.a().e(context as Application)
            d.a().l(true)
            d.a().n(this@HiMaInitializer)
            mInitialized = true
        }
        ExtensionUser.register(this)
        ServiceRegistry.register(HiMaServiceProvider())
        mUserViewModel = ownerViewModel(HiMaViewModel::class.java)
        // Runs for as long as workScope lives; each emission goes to BindCollector.emit.
        workScope.launch {
            Hima.sharedEvents.collect(BindCollector(this@HiMaInitializer))
        }
        return true
    }

    companion object {
        private const val TAG = "HiMaInitializer"
    }

    /**
     * Sends the same "add_order" event that a successful bind sends.
     */
    override fun onOrderSuccess() {
        XimaLogger.d(TAG, "onOrderSuccess:")
        RxBus.getInstance().dispatch("add_order", true)
    }

    override fun onShowOrderInfoRequest(context: Context?) {
        XimaLogger.d(TAG, "onShowOrderInfoRequest")
        // A null context stops the launch even though ActivityLauncher is not given it.
        context ?: return
        ActivityLauncher.launch("com.renrofen.user.v2.OrderInfoActivity", null)
    }

    /**
     * Calls d.a().g() only after SDK init has run, then resets the view model, drops mLoginInfo,
     * clears the stored token and cancels the notifier.
     */
    override fun onLogout() {
        XimaLogger.d(TAG, "onLogout:")
        if (mInitialized) {
            d.a().g()
        }
        mUserViewModel?.reset()
        mLoginInfo = null
        StorageManager.getEditor().clearXmToken()
        Hima.cancelNotifier()
    }

    override fun hasBound(): Boolean {
        return StorageManager.getEditor().isXmLoggedIn()
    }

    /**
     * Changes jsonObject in place. A Boolean isxmlyvip becomes a string, so true becomes "true".
     * Then every parameter listed for the event that is missing gets a default. For example, with
     * params ["isvip","page"] where only isvip is a boolean parameter and both are absent, it adds
     * isvip=false and page="". The event is then sent to the sensor target for this instance, or
     * an error is logged if there is none.
     */
    override fun trackEvent(event: String, jsonObject: JSONObject?) {
        if (jsonObject != null && jsonObject.has("isxmlyvip")) {
            val value = jsonObject["isxmlyvip"]
            if (value is Boolean) {
                jsonObject.remove("isxmlyvip")
                jsonObject.put("isxmlyvip", value.toString())
            }
        }
        val eventParams: Array<String>? = SensorDataSdk.getEventParams(event)
        if (jsonObject != null && eventParams != null) {
            for (param in eventParams) {
                if (!jsonObject.has(param)) {
                    if (SensorParamTypes.isBooleanParam(param)) {
                        jsonObject.put(param, false);
                    } else {
                        jsonObject.put(param, "");
                    }
                }
            }
        }

        val sensorTarget = SensorDataSdk.getSensorTargetWith(this)
        if (sensorTarget != null) {
            XimaLogger.d(TAG, "onTrackEvent:event=$event,params=$jsonObject")
            sensorTarget.trackEvent(event, jsonObject)
        } else {
            XimaLogger.e(TAG, "onTrackEvent:sensorTarget is null;event=$event,params=$jsonObject")
        }
    }
}
