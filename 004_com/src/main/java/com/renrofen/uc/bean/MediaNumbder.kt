/*
 * Immutable record of one media item; every field may be null.
 */
package com.renrofen.uc.bean

data class MediaNumbder(
	val act_time: Long?,
	val content:String?,
	val content_type:String?,
	val ext:String?,
	val id:Long?,
	val media_account: MediaAccount?,
	val type:Int?
)
