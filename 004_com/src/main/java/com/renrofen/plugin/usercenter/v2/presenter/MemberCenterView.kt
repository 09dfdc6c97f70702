/*
 * Declares the callbacks that MemberCenterPersenterK invokes when its requests finish; it extends
 * OfflineCallback, and the presenter passes the view to each INetObserve. onUserIncreaseSuccess
 * and onPayFlowInfoSuccess have empty default bodies, so implementers need override only the rest.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.data.VipDetailsByAlias
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.member.PayFlowInfo

interface MemberCenterView:OfflineCallback {
    fun getProductSuccess(productPriceEntity: ProductPriceEntity)
    fun getProductError(code: String, msg: String)
    fun getLoginResultSuccess(t: String)
    fun getLoginQrSuccess(t: String)
    fun getMLoginQrSuccess(t: String)
    fun getUserInfoSuccess(t: String)
    fun getTencentUserInfoSuccess(t: String)
    fun getNewTvVipDetailsSuccess(t: String)
    fun payResultSuccess(responseBody: String)
    /**
     * systemTime is the submission timestamp the presenter also returns from preUnifyScan and
     * preRenewScan.
     */
    fun submitOrderSuccess(responseBody: String,systemTime: Long) // 提交订单接口请求成功
    fun submitOrderError(code: String, msg: String) // 提交订单接口请求失败
    fun getVipDetailsByAliasSuccess(vipDetailsByAlias: VipDetailsByAlias?) //根据别名获取多个产品信息
    fun getProgramRightsSuccess(bugFlag:Boolean) //获取节目权益
    fun onUserIncreaseSuccess(t: UserIncrease) {}
    /**
     * Pay-flow details for a selected price. Empty default, so only views that show them need to
     * override it.
     */
    fun onPayFlowInfoSuccess(price: PricesEntity, payFlowInfo: PayFlowInfo, isOnfee: Boolean, isNoncontracted: Boolean) {}
    /**
     * Shared failure path for the login, QR, user-info and VIP-detail requests; product and order
     * failures use their own error methods instead.
     */
    fun onFail(code: String, msg: String)
}
