package com.renrofen.cms.bean

import androidx.annotation.Keep

/**
 * Envelope for getTxVipDetails: the detail list plus the server's error code and message.
 */
@Keep
data class TxVipDetails(
    val response: List<TxVipDetail>,
    val errorCode: String,
    val errorMessage: String
)
