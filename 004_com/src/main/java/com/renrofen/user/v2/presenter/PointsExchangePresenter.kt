/*
 * Loads the data for the points exchange screen through three models and reports each result on
 * the PointsExchangeView. loadData fetches the user's points by token, loadPage fetches one page
 * of the user's own exchange list, and loadPageWithId fetches one page of the exchangeable items
 * for a given pager. The page number and the isEncrypted and isOffline flags go to the models
 * unchanged. The presenter keeps no page counter, so the caller must track which page to request
 * next.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPointsModleK
import com.renrofen.plugin.usercenter.v2.model.PointsModleK
import com.renrofen.user.v2.data.point.MyExchangeList
import com.renrofen.user.v2.data.point.PointsExchangeList
import com.renrofen.user.v2.model.ExchangeListModleK
import com.renrofen.user.v2.model.IExchangeListModleK
import com.renrofen.user.v2.model.IPointsExchangeModleK
import com.renrofen.user.v2.model.PointsExchangeModleK

class PointsExchangePresenter(val view: PointsExchangeView) : IRefreshPresenter {

    private val pointsExchangeModel: IPointsExchangeModleK = PointsExchangeModleK()
    private val pointsModel: IPointsModleK = PointsModleK()
    private val exchangeListModel: IExchangeListModleK = ExchangeListModleK()

    override fun loadData(token: String) {
        pointsModel.getUserPoints(token, object : INetObserve<UserPoints>(view) {
            override fun onNetSuccess(t: UserPoints) {
                view.onUserPointsSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onUserPointsFail(code, msg)
            }

        })
    }

    override fun loadPage(page: Int, isEncrypted: Boolean, isOffline: Boolean) {
        // Results of this call reach onExchangeListSuccess or onExchangeListFail, not the
        // onPointsExchangeList callbacks.
        exchangeListModel.getExchangeList(page, isEncrypted, isOffline, object : INetObserve<MyExchangeList>(view) {
            override fun onNetSuccess(t: MyExchangeList) {
                view.onExchangeListSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onExchangeListFail(code, msg)
            }

        })
    }

    override fun loadPageWithId(pager: String?, page: Int, isEncrypted: Boolean, isOffline: Boolean) {
        // pager is nullable and is forwarded without a null check.
        pointsExchangeModel.getPointsExchangeList(pager, page, isEncrypted, isOffline, object : INetObserve<PointsExchangeList>(view) {
            override fun onNetSuccess(t: PointsExchangeList) {
                view.onPointsExchangeListSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onPointsExchangeListFail(code, msg)
            }

        })
    }

}
