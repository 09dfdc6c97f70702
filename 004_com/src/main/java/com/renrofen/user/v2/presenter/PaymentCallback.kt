/*
 * A single hook that hands over six non-null payment fields in one call.
 */
package com.renrofen.user.v2.presenter

interface PaymentCallback {
    fun submitPaymentInfo(
        payToken: String,
        orderId: String,
        couponName: String,
        appkey: String,
        userId: String,
        prdIds: String
    )
}
