/*
 * Loads a PointsTask, taking no argument besides the observer that receives it.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.point.PointsTask

interface IListUserModleK {
    fun getListUser(observe: INetObserve<PointsTask>)
}
