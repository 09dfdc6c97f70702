/*
 * Sends a pre-scan request for a price built by buildRequestBody, choosing preScanByBody or
 * preScanAlt by the continuation flag, and passes the result to the view.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

internal suspend fun ProductListPersenterK.preScan(arg: Any?, intent: Intent?, expId: String?, getTime: Long?) {
    // An argument that is not a PricesEntity throws ClassCastException here.
    val prices = arg as PricesEntity
    val requestBody = buildRequestBody(prices, intent, expId)
    // A missing continuation flag is treated like a non-continuous product.
    val entity = if (prices.ifContinued != true) {
        UserCenterRequest.preScanByBody(requestBody)
    } else {
        UserCenterRequest.preScanAlt(requestBody)
    }
    view.preScanSuccess(entity, prices, null, getTime)
}
