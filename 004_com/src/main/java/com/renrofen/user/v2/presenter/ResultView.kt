/*
 * Generic success and failure display callbacks for screens that also implement OfflineCallback.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

interface ResultView : OfflineCallback {
    /**
     * 显示成功消息
     */
    fun showSuccess(message: String)

    /**
     * 显示错误消息
     */
    fun showFailure(error: String, msg: String)
}
