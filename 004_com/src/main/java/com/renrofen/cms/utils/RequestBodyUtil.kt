package com.renrofen.cms.utils

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * JSON request bodies for the cms services.
 */
object RequestBodyUtil {

    private val JSON: MediaType? = MediaType.parse("application/json;charset=UTF-8")

    @JvmStatic
    fun toRequestBody(json: String): RequestBody = RequestBody.create(JSON, json)
}
