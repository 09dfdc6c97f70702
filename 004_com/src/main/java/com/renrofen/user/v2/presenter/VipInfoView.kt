/*
 * Receives every VipInfoPresenter outcome. showOrderSubmitted gets the order string together with
 * the request start time, and showError serves three different lookups, so it gives no hint of
 * which one failed.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

interface VipInfoView : OfflineCallback {

    fun showOrderSubmitted(orderId: String, time: Long)

    fun showProductsFail(code: String, msg: String)

    fun showNewTvVipDetails(newTvVipDetails: String)

    fun showPreRenewScanFail(code: String, msg: String)

    fun showError(code: String, msg: String)

    fun getProductSuccess(productPrice: ProductPriceEntity)

    fun showTencentUserInfo(userInfo: String)

    fun showCombineVipDetails(newTvVipDetails: String)
}
