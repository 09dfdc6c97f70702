/*
 * Posts a caller-built request body with the token and reports the string response.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import okhttp3.RequestBody

interface IPreRenewScanModelK {
    fun preRenewScan(token: String, requestBody: RequestBody, observe: INetObserve<String>)
}
