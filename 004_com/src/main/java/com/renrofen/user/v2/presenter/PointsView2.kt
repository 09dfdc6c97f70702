/*
 * Callbacks for the points screen: the rule text and the task list, each with a failure
 * counterpart carrying a code and message. The task callbacks serve both the signed-out and the
 * signed-in list.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback
import com.renrofen.user.v2.data.point.PointsTask

interface PointsView2 : OfflineCallback {
    fun onPointsRuleSuccess(piontRule: String)
    fun onPointsRuleFail(code: String, msg: String)
    fun onPointsTaskSuccess(pointsTask: PointsTask)
    fun onPointsTaskFail(code: String, msg: String)
}
