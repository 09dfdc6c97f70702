package com.renrofen

import okhttp3.OkHttpClient

/**
 * Process-wide singleton; all callers share one delegate, so setDelegate affects every later
 * apply.
 */
class HttpBuilder private constructor() : HttpClientConfigurer {
    companion object {
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HttpBuilder() }

        @JvmStatic
        fun getInstance(): HttpBuilder {
            return sInstance
        }
    }

    private var delegate: HttpClientConfigurer? = null

    override fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Falls back to the given builder when no delegate is set or it returns nothing
        return delegate?.apply(builder) ?: builder
    }

    /**
     * Replaces any earlier delegate; only the last one set is used.
     */
    fun setDelegate(builder: HttpClientConfigurer) {
        delegate = builder
    }

}
