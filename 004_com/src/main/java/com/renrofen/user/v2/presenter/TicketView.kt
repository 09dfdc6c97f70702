package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg

/**
 * 挂载backring中Tab的Presenter层的View层接口类，用于向具体实现Tab层回调数据
 */
interface TicketView : OfflineCallback {

    /**
     * 优惠券详情返回成功
     * @param detailsBean 优惠券详情
     */
    fun onTicketDetailsSuccess(detailsBean: TicketDetails)

    /**
     * 优惠券详情返回失败
     * @param msg 返回失败详情
     */
    fun onTicketDetailsFail(code: String, msg: String)

    /**
     * 提交优惠券密码返回成功
     * @param msg 请求成功结果
     */
    fun onMsgSuccess(msg: Msg)

    /**
     * 获取到当前Token
     * @param msg 获取Token的结果
     */
    fun onTokenSuccess(msg: Msg)

    /**
     * 获取TOKEN出错
     * @param msg 错误描述
     */
    fun onTokenFail(code: String, msg: String)

    /**
     * 获取到优惠券商品列表
     * @param products 会员商品集合
     */
    fun onProductsSuccess(products: TencentProducts)

    /**
     * 获取优惠券商品列表出错
     * @param msg 错误描述
     */
    fun onProductsFail(code: String, msg: String)

    /**
     * 获取支付码出错
     * @param code 错误编码
     * @param msg 错误说明
     */
    fun onPayFail (code: String, msg: String)
}
