/*
 * Holds the user tip texts, expiry time, identity and button label, all nullable.
 */
package com.renrofen.cms.bean

data class UserTipInfo(
        val fullTips: String?,
        val simpleTips: String?,
        val expTime: String?,
        val identity: String?,
        val btnTips: String?
)
