/*
 * Wraps suggestion results with nullable error message, error code and entity list.
 */
package com.renrofen.plugin.details.bean

import androidx.annotation.Keep

@Keep
data class AutoSuggestBean(
    var errorMessage:String?,
    var errorCode:String?,
    var data:List<AutoSuggestEntity>?
)
