/*
 * Contract for fetching a MyExchangeList by mode and two ignore flags, reported through observe.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList

interface IExchangeListModleK {

    fun getExchangeList(mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean, observe: INetObserve<MyExchangeList>)
}
