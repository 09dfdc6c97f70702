/*
 * Holds one logout query record; @Keep stops code shrinking from renaming its fields.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class LogoutQueryResult(
    val contact_mobile: String,
    val expire_time: Long,
    val record_id: Long,
    val status: Int,
    val user_id: Long
)
