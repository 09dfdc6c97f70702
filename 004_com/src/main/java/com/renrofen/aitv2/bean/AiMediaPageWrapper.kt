/*
 * Response envelope whose media page may be null, so callers must check it.
 */
package com.renrofen.aitv2.bean

data class AiMediaPageWrapper(val code: Int, val msg: String, val data: AiMediaPage?)
