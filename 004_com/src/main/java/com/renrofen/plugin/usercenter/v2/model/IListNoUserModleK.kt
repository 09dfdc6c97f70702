/*
 * Contract for loading a PointsTask without a token; ListNoUserModleK implements it.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.PointsTask

interface IListNoUserModleK {

    fun getListNoUser(observe: INetObserve<PointsTask>)
}
