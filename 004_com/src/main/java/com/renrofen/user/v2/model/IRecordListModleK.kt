/*
 * Requests points details using a count, a prev flag and an optional queryId; the token is
 * nullable.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.point.PointsDetails

interface IRecordListModleK {
    fun getRecordList(token: String?, prev: Boolean, count: Int, queryId: String?, observe: INetObserve<PointsDetails>)
}
