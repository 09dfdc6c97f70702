/*
 * Holds two optional strings; the annotation maps the key user_login onto userLogin.
 */
package com.ximalaya.tv.sdk.http.bean.payment

import com.renrofen.gson.annotations.SerializedName

data class CmdData(
        @SerializedName("user_login")
        val userLogin: String? = null,
        val pay: String? = null
)
