/*
 * Loads one page of the user's exchange list through the exchange-list model and reports a
 * MyExchangeList or a failure code and message to an ExchangeListView.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.point.MyExchangeList
import com.renrofen.user.v2.model.ExchangeListModleK
import com.renrofen.user.v2.model.IExchangeListModleK

class ExchangeListPresenter(val view: ExchangeListView) : ExchangeListContract {
    private val exchangeListModel: IExchangeListModleK = ExchangeListModleK()
    override fun loadExchangeList(
        page: Int,
        refresh: Boolean,
        cache: Boolean
    ) {
        // page, refresh and cache reach the model unchanged. This class adds no paging or caching
        // logic of its own.
        exchangeListModel.getExchangeList(page, refresh, cache, object :
            INetObserve<MyExchangeList>(view) {
            override fun onNetSuccess(t: MyExchangeList) {
                view.onExchangeListSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onExchangeListFail(code, msg)
            }
        })
    }

}
