/*
 * Holds one shared OkHttp client and Retrofit instance and hands out service interfaces built from
 * them on first use. Every request passes through HeadersInterceptor and then the logging
 * interceptor. Bodies are converted with a Gson instance that has KotlinAdapterFactory registered.
 */
package com.renrofen.aitv2.net

import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.net.api.AiCmsApi
import com.renrofen.aitv2.net.api.CmsApi
import com.renrofen.aitv2.net.retrofit.IBigData
import com.renrofen.aitv2.net.retrofit.IIpAddress
import com.renrofen.aitv2.net.retrofit.IPlayerAuth
import com.renrofen.aitv2.net.retrofit.ISearch
import com.renrofen.gson.GsonBuilder
import com.renrofen.retrofit2.converter.gson2.GsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

object HttpClient {

    private val loggingInterceptor = HttpLoggingInterceptor()
    private val commonInterceptor = HeadersInterceptor()
    private val okHttpClient: OkHttpClient

    init {
        // NONE keeps requests and responses, including headers and bodies, out of the log.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees requests after HeadersInterceptor has handled them. Only the connect timeout is set
        // here; read and write timeouts keep OkHttp's defaults.
        okHttpClient = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(commonInterceptor)
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .build()
    }

    /**
     * This must stay after the init block: object initializers run top to bottom, so okHttpClient
     * is assigned before this builder reads it.
     */
    private val retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
                    .registerTypeAdapterFactory(KotlinAdapterFactory()).create()))
            .baseUrl("http://api.example/")
            .build()

    /**
     * Each service proxy is created on first access and then reused. Kotlin's lazy is synchronized
     * by default, so concurrent first calls still build only one instance.
     */
    private val bigDataApiLazy = lazy { retrofit.create(IBigData::class.java) }
    private val playerCheckApiLazy = lazy { retrofit.create(IPlayerAuth::class.java) }
    private val cmsApiLazy = lazy { retrofit.create(CmsApi::class.java) }
    private val aiCmsApiLazy = lazy { retrofit.create(AiCmsApi::class.java) }
    private val ipAddressApiLazy = lazy { retrofit.create(IIpAddress::class.java) }
    private val searchApiLazy = lazy { retrofit.create(ISearch::class.java) }

    fun getAiCmsApi() = aiCmsApiLazy.value
    val bigDataApi get() = bigDataApiLazy.value
    val cmsApi get() = cmsApiLazy.value
    val ipAddressApi get() = ipAddressApiLazy.value
    fun getPlayerCheckApi() = playerCheckApiLazy.value
    fun getSearchApi() = searchApiLazy.value

}
