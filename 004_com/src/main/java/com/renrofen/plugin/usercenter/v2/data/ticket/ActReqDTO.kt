/*
 * Five required values with no defaults or nulls, fixed once constructed.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket

data class ActReqDTO(
    val appKey: String,
    val channelCode: String,
    val uuid: String,
    val verCode: Int,
    val verName: String
)
