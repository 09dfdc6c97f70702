/*
 * Callback base for requests: subclasses handle success and failure, and offline notices go to the
 * BaseView given at construction.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.presenter.BaseView

abstract class INetObserve<T>(private val baseView: BaseView) {

    abstract fun onNetSuccess(t: T)

    abstract fun onNetFail(code: String, msg: String)

    fun userOffline(message: String) {
        baseView.userOffline(message)
    }

}
