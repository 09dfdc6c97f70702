/*
 * Declares the callbacks a product-list screen implements to receive pre-order and package-price
 * results.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity

/**
 * In preScanSuccess, the pre-scan and login entities may be null, but a prices entity is always
 * supplied.
 */
interface ProductListView {

    //预下单
    fun preScanSuccess(preScanEntity: PreScanEntity?, pricesEntity: PricesEntity, loginEntity: LoginEntity?)

    //获取套餐包数据
    fun getProductSuccess(productPriceEntity: ProductPriceEntity)



}
