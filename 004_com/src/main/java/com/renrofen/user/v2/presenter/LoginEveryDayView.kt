package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

/**
 * 每日登陆消息界面
 */
interface LoginEveryDayView : OfflineCallback {
    /**
     *完成每日登陆
     */
    fun onLoginEveryDaySuccess(result: String)

    /**
     *完成每日登陆失败
     */
    fun onLoginEveryDayFail(error: String, msg: String)
}
