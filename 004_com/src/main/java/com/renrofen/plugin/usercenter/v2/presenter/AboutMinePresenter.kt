package com.renrofen.plugin.usercenter.v2.presenter

import android.os.Bundle
import android.text.TextUtils
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.extensions.user.ExtensionUser
import com.renrofen.huawei.HuaWeiUtil
import com.renrofen.libs.Libs
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.plugin.usercenter.LoginState
import com.renrofen.plugin.usercenter.bean.TxVipDetails
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.util.VipPayUrlUtil
import com.renrofen.plugin.usercenter.v2.QrCodeContract
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean
import com.renrofen.uc.UserCenterManager
import com.renrofen.utils.JsonUtil
import com.tencent.ktsdk.main.TvTencentSdk
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Login page (QrCodeContract.Callback) and about page (QrCodeContract.QrCodeCallback) requests:
 * login QR code, polling of its scan result, Tencent VIP details, program rights and the WeChat
 * public account QR code. Results come back on the main thread; after destroy() nothing is
 * delivered.
 */
class AboutMinePresenter private constructor(
    private var callback: QrCodeContract.Callback?,
    private var qrCodeCallback: QrCodeContract.QrCodeCallback?
) {

    constructor(callback: QrCodeContract.Callback) : this(callback, null)

    constructor(qrCodeCallback: QrCodeContract.QrCodeCallback) : this(null, qrCodeCallback)

    private val disposables = CompositeDisposable()

    /** "Bearer <token>", or "" when nobody is signed in. */
    private fun authorization(): String {
        val token = AccountManager.getInstance().getToken()
        return if (TextUtils.isEmpty(token)) "" else "Bearer $token"
    }

    private fun <T> Observable<T>.onMain(observer: UserOfflineObserver<T>) {
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    private abstract inner class Observer : UserOfflineObserver<ResponseBody>() {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onComplete() {
        }

        override fun dealwithUserOffline(message: String) {
            callback?.dealWithUserOffline(message)
        }
    }

    /**
     * Login QR code. With hasForward the pay page to open after the scan is sent along.
     */
    fun requestLoginQRCode(extras: Bundle?, hasForward: Boolean) {
        val forward = if (hasForward) VipPayUrlUtil.buildVipPayUrl(extras, "") else ""
        NetClient.userCenterMemberInfoApi.tencentLoginGuide(
            authorization(), Libs.get().getClientId(), Libs.get().getAppKey(), Libs.get().getChannelId(),
            TvTencentSdk.getInstance().getGuid(), TvTencentSdk.getInstance().getPluginUpgradeQua(),
            forward, UserCenterUtils.buildDeviceInfo()
        ).onMain(object : Observer() {
            override fun onNext(body: ResponseBody) {
                val result = body.string()
                if (UserCenterUtils.checkUserOffline(result)) {
                    callback?.dealWithUserOffline(UserCenterUtils.getUserOfflineMessage(result))
                }
                callback?.onLoginQRCodeSuccess(JsonUtil.fromJson(result, LoginQRCodeBean::class.java))
            }

            override fun onError(e: Throwable) {
                if (e is HttpException) {
                    callback?.onLoginQRCodeFailed(e.code(), e.message())
                }
                super.onError(e)
            }
        })
    }

    /**
     * Asks once whether the QR code with this device code was scanned and confirmed. On success
     * the login is stored before the page hears of it.
     */
    fun pollLoginStatus(deviceCode: String?) {
        NetClient.userCenterMemberInfoApi.getTencentLoginResult(authorization(), deviceCode)
            .onMain(object : Observer() {
                override fun onNext(body: ResponseBody) {
                    val result = body.string()
                    if (TextUtils.isEmpty(result)) return
                    if (UserCenterUtils.checkUserOffline(result)) {
                        callback?.dealWithUserOffline(UserCenterUtils.getUserOfflineMessage(result))
                        return
                    }
                    val info = JsonUtil.fromJson(result, TencentAccessInfo::class.java) ?: return
                    if (info.getError_code() == 0) {
                        saveLogin(info)
                        callback?.onTencentLoginSuccess(info)
                    } else {
                        callback?.onTencentLoginFailed(info.getError_code(), info.getError())
                    }
                }

                override fun onError(e: Throwable) {
                    if (e is HttpException) {
                        // Waiting for the scan answers with an HTTP error whose body names the state.
                        val info = try {
                            JsonUtil.fromJson(e.response()?.errorBody()?.string(), TencentAccessInfo::class.java)
                        } catch (ex: Exception) {
                            null
                        }
                        if (info != null) {
                            callback?.onTencentLoginFailed(info.getError_code(), info.getError())
                        } else {
                            callback?.onTencentLoginFailed(e.code(), e.message())
                        }
                    }
                }
            })
    }

    /** Tencent VIP memberships of the signed-in user. */
    fun requestTxVipDetails() {
        NetClient.userCenterMemberInfoApi.getTxVipDetails(authorization())
            .onMain(object : Observer() {
                override fun onNext(body: ResponseBody) {
                    val result = body.string()
                    if (UserCenterUtils.checkUserOffline(result)) {
                        callback?.dealWithUserOffline(UserCenterUtils.getUserOfflineMessage(result))
                        return
                    }
                    val details = JsonUtil.fromJson(result, TxVipDetails::class.java)
                    callback?.onTxVipDetailsSuccess(details?.response)
                }
            })
    }

    /** Whether the signed-in user bought this content (buyFlag). Nothing is asked without a token. */
    fun requestProgramRights(contentUuid: String?, version: String?, source: String?) {
        val token = AccountManager.getInstance().getToken()
        if (TextUtils.isEmpty(token)) return
        NetClient.userCenterMemberInfoApi.getProgramRights("Bearer $token", Libs.get().getAppKey(),
            Libs.get().getChannelId(), contentUuid, version, source)
            .onMain(object : Observer() {
                override fun onNext(body: ResponseBody) {
                    val result = body.string()
                    val isBuy = try {
                        JSONObject(result).optBoolean("buyFlag")
                    } catch (e: Exception) {
                        false
                    }
                    callback?.onProgramRightsReturned(isBuy)
                    if (UserCenterUtils.checkUserOffline(result)) {
                        callback?.dealWithUserOffline(UserCenterUtils.getUserOfflineMessage(result))
                    }
                }
            })
    }

    /** WeChat public account QR code for the about page. */
    fun loadQrCode() {
        NetClient.userCenterMemberInfoApi.getWxPubQrCode(authorization())
            .onMain(object : Observer() {
                override fun onNext(body: ResponseBody) {
                    qrCodeCallback?.showQrCode(body.string())
                }

                override fun onError(e: Throwable) {
                    qrCodeCallback?.onQrCodeError((e as? HttpException)?.code() ?: -1, e.message)
                    super.onError(e)
                }
            })
    }

    /** Stops every request; later results reach no page. */
    fun destroy() {
        disposables.dispose()
        callback = null
        qrCodeCallback = null
    }

    /**
     * Stores a login only when its owner token carries an access or refresh token, then hands
     * the Tencent account (types 0 = qq, 1 = wx) to the Tencent SDK.
     */
    private fun saveLogin(info: TencentAccessInfo) {
        val token = info.getOwner_token() ?: return
        if (TextUtils.isEmpty(token.getAccess_token()) && TextUtils.isEmpty(token.getRefresh_token())) return
        LoginState.getInstance().notifyListeners()
        AccountManager.getEditor().setSourceName(info.getSourceName() ?: "")
        AccountManager.getEditor().saveToken(token)
        HuaWeiUtil.sendToken(AccountManager.getEditor().getToken())
        UserCenterManager.getInstance().updateLoginState()
        ExtensionUser.onReceiveAccessInfo(info)
        if (info.getType() == 0 || info.getType() == 1) {
            val account = VipChargeInterface.AccountInfo()
            account.ktLogin = if (info.getType() == 0) "qq" else "wx"
            account.openId = info.getOpen_id()
            account.accessToken = info.getAccess_token()
            account.vuserid = info.getVu_serid()
            account.vusession = info.getVu_session()
            TvTencentSdk.getInstance().getVipChargeObj()?.setAccountInfo(account)
        }
    }
}
