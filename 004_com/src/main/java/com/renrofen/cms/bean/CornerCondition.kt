/*
 * Holds one field name and value pair, kept from removal and renaming by code shrinking.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class CornerCondition (
        val fieldName:String,
        val fieldValue:String
)
