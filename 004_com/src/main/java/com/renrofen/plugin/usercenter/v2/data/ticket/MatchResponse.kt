/*
 * Holds an optional list of VoPrdRel; the list defaults to null.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket

data class MatchResponse(
    val voPrdRelList: List<VoPrdRel>? = null
)
