package com.renrofen.aitv2.bean

/**
 * IP地址
 */
data class IpAddress(val country: String? = null,
                     val province: String,
                     val city: String? = null,
                     val operator: String? = null,
                     val provinceCode: String? = null,
                     val cityCode: String? = null
)
