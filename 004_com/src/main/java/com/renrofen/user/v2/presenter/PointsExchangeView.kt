package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback
import com.renrofen.user.v2.data.point.MyExchangeList
import com.renrofen.user.v2.data.point.PointsExchangeList

/**
 * 兑换列表页满足CallBack接口
 */
interface PointsExchangeView : OfflineCallback {

    /**
     * 获取我的兑换列表数据
     * @param exchangeList 返回兑换列表数据
     */
    fun onExchangeListSuccess(exchangeList: MyExchangeList)

    /**
     * 获取我的兑换列表数据出错
     * @param msg 错误信息
     */
    fun onExchangeListFail(code: String, msg: String)

    /**
     * 获取兑换列表页
     * @param exchangeList 返回兑换列表数据
     */
    fun onPointsExchangeListSuccess(exchangeList: PointsExchangeList)

    /**
     * 获取兑换列表页数据出错
     * @param msg 错误信息
     */
    fun onPointsExchangeListFail(code: String, msg: String)

    /**
     * 返回用户观影积分
     * @param userPoints 用户观影积分
     */
    fun onUserPointsSuccess(userPoints: UserPoints)

    /**
     * 获取用户观影积分数据出错
     * @param msg 错误信息
     */
    fun onUserPointsFail(code: String, msg: String)

}
