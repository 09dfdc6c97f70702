/*
 * Optional MatchResponse with required, non-null error code and message strings.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket

data class MatchPrdsResponse(
    val response: MatchResponse? = null,
    val errorCode: String,
    val errorMessage: String
)
