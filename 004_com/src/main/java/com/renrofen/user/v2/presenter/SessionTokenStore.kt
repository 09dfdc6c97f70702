package com.renrofen.user.v2.presenter

import okhttp3.RequestBody

/**
 * The requests of the add-coupon page as AddCouponPresenter serves them: the member QR code, the
 * signed coupon binding, the sign token and the user info.
 */
interface SessionTokenStore {
    fun fetchSessionToken(token: String, forward: String)

    fun postSignedRequest(token: String, signToken: String, requestBody: RequestBody)

    fun getToken()

    fun getUserInfo(token: String)
}
