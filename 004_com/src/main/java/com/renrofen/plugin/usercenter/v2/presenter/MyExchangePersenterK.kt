/*
 * Fetches the exchange list through ExchangeListModleK and passes the outcome to an
 * ExchangeListView. Each call builds a new INetObserve, which also gets the view in its
 * constructor. Success goes to onExchangeListSuccess, and failure goes to onExchangeListFail with
 * the code and message unchanged. The mode and both ignore flags reach the model exactly as given.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.user.v2.data.point.MyExchangeList
import com.renrofen.user.v2.model.ExchangeListModleK
import com.renrofen.user.v2.model.IExchangeListModleK
import com.renrofen.user.v2.presenter.ExchangeListView
import com.renrofen.plugin.usercenter.v2.model.INetObserve

class MyExchangePersenterK(val view: ExchangeListView) : IMyExchangePersenterK {

    private val exchangeListModleK: IExchangeListModleK = ExchangeListModleK()

    override fun getExchangeList(mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean) {
        exchangeListModleK.getExchangeList(mode, ignoreGoods,
            ignoreProduct, object : INetObserve<MyExchangeList>(view) {
                override fun onNetFail(code: String, msg: String) {
                    view.onExchangeListFail(code, msg)
                }

                override fun onNetSuccess(t: MyExchangeList) {
                    view.onExchangeListSuccess(t)
                }
            })
    }

}
