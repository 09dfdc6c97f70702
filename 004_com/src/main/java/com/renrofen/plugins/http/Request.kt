/*
 * Builds one shared Retrofit instance the first time the Request object is touched. The
 * PluginConfig stage flag picks the base URL and the logging detail. The OkHttp client chains the
 * logging, host-type and force-success interceptors with fixed timeouts, and the ApiService proxy
 * is created lazily from that Retrofit.
 */
package com.renrofen.plugins.http

import com.renrofen.plugins.utils.PluginConfig
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object Request {

  private val interceptor = HostTypeInterceptor()
  /**
   * This is read only once, when the object is initialized, so changing the stage flag later does
   * not switch hosts.
   */
  private val baseUrl = if (PluginConfig.getInstance().isStage())
    "http://stage-bzo.cloud.ottcn.com/"
  else
    "https://otatxy.cloud.ottcn.com/"
  private val retrofit: Retrofit

  init {
    val loggingInterceptor = HttpLoggingInterceptor()
    val forceSuccessInterceptor = ForceSuccessInterceptor()
    // Stage builds log full request and response bodies; other builds log only the request and
    // response lines.
    if (PluginConfig.getInstance().isStage())
      loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
    else
      loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

    // Interceptors run in the order they are added, so logging sees the request before the
    // host-type and force-success interceptors act on it.
    var client = OkHttpClient.Builder()
      .eventListenerFactory(HttpEventListener.factory())
      .connectTimeout(10, TimeUnit.SECONDS)
      .readTimeout(20, TimeUnit.SECONDS)
      .addInterceptor(loggingInterceptor)
      .addInterceptor(interceptor)
      .addInterceptor(forceSuccessInterceptor)
      .cache(null)
      .retryOnConnectionFailure(true)
      .build()

    retrofit = Retrofit.Builder()
      .client(client)
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .addConverterFactory(GsonConverterFactory.create())
      .addConverterFactory(ScalarsConverterFactory.create())
      .baseUrl(baseUrl)
      .build()
  }

  @JvmStatic
  fun getRetrofit() = retrofit

  /**
   * Created on first access and reused after that.
   */
  @JvmStatic
  val apiService: ApiService by lazy {
    getRetrofit().create(ApiService::class.java)
  }

  /**
   * Does nothing itself, but calling it forces the object's init block, and so the client setup,
   * to run.
   */
  @JvmStatic
  fun init() {}

  private fun createCache(): Cache {
    val cacheFile = File(PluginConfig.getInstance().application.cacheDir, "okhttpCache")
    return Cache(cacheFile, 1024 * 1024 * 5)
  }
}
