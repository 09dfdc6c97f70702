/*
 * Contract that sends a caller-built RequestBody with a token and answers observe with a String.
 */
package com.renrofen.plugin.usercenter.v2.model

import okhttp3.RequestBody

interface IPayAuthModelK {

    fun payAuth(token: String, requestBody: RequestBody, observe: INetObserve<String>)
}
