/*
 * Contract for posting a request body to a URL, reporting the string result to an observer.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import okhttp3.RequestBody

interface PayOrderRequester {

    fun post(url : String, body: RequestBody, observer: INetObserve<String>)
}
