package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl

/**
 * The auto-renewal management page: it shows the QR code whose address the presenter fetches.
 */
interface RenewalManageView : OfflineCallback {

    /**
     * 获取到二维码地址
     */
    fun onQrUrlReceived(url: MZUrl)

    /**
     * 获取二维码地址出错
     */
    fun onCodeWarning(code: String, msg: String)
}
