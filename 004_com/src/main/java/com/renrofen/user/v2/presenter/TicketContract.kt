/*
 * Declares the ticket operations: coupon submission by page and item with either a String or a
 * RequestBody body, token fetching, and coupon detail submission.
 */
package com.renrofen.user.v2.presenter

import okhttp3.RequestBody

interface TicketContract {
    fun submitCoupon(page: String, item: String, body: String, token: String)
    fun getToken()
    fun submitCouponDetails(contentType: String, itemName: String, promotionno: String, channelid: String, promotionname: String, token: String)
    fun bindCouponWithBody(page: String, item: String, body: RequestBody)
}
