package com.garrora.ai21.bean

/**
 * 点播用户
 */
data class UserProgramEntity(
    val updateTime: String?,
    val openId: String?,
    val list: List<TencentSubContent>
)
