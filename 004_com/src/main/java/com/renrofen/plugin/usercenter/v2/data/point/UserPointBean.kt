/*
 * Carries one user's points record as mutable fields. Every field is nullable and starts as null,
 * so unset values stay null.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class UserPointBean {
    var appId: String? = null
    var channel: String? = null
    var gmtCreate: String? = null
    var gmtModified: String? = null
    var integralExpires: Int? = null
    var integralMinus: Int? = null
    var integralPlus: Int? = null
    var integralUsable: Int? = null
    var lockVersion: Int? = null
    var phone: String? = null
    var userId: String? = null
}
