/*
 * Carries an update time string and a non-null list of TencentSubContent items.
 */
package com.renrofen.plugin.usercenter.v2

import androidx.annotation.Keep

import com.renrofen.cms.bean.TencentSubContent

@Keep
data class UserProgramEntity(
    val updateTime: String?,
    val list: List<TencentSubContent>
)
