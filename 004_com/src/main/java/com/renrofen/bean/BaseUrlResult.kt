package com.renrofen.bean

import androidx.annotation.Keep

/**
 * NOTE: this class was missing from the source tree; it is rebuilt from its callers
 * (BootGuide.getBaseUrlForResult, UserHandleImpl, the detail pages' UserConfigProvider).
 * key is the BootGuide key that matched; baseUrl is its value, which getResult() hands out as the
 * config text.
 */
@Keep
data class BaseUrlResult(val key: String, private val baseUrl: String) {
    fun getBaseUrl(): String = baseUrl

    fun getResult(): String = baseUrl
}
