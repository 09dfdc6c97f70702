/*
 * Builds one shared OkHttp client and Retrofit instance for the user-centre services and hands out
 * API proxies made from them. Everything is set up once in the object's initializer on first
 * access: the base URL, the log level, the interceptor chain and the converters. Every lazy API
 * property and createApi use the same Retrofit, so all of them share one base URL, the same
 * timeouts and the same interceptors.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.HttpBuilder
import com.renrofen.cms.CmsLibary
import com.renrofen.ad.TrustAllCerts
import com.renrofen.cms.ResponseInterceptor
import com.renrofen.log.TvLogHelper
import com.renrofen.gson.Gson
import com.renrofen.gson.GsonBuilder
import com.renrofen.libs.Libs
import com.renrofen.retrofit2.converter.gson2.GsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import unnamed.ForceHttpInterceptor

object NetClient {
    private val baseUrl: String
    private val loggingInterceptor = HttpLoggingInterceptor()
    private val trustAllParams: TrustAllCerts.TrustAllParams?
    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit
    private val responseInterceptor: ResponseInterceptor = ResponseInterceptor()

    init {
        // a run on this machine (-Dcboxtv.server, as for BootGuide) points the user centre at the stand-in server
        baseUrl = System.getProperty("cboxtv.server") ?: if (Libs.get().isDebug()) {
            "http://stage.service.example/"
        } else {
            "https://service.example/"
        }
        // Bodies are logged only in debug builds or the operation flavor; elsewhere logging is
        // switched off, but the interceptor stays in the chain.
        val needPrintInfoLog =
            CmsLibary.isDebug || "operation" == Libs.get().getFlavor()
        TvLogHelper.debug(
            "NetClient",
            "need Print log debug=" + CmsLibary.isDebug +
                    " flavor=" + Libs.get().getFlavor() +
                    " info=" + needPrintInfoLog
        )
        if (needPrintInfoLog) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        }
        trustAllParams = TrustAllCerts.createSSLSocketFactory()
        // Application interceptors run in the order added, so the response interceptor sees each
        // request first and its response last, around the logging one.
        val builder =
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(responseInterceptor)
                .addInterceptor(loggingInterceptor)

        // HttpBuilder gets the builder, and the builder it returns is the one used from here on.
        val httpClientBuilder = builder.applyHttpBuilder {
            HttpBuilder.getInstance().apply(it)
        }

        //强制Http请求
        if (Libs.get().isForceHttp()) {
            // Forced HTTP needs both the flag and the shunhong flavor.
            if ("shunhong" == Libs.get().getFlavor()) {
                httpClientBuilder.addInterceptor(ForceHttpInterceptor())
            }
        }

        okHttpClient = httpClientBuilder.addInterceptor(com.networkbench.agent.impl.okhttp3.d())
            .retryOnConnectionFailure(true).build()
        retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(createGson()))
            .addConverterFactory(ScalarsConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
    }

    @JvmStatic
    fun getRetrofit() : Retrofit{
        return retrofit
    }

    private fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(String::class.java, NullableStringAdapter())
            .create()
    }

    private fun OkHttpClient.Builder.applyHttpBuilder(function: (OkHttpClient.Builder) -> OkHttpClient.Builder)
            : OkHttpClient.Builder {
        return function.invoke(this)
    }

    fun <T> createApi(clz: Class<T>): T {
        return retrofit.create(clz)
    }

    /**
     * Each API proxy is made on first access and reused afterwards; lazy uses synchronized
     * initialization by default.
     */
    val authorizeApi: UserCenterService2 by lazy {
        getRetrofit().create(
            UserCenterService2::class.java)
    }
    val baseUrl1: String
        get() = baseUrl
    val clockSyncApi: ServerTimeApi by lazy { getRetrofit().create(ServerTimeApi::class.java) }
    val hotSubscribeApi: CmsHotSubscribeApi by lazy {
        getRetrofit().create(
            CmsHotSubscribeApi::class.java)
    }
    val ordersApi: OrderApi by lazy { getRetrofit().create(OrderApi::class.java) }
    val pageDataApi: CmsPageApi by lazy { getRetrofit().create(CmsPageApi::class.java) }
    val trustAllParams1: TrustAllCerts.TrustAllParams?
        get() = trustAllParams
    val searchApi: SearchApi by lazy { getRetrofit().create(SearchApi::class.java) }
    val upVersionApi: AppVersionApi by lazy { getRetrofit().create(AppVersionApi::class.java) }
    val userApi: UserCenterApi by lazy { getRetrofit().create(UserCenterApi::class.java) }
    val userCenterLoginApi: UserApi by lazy {
        getRetrofit().create(
            UserApi::class.java)
    }
    val userCenterMemberInfoApi: IUserCenterNewApi by lazy {
        getRetrofit().create(
            IUserCenterNewApi::class.java)
    }
    val userCenterNewApi: UserCenterApi2 by lazy { getRetrofit().create(UserCenterApi2::class.java) }
}
