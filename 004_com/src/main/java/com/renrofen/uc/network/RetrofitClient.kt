/*
 * Builds the one shared Retrofit instance that the user-center API calls go through. Both the
 * OkHttp client and Retrofit are created lazily, so the debug flag and the auth callback are read
 * from UserCenterManager's configuration on first use of retrofitClient, not when the app starts.
 * Requests pass through the header and auth interceptors, then anything the host callback adds,
 * then logging. Responses asking for authentication go to UCAuthenticator.
 */
package com.renrofen.uc.network

import com.renrofen.gson.Gson
import com.renrofen.gson.GsonBuilder
import com.renrofen.retrofit2.converter.gson2.GsonConverterFactory
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.network.intercepter.AuthInterceptor
import com.renrofen.uc.network.intercepter.HeaderInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {
    private val httpClient: OkHttpClient by lazy {

        val logging = HttpLoggingInterceptor()

        // A missing configuration counts as debug off, which gives BASIC logging (request line and
        // status only) instead of full bodies.
        val enableDebug = UserCenterManager.getInstance().configuration?.isEnableDebug() == true
        // set your desired log level
        if (enableDebug) {
            logging.level = HttpLoggingInterceptor.Level.BODY
        } else {
            logging.level = HttpLoggingInterceptor.Level.BASIC
        }

        // add logging as last interceptor
        OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(AuthInterceptor())
                .concat {
                    // Hands the builder to the host's auth callback so it can add its own
                    // settings. With no configuration or callback the builder passes through
                    // unchanged. Interceptors added here come before logging, so the logs show
                    // their changes.
                    UserCenterManager.getInstance().configuration?.getUCAuthCallBack()?.apply(it) ?: it
                }
                .addInterceptor(logging)
                .retryOnConnectionFailure(true)
                .authenticator(UCAuthenticator())
                .build()
    }

    /**
     * Keeps the builder chain unbroken while letting a function return either the same builder or
     * a new one.
     */
    private fun OkHttpClient.Builder.concat(action: (OkHttpClient.Builder) -> OkHttpClient.Builder) =
            action(this)

    private val retrofit: Retrofit by lazy {
        val builder = Retrofit.Builder()
        builder.baseUrl(BASEURL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * Reading this the first time builds Retrofit, and with it httpClient.
     */
    val retrofitClient: Retrofit
        get() {
            return retrofit
        }

    const val BASEURL = "http://stage.uc.example/"

    /**
     * Every String field is decoded through StringJsonAdapter, so blank or literal "null" strings
     * reach the beans as null.
     */
    private fun buildGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(String::class.java, StringJsonAdapter())
                .create()
    }


    init {
        val userCenterService =
                UserCenterManager.getInstance().configuration?.getUCAuthCallBack()?.createInterface(UserCenterNetService::class.java)
    }
}
