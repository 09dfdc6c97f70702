/*
 * Turns the receiver JSON into a pay-auth request body and acts on the reply. A confirmed payment
 * notifies the login observable. Any other outcome reopens the page through LoginInterceptor.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import com.renrofen.plugin.usercenter.LoginInterceptor
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

suspend fun JSONObject.checkPayResult(context: Context, any: Any?, trySeeEnd: Boolean, isLive: Ref.BooleanRef) {
    val mediaType = MediaType.parse("application/json")
    val requestBody = RequestBody.create(mediaType, this.toString())
    val payAuthEntity = UserCenterRequest.payAuthWithBody(requestBody)
    val response = payAuthEntity.response
    // All three checks must pass. A non-zero error code, a missing response or an unpaid result
    // all take the else branch.
    if (payAuthEntity.errorCode == "0" && response != null && response.isPaid) {
        LoginUtil.getLoginObservable().notifyPaid()
    } else {
        // isLive is read through its shared element here, so the value used is the flag's value
        // after the request has finished.
        LoginInterceptor.openPage(
            context,
            any,
            trySeeEnd,
            null,
            isLive.element
        )
    }
}
