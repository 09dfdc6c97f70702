/*
 * Queries the points exchange list with a nullable token, and with mode and two ignore flags
 * shaped like getExchangeList.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.point.PointsExchangeList

interface IPointsExchangeModleK {
    fun getPointsExchangeList(token: String?, mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean, observe: INetObserve<PointsExchangeList>)
}
