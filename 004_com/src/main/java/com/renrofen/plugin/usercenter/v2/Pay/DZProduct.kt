package com.renrofen.plugin.usercenter.v2.Pay

/**
 *   描述：    当前产品信息
 */
data class DZProduct (
        val id: String? =null,
        val prdKey: String? = null,
        val name: String? = null,
        val recordNo: String? = null,
        val copyright: String? = null,
        val account: String? = null)
