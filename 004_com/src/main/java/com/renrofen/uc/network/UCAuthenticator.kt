/*
 * Answers an authentication challenge by retrying the request with an Authorization header taken
 * from the host callback.
 */
package com.renrofen.uc.network

import com.renrofen.uc.UserCenterManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class UCAuthenticator: Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        val onRequestAuth = UserCenterManager.getInstance().configuration
            ?.getUCAuthCallBack()?.onRequestAuth()
        // priorResponse is null only on the first challenge, so each request is retried at most
        // once. With no token it returns null, and OkHttp hands back the failing response.
        return if (onRequestAuth != null && response.priorResponse() == null) {
            response.request()
                .newBuilder()
                .addHeader("Authorization", onRequestAuth!!)
                .build()
        } else {
            null
        }
    }
}
