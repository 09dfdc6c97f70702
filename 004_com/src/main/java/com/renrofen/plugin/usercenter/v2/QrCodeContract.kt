package com.renrofen.plugin.usercenter.v2

import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.plugin.usercenter.bean.TxVipDetail
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean

/**
 * Results of AboutMinePresenter, delivered on the main thread.
 */
interface QrCodeContract {

    /**
     * The login page: login QR code, the scan result polled with its device code, the Tencent VIP
     * details and the program rights of the content that sent the user to log in.
     */
    interface Callback {
        fun onLoginQRCodeSuccess(loginQRCodeBean: LoginQRCodeBean?)

        fun onLoginQRCodeFailed(errorCode: Int, errorMessage: String?)

        fun onTencentLoginSuccess(tencentAccessInfo: TencentAccessInfo?)

        fun onTencentLoginFailed(errorCode: Int, errorMessage: String?)

        fun onTxVipDetailsSuccess(txVip: List<TxVipDetail>?)

        /**
         * true when the user has bought the content (buyFlag).
         */
        fun onProgramRightsReturned(hasRight: Boolean)

        fun dealWithUserOffline(message: String?)
    }

    /**
     * The about page: the WeChat public account QR code.
     */
    interface QrCodeCallback {
        fun showQrCode(s: String?)

        fun onQrCodeError(i: Int, s: String?)
    }
}
