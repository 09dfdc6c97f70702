/*
 * Contract for the token flow: fetch a token, load user info, obtain a session token, and post a
 * signed request body.
 */
package com.renrofen.user.v2.presenter

import okhttp3.RequestBody

interface UserTokenContract {
    fun getToken()
    fun getUserInfo(token: String)
    fun fetchSessionToken(token: String, appKey: String)
    fun postSignedRequest(agentToken: String, baseToken: String, requestBody: RequestBody)
}
