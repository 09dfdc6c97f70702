/*
 * Pairs a style config and a product config, each defaulting to a new no-argument instance.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class Response(
    val styleConfig: DZStyleConfig = DZStyleConfig(),
    val productConfig: DZProductConfig = DZProductConfig()
)
