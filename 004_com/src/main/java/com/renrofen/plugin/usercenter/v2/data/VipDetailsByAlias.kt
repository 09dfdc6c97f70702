/*
 * Holds a response envelope with an integer error code, a message and a list of VipDetailByAlias
 * entries.
 */
package com.renrofen.plugin.usercenter.v2.data

import androidx.annotation.Keep

@Keep
public data class VipDetailsByAlias(
	public val errorCode: Int,
	public val errorMessage: String,
	public val response: List<VipDetailByAlias>
)
