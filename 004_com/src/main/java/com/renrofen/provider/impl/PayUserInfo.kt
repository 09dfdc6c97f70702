/*
 * Holds a user's profile and VIP fields, all with defaults so it can be built with no arguments;
 * @Keep stops shrinking from removing it.
 */
package com.renrofen.provider.impl

import androidx.annotation.Keep

@Keep
data class PayUserInfo(
        val userId: String = "",
        val nickName: String = "",
        val mobile: String = "",
        val avatar: String = "",
        val userType: String = "",
        val isVip: Boolean = false,
        val vipName: String = "",
        val vipExpireTime: String = "",
        val gradeIcon: String = ""
)
