/*
 * Callbacks a payment screen implements. Several come as success and error pairs, and each error
 * carries a code and a message string.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts

internal interface PaymentView: BaseView {
    fun getProgramRightsSuccess(bugFlag: Boolean)
    fun requestMemberInfoError(code:String,msg:String)
    fun payResultSuccess(responseBody: String)
    fun getNewTvOnlyError(code:String,msg:String)
    fun getNewTvOnlySuccess(pricesInfo: ProductPricesInfoV4.ResponseBean)
    fun getTencentOnlyError(code:String,msg:String)
    fun getTencentOnlySuccess(pricesInfo: TencentProducts)
    fun getUserInfoSuccess(userInfo: UserInfoK)
    /**
     * Two separate VIP flags arrive, this one and setVip below, each as a plain Boolean.
     */
    fun setNewTVVip(isVip: Boolean)
    fun setVip(isVip: Boolean)
    fun submitOrderSuccess(responseBody: String)
    fun submitOrderError(code:String,msg:String)
}
