/*
 * Wraps a code, message, total and a nullable list of CmsProgram entries.
 */
package com.renrofen.aitv2.bean

data class CmsProgramsWrapper(
    val code: String,
    val msg: String,
    val total: Long,
    val data: List<CmsProgram>?
)
