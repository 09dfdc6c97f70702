/*
 * Adds three application interceptors to an OkHttp client builder and returns that builder,
 * fulfilling the shared configurer contract.
 */
package tv.newtv.cboxtv

import com.renrofen.HttpClientConfigurer as SharedHttpClientConfigurer
import com.renrofen.plugin.usercenter.net.AuthErrorInterceptor
import com.renrofen.plugin.usercenter.net.AuthInterceptor2
import com.renrofen.plugin.usercenter.net.TokenRefreshInterceptor
import okhttp3.OkHttpClient

class HttpClientConfigurer : SharedHttpClientConfigurer {

    private val authErrorInterceptor = AuthErrorInterceptor()

    private val tokenRefreshInterceptor = TokenRefreshInterceptor()

    private val authInterceptor = AuthInterceptor2()

    /**
     * OkHttp runs application interceptors in the order they are added, so authInterceptor sees
     * each request first, then authErrorInterceptor, then tokenRefreshInterceptor. The same
     * instances are added on every call.
     */
    override fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        builder.addInterceptor(authInterceptor)
        builder.addInterceptor(authErrorInterceptor)
        builder.addInterceptor(tokenRefreshInterceptor)
        return builder
    }
}
