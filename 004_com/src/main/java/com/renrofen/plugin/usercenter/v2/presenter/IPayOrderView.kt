package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts

/**
 * Callbacks for the payment order screen. Error callbacks carry the server code and message as
 * plain strings. Success callbacks get either parsed beans (UserInfoK,
 * ProductPricesInfoV4.ResponseBean, TencentProducts) or the raw response string.
 */
interface IPayOrderView : OfflineCallback {
    /**
     * 获取用户信息接口
     *
     * @param userInfo UserInfoK
     */
    fun getUserInfoSuccess(userInfo: UserInfoK)
    /**
     * 获取权益接口请求成功
     *
     * @param bugFlag Boolean
     */
    fun getProgramRightsSuccess(bugFlag: Boolean)

    /**
     * 智能切换接口请请求成功
     *
     * @param pricesInfo ProductPricesInfoV4.ResponseBean
     */
    fun getNewTvOnlySuccess(pricesInfo: ProductPricesInfoV4.ResponseBean)

    /**
     * 智能切换接口请请求失败
     *
     * @param code String
     * @param msg String
     */
    fun getNewTvOnlyError(code: String, msg: String)

    /**
     * 生成订单接口成功
     *
     * @param responseBody String
     */
    fun submitOrderSuccess(responseBody: String)

    /**
     * 生成订单接口失败
     *
     * @param code String
     * @param msg String
     */
    fun submitOrderError(code: String, msg: String)

    /**
     * 内容权益接口请求成功
     *
     * @param isPay Boolean
     */
    fun payAuthSuccess(isPay: Boolean)

    /**
     * 内容权益接口请求失败
     *
     * @param code String
     * @param msg String
     */
    fun payAuthError(code: String, msg: String)

    /**
     * 查询支付结果接口
     *
     * @param responseBody String
     */
    fun payResultSuccess(responseBody: String)

    /**
     * 设置会员状态
     */
    fun setVip(isVip:Boolean)
    /**
     * Undocumented companion to setVip that reports the NewTV membership state.
     */
    fun setNewTVVip(isVip:Boolean)

    /**
     * 店铺接口
     *
     * @param pricesInfo TencentProducts
     */
    fun getTencentOnlySuccess(pricesInfo: TencentProducts)

    /**
     * 店铺接口异常
     *
     * @param code String
     * @param msg String
     */
    fun getTencentOnlyError(code: String, msg: String)
    /**
     * 获取用户会员信息失败
     * @param code String
     * @param msg String
     */
    fun requestMemberInfoError(code:String, msg: String)


}
