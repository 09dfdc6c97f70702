/*
 * Wraps one nullable image string, which has no default and must be passed.
 */
package com.renrofen.cms.bean

data class DefinitionVodTip(
    val image: String?
)
