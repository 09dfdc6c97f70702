/*
 * Asynchronous query for the user's exchange records, filtered by mode and two ignore flags and
 * answered through INetObserve.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.point.MyExchangeList

interface IExchangeListModleK {
    fun getExchangeList(mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean, observe: INetObserve<MyExchangeList>)
}
