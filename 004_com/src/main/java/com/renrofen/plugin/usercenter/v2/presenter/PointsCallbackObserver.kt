/*
 * Forwards a points result to whatever view the presenter holds when the result arrives, not the
 * view given at construction. After clearView, the result is dropped.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.model.INetObserve

class PointsCallbackObserver(view: PointsView, private val presenter: PointsPresenterImpl) :
    INetObserve<UserPoints>(view) {
    override fun onNetSuccess(t: UserPoints) {
        presenter.getView()?.onPointsSuccess(t)
    }

    override fun onNetFail(code: String, msg: String) {
        presenter.getView()?.onPointsError(code, msg)
    }
}
