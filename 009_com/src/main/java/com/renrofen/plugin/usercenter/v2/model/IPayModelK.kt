/*
 * Declares the pay requests, each reporting through an INetObserve: getProgramRights yields a
 * Boolean and the rest yield a String.
 */
package com.renrofen.plugin.usercenter.v2.model

import okhttp3.RequestBody

interface IPayModelK {

    fun getProgramRights(
        token: String,
        appKey: String,
        channelId: String,
        contentUuid: String,
        version: String,
        source: String,
        observe: INetObserve<Boolean>
    )

    fun refreshQr(
        token: String,
        orderId: String,
        version: String,
        observe: INetObserve<String>
    )

    /**
     * getProgramRights, queryPayResult, preUnifyScan and preRenewScan have the same signatures
     * here as in their single-method interfaces, so one class can implement all of them.
     */
    fun queryPayResult(
        token: String,
        code: String,
        renewalFlag: Boolean,
        observe: INetObserve<String>
    )

    fun getPreTxPointScan(token: String, requestBody: RequestBody,observe: INetObserve<String>)

    fun preUnifyScan(token: String, requestBody: RequestBody,observe: INetObserve<String>)

    fun preRenewScan(token: String, requestBody: RequestBody,observe: INetObserve<String>)
}
