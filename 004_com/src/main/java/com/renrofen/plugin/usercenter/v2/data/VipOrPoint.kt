/*
 * Holds one entry whose nullable expireFlag lets a missing value differ from false.
 */
package com.renrofen.plugin.usercenter.v2.data

public data class VipOrPoint(
	public val expireFlag: Boolean?
)
