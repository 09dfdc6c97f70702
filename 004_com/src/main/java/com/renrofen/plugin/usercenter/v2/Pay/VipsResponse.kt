/*
 * Holds two non-null lists of member product info, split by source.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class VipsResponse(
    //YSP 会员产品信息。
    val yspVips:List<YspVipInfo>,

    //合作商会员产品信息。
    val parVips:List<ParVipInfo>
)
