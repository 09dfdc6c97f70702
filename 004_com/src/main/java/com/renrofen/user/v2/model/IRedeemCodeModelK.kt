/*
 * Declares the redeem-code call: a token, a sign token and a request body go in, and a String
 * result comes back through observe.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve

import okhttp3.RequestBody

interface IRedeemCodeModelK {
    fun redeemCode(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<String>)
}
