package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl

/**
 * A screen that shows a member-page QR code: the code's address on success, the server's code and
 * message on failure.
 */
interface QrCodeView : OfflineCallback {

    fun onQrCodeSuccess(t: MZUrl)

    fun onQrCodeFailed(code: String, msg: String)
}
