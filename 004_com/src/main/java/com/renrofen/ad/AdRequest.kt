/*
 * Builds the single Retrofit client for the ad API when the object is first touched. It uses
 * OkHttp with an event listener, 3 s connect and 2 s read timeouts, body logging to ADLog and
 * HttpBuilder's setup. The client is wrapped in CallFactoryProxy so a "baseurl" header can swap
 * hosts, and adRetro is created lazily from it after init has set retrofitClient.
 */
package com.renrofen.ad

import com.renrofen.retrofit2.converter.gson2.GsonConverterFactory
import com.renrofen.plugins.http.HttpEventListener
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object AdRequest {

    private var TAG = "AdRequest"
    lateinit var retrofitClient: Retrofit
    /**
     * Read only inside init, so assigning it after the object is first touched does not change the
     * client's base URL.
     */
    var BASE_URL_AD: String = "https://ad-api.example/"

    init {
        ADLog.d("init AdRequest start")
        //日志显示级别
        val level = HttpLoggingInterceptor.Level.BODY
        val loggingInterceptor =
            HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
                ADLog.d(
                    message
                )
            })
                .setLevel(level);

        val builder = OkHttpClient.Builder()
            .eventListenerFactory(HttpEventListener.factory())
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(2, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)

        // The builder goes through HttpBuilder.get().apply, and whatever builder that returns is
        // the one that gets retry enabled and is built.
        val okhttpClient = builder.concat {
            // 配置 OkHttp 的拦截器
            HttpBuilder.get().apply(it)
        }.retryOnConnectionFailure(true).build()

        val retrofitBuilder = Retrofit.Builder()
            .client(okhttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create()) // 可以接收string类型
        var baseUrl = BASE_URL_AD

        val retrofit = retrofitBuilder.callFactory(CallFactoryProxy(okhttpClient))
            .baseUrl(baseUrl)
            .build()
        retrofitClient = retrofit
        ADLog.d("init AdRequest end")
    }


    @JvmStatic
    val adRetro: IAdRetro by lazy {
        ADLog.d("adRetro create")
        retrofitClient.create(IAdRetro::class.java)
    }


    private fun OkHttpClient.Builder.concat(
        action: (OkHttpClient.Builder) -> OkHttpClient.Builder
    ): OkHttpClient.Builder = action(this)

}
