/*
 * Callbacks for the exchange-list screen: the loaded list, or a failure with code and message.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.user.v2.data.point.MyExchangeList
import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

interface ExchangeListView : OfflineCallback {
    fun onExchangeListSuccess(t: MyExchangeList)
    fun onExchangeListFail(code: String, msg: String)
}
