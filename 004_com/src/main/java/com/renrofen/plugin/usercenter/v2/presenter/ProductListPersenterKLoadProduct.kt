/*
 * Loads the product list for the cashier screen as an extension of ProductListPersenterK. An
 * optional vipProductId from the intent is first resolved through getShowPrdKeys into the product
 * key, replacing PRODUCT_KEY, and any failure there notifies the view and ends the call. The price
 * request and getCouponCard then run together inside coroutineScope, and the coupon and product
 * results are reported to the view separately.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun ProductListPersenterK.loadProduct(intent: Intent?, cashierType: String?) {
    var realProductKey: String? = intent?.getStringExtra("PRODUCT_KEY")
    val prdIds = intent?.getStringExtra("prdIds")
    val vipProductId = intent?.getStringExtra("vipProductId")
    // A status of "1" with an empty response still counts as a failure, so the price request never
    // runs with a blank resolved key.
    if (!vipProductId.isNullOrEmpty()) {
        val showPrdKeyEntity = UserCenterRequest.getShowPrdKeys(vipProductId)
        if ("1" == showPrdKeyEntity.statusCode) {
            if (showPrdKeyEntity.response.isNullOrEmpty()) {
                view.getProductFail(showPrdKeyEntity.message)
                return
            }
            realProductKey = showPrdKeyEntity.response
        } else {
            view.getProductFail(showPrdKeyEntity.message)
            return
        }
    }
    coroutineScope {
        // Product prices and coupon cards are requested concurrently.
        val productDeferred = async {
            UserCenterRequest.getProductPrice(prdIds, realProductKey, cashierType)
        }
        val couponDeferred = async { getCouponCard() }
        val productPriceEntity = productDeferred.await()
        val couponEntity = couponDeferred.await()
        if ("0" == couponEntity.errorCode) {
            view.getCouponDataSuccess(couponEntity)
        } else {
            view.getCouponDataFail(couponEntity.errorMessage)
        }
        // Only status 20007 is reported as a product failure; any other status is passed to
        // dealWithProductList as a success.
        if ("20007" == productPriceEntity.statusCode) {
            view.getProductFail(productPriceEntity.message)
        } else {
            view.getProductSuccess(dealWithProductList(intent, productPriceEntity))
        }
    }
}
