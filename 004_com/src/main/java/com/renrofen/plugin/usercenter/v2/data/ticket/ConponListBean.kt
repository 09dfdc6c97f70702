package com.renrofen.plugin.usercenter.v2.data.ticket

import androidx.annotation.Keep

/**
 * errorMessage may be null while errorCode and response may not.
 */
@Keep
data class ConponListBean(
    val response: ListResponse,
    val errorCode: Int,
    val errorMessage: String?
)
