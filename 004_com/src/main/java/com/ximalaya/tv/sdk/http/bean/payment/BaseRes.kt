/*
 * Generic response wrapper: an integer code, a message defaulting to empty, and an optional typed
 * payload defaulting to null.
 */
package com.ximalaya.tv.sdk.http.bean.payment

data class BaseRes<T>(

        val code : Int,
        val msg : String = "",
        val data: T? = null
)
