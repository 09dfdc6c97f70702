/*
 * Carries a user ID with its integer duration value; both are non-null.
 */
package com.renrofen.cms.bean

data class QueryDurationResponse(
    val userId: String,
    val duration: Int
)
