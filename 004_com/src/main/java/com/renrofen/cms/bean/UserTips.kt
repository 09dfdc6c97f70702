package com.renrofen.cms.bean

/**
 * @Package:        com.renrofen.cms.bean
 * @ClassName:      UserTips
 */
data class UserTips(
        val errorCode: String?,
        val errorMessage: String?,
        val response: UserTipInfo?
)
