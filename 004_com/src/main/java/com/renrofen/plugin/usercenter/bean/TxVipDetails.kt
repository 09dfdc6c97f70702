/*
 * Holds a TxVipDetail list with the error code and message returned by getTxVipDetails.
 */
package com.renrofen.plugin.usercenter.bean

data class TxVipDetails(
        val response: List<TxVipDetail>,
        val errorCode: String,
        val errorMessage: String
)
