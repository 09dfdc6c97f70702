package com.renrofen.plugin.usercenter.v2.presenter

import okhttp3.RequestBody

/**
 * Requests of the redeem code page; every result goes to RedeemCodeView.
 */
interface RedeemCodePresenter {

    fun getToken()

    fun getUserInfo(token: String)

    fun requestQrUrl(token: String, forward: String)

    /**
     * Sends the code in requestBody, signed with signToken (the errorMessage of the token reply).
     */
    fun redeem(token: String, signToken: String, requestBody: RequestBody)
}
