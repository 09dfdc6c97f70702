/*
 * Builds one shared OkHttp client and Retrofit instance for the user center host, then hands out
 * Retrofit-generated API proxies from it. The object initialises from top to bottom: the
 * interceptors are created, the logging level is set, and then the client and the Retrofit
 * instance are built. Each API property creates its proxy only on first access. Every proxy sends
 * its requests through the same client, timeouts and interceptors.
 */
package com.renrofen.plugin.usercenter.net

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * 功能描述: 登录模块的接口类
 */
object UserCenterNetManager {
    private val loggingInterceptor = HttpLoggingInterceptor()
    private val sharedInterceptor = SharedInterceptor()


    init {
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
    }

    /**
     * Interceptors run in the order they are added, so the logging interceptor sees each request
     * after sharedInterceptor has handled it. Connects time out after 10 seconds and reads after
     * 20.
     */
    private val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .addInterceptor(sharedInterceptor)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(com.networkbench.agent.impl.h.b())
            .retryOnConnectionFailure(true)
            .build()!!

    /**
     * Retrofit needs the base URL to end with a slash so that relative endpoint paths resolve
     * under it.
     */
    val retrofit: Retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .baseUrl("https://usercenter.example/")
            .build()

    val clockSyncApi: CmsHotSubscribeApi by lazy {
        retrofit.create(CmsHotSubscribeApi::class.java)
    }

    //获取页面接口
    val pageDataApi: CmsPageApi by lazy {
        retrofit.create(CmsPageApi::class.java)
    }

    //应用请求升级的接口
    val upVersion: AppVersionApi by lazy {
        retrofit.create(AppVersionApi::class.java)
    }

    //订单请求接口
    val ordersApi:UserApi by lazy{
        retrofit.create(UserApi::class.java)
    }
    val UserCenterLoginApi:OrderApi by lazy{
        retrofit.create(OrderApi::class.java)
    }
    val UserCenterNewApi:ServerTimeApi by lazy{
        retrofit.create(ServerTimeApi::class.java)
    }
    val UserCenterMemberInfoApi:UserCenterApi by lazy {
        retrofit.create(UserCenterApi::class.java)
    }
    val HotSubscribeApi: ProgramRightsApi by lazy {
        retrofit.create(ProgramRightsApi::class.java)
    }
    val searchApi:SearchApi by lazy {
        retrofit.create(SearchApi::class.java)
    }


}
