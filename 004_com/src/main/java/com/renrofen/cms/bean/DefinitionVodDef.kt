/*
 * Immutable pair of optional vip and normal strings, both defaulting to null.
 */
package com.renrofen.cms.bean

data class DefinitionVodDef(
    val vip: String? = null,
    val normal: String? = null
)
