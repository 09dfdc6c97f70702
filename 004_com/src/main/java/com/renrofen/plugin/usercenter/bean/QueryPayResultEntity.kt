/*
 * Pay-result wrapper; unlike PreScanEntity, its error code is a nullable String.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class QueryPayResultEntity(
    val response: QueryPayResultResponse?,
    val errorCode: String?,
    val errorMessage: String?
)
