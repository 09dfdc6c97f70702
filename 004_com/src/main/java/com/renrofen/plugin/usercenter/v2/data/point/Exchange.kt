/*
 * Holds one exchangeable item from the points data as nullable properties, with type-specific
 * settings in typeConfig. Every field defaults to null, so any value missing from the source stays
 * null.
 */
package com.renrofen.plugin.usercenter.v2.data.point

import com.renrofen.user.v2.data.point.TypeConfig

class Exchange {
    var appId:String? = null
    var creater:String? = null
    var disable:Boolean? = null
    var exchangeRules:String? = null
    var gmtCreate:String? = null
    var gmtModified:String? = null
    var id:Int? = null
    var image:String? = null
    var integral:Int? = null
    var lockVersion:Int? = null
    var name:String? = null
    var operator:String? = null
    var remarks:String? = null
    var targetId:String? = null
    var type:Int? = null
    var typeConfig: TypeConfig? = null
}
