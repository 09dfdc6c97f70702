/*
 * Wraps a list of language options with a string error code and message.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class MaiduiduiContentLanguageWrapper(
    val errorCode: String,
    val errorMessage: String,
    val data: List<MaiduiduiContentLanguage>,
)
