/*
 * Account extras kept as JSON inside UserEntity, with string fields that default to empty.
 */
package com.renrofen.user.room.entity

import com.renrofen.cms.bean.NewTvVipDetail

class UserExtras {
    var vipInfo: List<NewTvVipDetail>? = null

    var userType: String = ""

    var loginType: Int = -1

    var accessToken: String = ""

    var openId: String = ""

    var vuserid: String = ""

    var vusession: String = ""

    /**
     * True when any of the four session fields is still empty, so a blank vusession alone makes it
     * incomplete.
     */
    fun isIncomplete(): Boolean {
        return accessToken.isEmpty() || openId.isEmpty() || vuserid.isEmpty() || vusession.isEmpty()
    }

    override fun toString(): String {
        return "UserExtras(vipInfo=$vipInfo, userType='$userType', loginType='$loginType', accessToken='$accessToken', openId='$openId', vuserid='$vuserid', vusession='$vusession')"
    }
}
