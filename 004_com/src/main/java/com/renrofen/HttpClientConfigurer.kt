/*
 * Hook that adds settings to an OkHttp client builder and returns a builder.
 */
package com.renrofen

import okhttp3.OkHttpClient

/**
 * 对 OkHttpClient.Builder 追加自定义配置。
 */
interface HttpClientConfigurer {
    fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder
}
