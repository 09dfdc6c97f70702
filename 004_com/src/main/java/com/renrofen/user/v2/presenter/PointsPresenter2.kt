/*
 * Presents points data: each load method forwards its arguments to a model built in init and
 * passes an INetObserve bound to the view, which hands either the parsed result or an error code
 * and message back to the PointsView.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPointsModleK
import com.renrofen.plugin.usercenter.v2.model.PointsModleK
import com.renrofen.user.v2.data.point.PointsDetails
import com.renrofen.user.v2.model.IRecordListModleK
import com.renrofen.user.v2.model.RecordListModleK

class PointsPresenter2(val view: PointsView) : IPointsPresenter {
    private val recordListModel: IRecordListModleK
    private val pointsModel: IPointsModleK

    override fun loadUserPoints(token: String) {
        // On success the UserPoints are shown; on failure the code and message go to
        // showErrorMessage.
        pointsModel.getUserPoints(token, object : INetObserve<UserPoints>(view) {
            override fun onNetSuccess(t: UserPoints) {
                view.showUserPoints(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showErrorMessage(code, msg)
            }

        })
    }

    /**
     * The interface names the second flag reset, while this override calls it isMore and passes it
     * to the model unchanged; failures are reported through showOrderStatus.
     */
    override fun loadRecordList(orderType: String?, isMore: Boolean, pageNum: Int, userId: String?) {
        recordListModel.getRecordList(orderType, isMore, pageNum, userId, object : INetObserve<PointsDetails>(view) {
            override fun onNetSuccess(t: PointsDetails) {
                view.showPointsDetails(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showOrderStatus(code, msg)
            }

        })
    }

    init {
        recordListModel = RecordListModleK()
        pointsModel = PointsModleK()
    }
}
