/*
 * Wraps a nullable list of VipOrPoint entries with a string error code and a message.
 */
package com.renrofen.plugin.usercenter.v2.data

public data class VipOrPointEntity(
	public val response: List<VipOrPoint>?,
	public val errorCode: String,
	public val errorMessage: String
)
