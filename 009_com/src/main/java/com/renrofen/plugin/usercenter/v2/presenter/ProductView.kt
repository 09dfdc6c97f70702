/*
 * Callbacks a product screen implements to receive user info, the price list, a raw payment result
 * string and the VIP state.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4

internal interface ProductView : BaseView {

    fun showUserInfo(fetchJson: UserInfoK)

    fun showProductPrices(productPricesInfo: ProductPricesInfoV4)

    fun showPayResult(fetchJson: String)

    fun showVipState(vipState:Boolean)
}
