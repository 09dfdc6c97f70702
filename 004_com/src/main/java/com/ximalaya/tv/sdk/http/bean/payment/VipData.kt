/*
 * Flat record of thirteen values: twelve strings that default to empty and one integer price.
 */
package com.ximalaya.tv.sdk.http.bean.payment

/**
 * Price has no default, so every constructor call must pass it explicitly.
 */
data class VipData(
        val app_key: String = "",
        val chan_code: String = "",
        val prd_id: String = "",
        val prd_name: String = "",
        val type: String = "",
        val user_id: String = "",
        val user_code: String = "",
        val status: String = "",
        val dur_name: String = "",
        val price: Int,
        val paid_time: String = "",
        val exp_time: String = "",
        val opt_key: String = ""
)
