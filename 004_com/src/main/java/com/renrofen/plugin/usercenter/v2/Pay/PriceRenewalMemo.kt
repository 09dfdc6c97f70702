package com.renrofen.plugin.usercenter.v2.Pay

/**
 *  年、月价格备注实体类
 */
data class PriceRenewalMemo(
    var priceId: String?,
    var price: Int?, //原价
    var memo: String, // 备注
    var unit: String?,//需要展示的单位
    var quotedPrice: Int?//现价
)
