/*
 * Contract between a payment flow and its host for results, user actions, coupons and the chosen
 * pay method.
 */
package com.renrofen.user.v2

import com.renrofen.plugin.usercenter.v2.Pay.ProductsEntity

interface PayCallback {
    fun onRetry()

    fun onCancel()

    fun onPayResult(success: Boolean?, result: String)

    /**
     * The default body is empty, so implementers need not override it.
     */
    fun onProductSelected(entity: ProductsEntity) {}

    fun getPayMethod(): String

    fun onPayStatus(success: Boolean, result: String)

    fun onOrderStatus(success: Boolean, result: String)

    fun onCouponChanged(couponPid: String?)
}
