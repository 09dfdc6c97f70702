package com.renrofen.plugin.usercenter.v2.presenter

interface RenewalManagePresenter {
    /**
     * Asks for the member QR code address of the page named by forward; the result goes to
     * RenewalManageView.onQrUrlReceived.
     */
    fun requestQrUrl(token: String, forward: String)
}
