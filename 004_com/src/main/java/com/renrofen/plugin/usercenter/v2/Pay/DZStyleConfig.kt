/*
 * Groups five style sections, each defaulting to a new no-argument instance.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class DZStyleConfig(
    val backgroup: DZBackgroup = DZBackgroup(),
    val top: DZTop = DZTop(),
    val price: DZPrice = DZPrice(),
    val qrcode: DZQrcode = DZQrcode(),
    val exitRetain: DZExitRetain = DZExitRetain(),
)
