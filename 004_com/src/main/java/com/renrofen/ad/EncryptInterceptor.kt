package com.renrofen.ad

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response

object EncryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request();
        request.toString()

        // Resends with the same method, using the original body's toString() as content, typed
        // "zip"; Encrypt returns its input unchanged.
        val res = chain.proceed(
            request.newBuilder()
                .method(
                    request.method(),
                    RequestBody.create(MediaType.get("zip"), Encrypt(request.body().toString()))
                ).build()
        )
        return res;
    }

    // 目前原样返回，不做加密
    fun Encrypt(param :String): String {
        return param
    }
}
