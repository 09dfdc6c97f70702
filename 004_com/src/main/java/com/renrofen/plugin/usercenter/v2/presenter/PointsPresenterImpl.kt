/*
 * Holds a replaceable view for points loading; clearView and setView let a view detach and
 * reattach while a request runs.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.IPointsModleK
import com.renrofen.plugin.usercenter.v2.model.PointsModleK

class PointsPresenterImpl(private var view: PointsView?) : PointsPresenter {
    private val pointsModel: IPointsModleK = PointsModleK()


    override fun loadPoints(token: String) {
        // With no view attached, the load is skipped; inside apply, this refers to the view.
        view?.apply {
            pointsModel.getUserPoints(token, PointsCallbackObserver(this, this@PointsPresenterImpl))
        }
    }

    fun getView() = this.view

    fun clearView() {
        this.view = null
    }

    fun setView(pointsView: PointsView?) {
        this.view = pointsView
    }

}
