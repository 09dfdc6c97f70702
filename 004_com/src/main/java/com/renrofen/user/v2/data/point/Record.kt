package com.renrofen.user.v2.data.point

/**
 * Every field defaults to null. exchangeId is an Int, while targetId is a String.
 */
class Record {
    /*兑换日期*/
    var exchangeDatetime: String? = null
    /*商品id*/
    var exchangeId: Int? = null
    /*收货手机号*/
    var exchangePhone: String? = null
    /*商品id 标签库标签ID*/
    var targetId: String? = null
    /*创建时间*/
    var gmtCreate: String? = null
    /*更新时间*/
    var gmtModified: String? = null

    /*主键id*/
    var id: String? = null
    /*具体类型*/
    var targetType: Int? = null

    /*用户id*/
    var userId: String? = null
    /*用户手机号*/
    var userPhone: String? = null
}
