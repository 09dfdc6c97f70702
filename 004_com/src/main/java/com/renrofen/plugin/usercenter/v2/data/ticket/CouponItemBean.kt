package com.renrofen.plugin.usercenter.v2.data.ticket

import androidx.annotation.Keep

/**
 * Defaults apply only when an argument is omitted; an explicit null still stays null. validAmt is
 * text, but faceAmt is numeric.
 */
@Keep
data class CouponItemBean(
    /*优惠券编号*/
    val code: String? = "",
    /*优惠券使用状态*/
    val status: String? = "",
    /*优惠券类型*/
    val attrScene: String? = "",
    /*优惠券状态中文*/
    val statusDes: String? = "",
    /*最低消费额*/
    val validAmt: String? = "",
    /*优惠券面额*/
    val faceAmt: Int? = 0,
    /*优惠券生效时间*/
    val startTime: String? = "",
    /*优惠券失效时间*/
    val endTime: String? = "",
    /*优惠券名称*/
    val showName: String? = "",
    /*面额单位*/
    val amtUnit: String? = "",
    /*优惠券特殊专区*/
    val purLtdDes: String? = ""
)
