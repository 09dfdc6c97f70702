/*
 * Receives points results; as an OfflineCallback, it also gets userOffline.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

interface PointsView:OfflineCallback{

    fun onPointsSuccess(points: UserPoints)
    fun onPointsError(code: String, msg: String)
}
