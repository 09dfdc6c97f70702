/*
 * Mirrors Exchange's fields without typeConfig, adding bgimage, giftDetails, number and
 * receivingInstructions. Being Serializable, it can be passed whole in Intent extras or Bundles;
 * all fields are nullable and start as null.
 */
package com.renrofen.plugin.usercenter.v2.data.point

import java.io.Serializable

/**
 * 积分兑换的。
 */
class PointExchangeBean: Serializable {
    var appId: String? = null
    var bgimage: String? = null
    var creater: String? = null
    var disable: Boolean? = null
    var exchangeRules: String? = null
    var giftDetails: String? = null
    var gmtCreate: String? = null
    var gmtModified: String? = null
    var id: Int? = null
    var image: String? = null
    var integral: Int? = null
    var lockVersion: Int? = null
    var name: String? = null
    var number: Int? = null
    var operator: String? = null
    var receivingInstructions: String? = null
    var remarks: String? = null
    var targetId: String? = null
    var type: Int? = null

}
