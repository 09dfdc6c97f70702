/*
 * Callback base for network results: subclasses handle success and failure, while userOffline
 * always forwards to the OfflineCallback given at construction.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

/**
 * 网络请求结果回调接口
 */
abstract class INetObserve<in T>(private val baseView: OfflineCallback) {

    abstract fun onNetFail(code: String, msg: String)

    abstract fun onNetSuccess(data: T)

    fun userOffline(message: String){
        baseView.userOffline(message)
    }
}
