/*
 * Builds one shared OkHttp client and Retrofit instance, and exposes the IAiTvDataApi service
 * created from them. Interceptors run in the order they are added: headers, then b(), then BASIC
 * logging. Converter factories are offered each type in the order they are added.
 */
package com.renrofen.plugin.aitv.net

import com.networkbench.agent.impl.h.b

import com.renrofen.aitv2.net.HeadersInterceptor
import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object AiTvNetManager {

    private val logInterceptor = HttpLoggingInterceptor().also {
        it.level = HttpLoggingInterceptor.Level.BASIC
    }

    private val headersInterceptor = HeadersInterceptor()

    /**
     * Connect timeout is 10 s and read timeout is 20 s. The pool keeps up to 10 idle connections
     * and evicts each one after 1 second idle.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS) //连接超时
        .readTimeout(20, TimeUnit.SECONDS) //读取超时
        .addInterceptor(headersInterceptor)
        .addInterceptor(b())
        .addInterceptor(logInterceptor).connectionPool(
            ConnectionPool(
                10,
                1,
                TimeUnit.SECONDS
            )
        ).build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .client(httpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .baseUrl("http://api31.cloud.tvservice.example/")
        .build()


    /**
     * Built lazily on the first read of aiTvDataApi. Later reads return the same instance.
     */
    val aiTvDataApi: IAiTvDataApi by lazy { retrofit.create(IAiTvDataApi::class.java) }
}
