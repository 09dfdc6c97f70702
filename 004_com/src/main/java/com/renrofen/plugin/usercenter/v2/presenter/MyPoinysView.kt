package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.PointsTask

/**
 * This extends OfflineCallback, so the presenter can pass the view to INetObserve.
 */
interface MyPoinysView : OfflineCallback{

    fun getListSuccess(pointsTask: PointsTask)
    fun getListFail(code: String,msg: String)

    fun getRuleSuccess(t: String)
    fun getRuleFail(code: String,msg: String)
}
