/*
 * Pairs an integer error code and message with a non-null QueryDurationResponse payload.
 */
package com.renrofen.cms.bean

data class QueryDuration(
    val errorCode: Int,
    val errorMessage: String,
    val response: QueryDurationResponse
)
