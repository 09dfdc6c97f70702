package com.renrofen.aitv2.bean

/**
 * IP地址
 */
data class IpAddressWrapper(val statusCode: String,
                            val message: String,
                            val response: IpAddress)
