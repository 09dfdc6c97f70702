package com.renrofen.plugin.usercenter.v2.presenter

import android.os.Bundle
import com.renrofen.cms.bean.ExterPayBean
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean
import com.renrofen.plugin.usercenter.v2.view.UserCenterCallback
import com.renrofen.user.v2.LoginContract
import com.renrofen.user.v2.presenter.UserCenterPresenter

/**
 * The account-binding page's presenter (009's BindAccountActivity): the bind QR code, the polling
 * of its scan result, the user info and the programme rights, run by the built user-centre
 * presenter; its results go to the page's UserCenterDetailCallback under the page's names.
 */
class BindPresenter(private var callback: UserCenterCallback.UserCenterDetailCallback?) : LoginContract.View {

    private val presenter = UserCenterPresenter(this)

    fun requestUserInfo() = presenter.requestUserInfo()

    /**
     * The pay bean's fields go in the bundle under the names the pay link is built from; without
     * a pay bean no link is forwarded.
     */
    fun requestLoginQrCode(payBean: ExterPayBean?) {
        val bundle = payBean?.let {
            Bundle().apply {
                putString("contentUUID", it.contentUUID)
                putString("contentType", it.contentType)
                putString("contentId", it.contentId)
                putString("vipProductId", it.vipProductId)
                putString("vipFlag", it.vipFlag)
                putString("payStatus", it.payStatus)
                putString("title", it.title)
                putString("source", it.source?.value)
            }
        }
        presenter.requestLoginQRCode(bundle, payBean != null)
    }

    fun pollLoginResult(deviceCode: String?) = presenter.requestTencentLoginResult(deviceCode)

    fun checkProgramRights(contentUuid: String?, version: String?, source: String?) =
        presenter.requestProgramRights(contentUuid, version, source)

    fun destroy() {
        presenter.detach()
        callback = null
    }

    override fun onLoginQRCodeSuccess(bean: LoginQRCodeBean?) {
        callback?.onLoginQrCode(bean)
    }

    override fun onLoginQRCodeFailed(errorCode: Int, errorMessage: String?) {
        callback?.onError(errorCode, errorMessage)
    }

    override fun onTencentLoginSuccess(tencentAccessInfo: TencentAccessInfo?) {
        callback?.onTencentAccess(tencentAccessInfo)
    }

    override fun onTencentLoginFailed(errorCode: Int, errorMessage: String?) {
        callback?.onVipError(errorCode, errorMessage)
    }

    override fun onGetUserInfoSuccess(userInfoK: UserInfoK?) {
        callback?.onUserInfo(userInfoK)
    }

    override fun onProgramRightsReturned(hasRights: Boolean) {
        callback?.onLoginState(hasRights)
    }

    override fun dealWithUserOffline(message: String?) {
        callback?.onMessage(message)
    }
}
