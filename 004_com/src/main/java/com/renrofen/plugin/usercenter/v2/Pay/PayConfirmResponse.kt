/*
 * Holds a pay-confirmation result: product id and key, three optional picture fields, confirm
 * counts and optional renewal notes.
 */
package com.renrofen.plugin.usercenter.v2.Pay

/**
 * All properties are var, so a held instance can be changed in place; only prdKey and confirmCount
 * are non-null.
 */
data class PayConfirmResponse(

    /**
     * 产品包id
     */
    var prdId: Int?,
    /**
     * 产品包编码
     */
    var prdKey: String,
    var overPic: String?,

    var expandPic: String?,

    var memoPic: String?,
    var confirmCount: Int,
    var renewalMemo: List<PriceRenewalMemo>?,
    var innerConfirmCount: Int?
    )
