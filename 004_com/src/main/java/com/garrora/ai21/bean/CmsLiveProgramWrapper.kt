/*
 * Pairs an error code and message with live program data, which may be null.
 */
package com.garrora.ai21.bean

data class CmsLiveProgramWrapper(
    val errorCode: String,
    val errorMessage: String,
    val data: CmsLiveProgramData?
)
