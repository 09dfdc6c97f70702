/*
 * Contract for requesting a member QR code from a token and a forward value.
 */
package com.renrofen.user.v2.presenter

interface CouponContract {
    fun requestMemberQrCode(
        tencentToken: String,
        forward: String
    )
}
