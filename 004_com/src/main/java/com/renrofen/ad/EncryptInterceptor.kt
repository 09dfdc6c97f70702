package com.renrofen.ad

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

object EncryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request();
        request.toString()

        // Resends with the same method, using the original body's text as content, typed
        // "application/zip"; Encrypt returns its input unchanged. A request without a body goes
        // on as it is.
        val body = request.body() ?: return chain.proceed(request)
        val buffer = Buffer()
        body.writeTo(buffer)
        val res = chain.proceed(
            request.newBuilder()
                .method(
                    request.method(),
                    RequestBody.create(MediaType.get("application/zip"), Encrypt(buffer.readUtf8()))
                ).build()
        )
        return res;
    }

    // 目前原样返回，不做加密
    fun Encrypt(param :String): String {
        return param
    }
}
