/*
 * Contract for loading a PointsTask for the current user; ListUserModleK implements it.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.PointsTask

interface IListUserModleK {

    fun getListUser(observe: INetObserve<PointsTask>)
}
