/*
 * Builds one shared OkHttpClient and Retrofit instance and exposes typed API services created from
 * them. The client and Retrofit are built when the object is first used; each service proxy is
 * created on first access of its property and reuses the same client, converter and base URL.
 */
package com.garrora.ai21.net

import com.garrora.ai21.net.api.AiCmsApi
import com.garrora.ai21.net.api.Ai21BigDataApi
import com.garrora.ai21.net.api.ApiService
import com.garrora.ai21.net.api.BigDataApi
import com.garrora.ai21.net.api.CmsApi
import com.garrora.ai21.net.api.TxShufflingApi
import com.garrora.ai21.net.api.UserCenterApi
import com.networkbench.agent.impl.okhttp3.d
import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.gson.GsonBuilder
import com.renrofen.retrofit2.converter.gson2.GsonConverterFactory
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object HttpClient {
    /**
     * NONE keeps requests and responses, including headers and bodies, out of the log.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }

    private val headerInterceptor = HeaderInterceptor()

    /**
     * Application interceptors run in the order added, so the header interceptor runs before the
     * logger; connects time out after 10 seconds and reads after 20.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .addInterceptor(headerInterceptor)
        .addInterceptor(loggingInterceptor)
        .addInterceptor(d())
        .retryOnConnectionFailure(true)
        .build()

    private val retrofit = Retrofit.Builder()
        .client(okHttpClient)
        .addCallAdapterFactory(com.renrofen.retrofit.adapter.flow.a.f(Dispatchers.IO))
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
            )
        )
        .baseUrl("http://api.example:8421/")
        .build()

    /**
     * Kotlin's default synchronized lazy creates each service once even under concurrent first
     * access.
     */
    val ai21BigDataApi by lazy { retrofit.create(Ai21BigDataApi::class.java) }
    val aiCms by lazy { retrofit.create(AiCmsApi::class.java) }
    val bigDataApi by lazy { retrofit.create(BigDataApi::class.java) }
    val cmsApi by lazy { retrofit.create(CmsApi::class.java) }
    val playerCheckApi by lazy { retrofit.create(ApiService::class.java) }
    val txShufflingApi by lazy { retrofit.create(TxShufflingApi::class.java) }
    val userCenterApi by lazy { retrofit.create(UserCenterApi::class.java) }
}
