/*
 * Receives product price, coupon and pre-scan results; a failure carries only an optional message
 * and no code.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.CouponCardEntity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity

interface ProductCallback {
    /**
     * 获取产品成功
     */
    fun getProductSuccess(productPriceEntity: ProductPriceEntity)

    /**
     * 获取产品失败
     */
    fun getProductFail(msg: String?)

    fun getCouponDataSuccess(couponCardEntity: CouponCardEntity)

    fun getCouponDataFail(msg: String?)


    /**
     * Only pricesEntity is non-null; the pre-scan entity, the login entity and the time may each
     * be missing.
     */
    fun preScanSuccess(
        preScanEntity: PreScanEntity?,
        pricesEntity: PricesEntity,
        loginEntity: LoginEntity?,
        getTime: Long?
    )

}
