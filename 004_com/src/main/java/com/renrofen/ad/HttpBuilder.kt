/*
 * Singleton that forwards OkHttpClient builder customization to one registered IHttpBuilder, or
 * returns the builder unchanged if none is registered.
 */
package com.renrofen.ad

import okhttp3.OkHttpClient

class HttpBuilder private constructor() : IHttpBuilder {

    private var mHttpBuilder: IHttpBuilder? = null

    // Delegates to the registered builder, falling back to the given one.
    override fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return mHttpBuilder?.apply(builder) ?: builder
    }

    fun register(builder: IHttpBuilder) {
        // Each call replaces the previous registration, so only the latest builder is used.
        mHttpBuilder = builder
    }

    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HttpBuilder() }
        @JvmStatic
        fun get() = instance
    }
}
