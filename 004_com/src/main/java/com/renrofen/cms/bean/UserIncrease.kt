/*
 * Pairs an integer increase with optional caption, icon and an untyped grade.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class UserIncrease(
    val caption: String?,
    val grade: Any?,
    val increase: Int,
    val grade_icon: String?
)
