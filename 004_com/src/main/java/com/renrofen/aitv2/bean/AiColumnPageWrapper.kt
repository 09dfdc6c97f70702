/*
 * Response envelope pairing a status code and message with one column page.
 */
package com.renrofen.aitv2.bean

data class AiColumnPageWrapper(val code: Int, val msg: String, val data: AiColumnPage)
