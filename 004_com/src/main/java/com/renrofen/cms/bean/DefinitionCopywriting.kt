/*
 * Immutable holder of thirteen optional strings, each defaulting to null, so callers can set any
 * subset by name, with text, background and image values kept in paired focus and def variants.
 */
package com.renrofen.cms.bean

data class DefinitionCopywriting(
    val type: String? = null,
    val txt: String? = null,
    val explain: String? = null,
    val txtCurFocus: String? = null,
    val txtCurDef: String? = null,
    val txtFocus: String? = null,
    val txtDef: String? = null,
    val bgFocus: String? = null,
    val bgDef: String? = null,
    val imgCurFocus: String? = null,
    val imgCurDef: String? = null,
    val imgFocus: String? = null,
    val imgDef: String? = null
)
