package com.renrofen.plugin.usercenter.v2.presenter

/**
 * Asks for the QR code that opens a member page on the phone.
 */
interface QrCodePresenter {

    /**
     * [token] is the user's token, [path] the page the code leads to; the answer reaches the
     * QrCodeView.
     */
    fun requestQrCode(token: String, path: String)
}
