/*
 * Loads the points rule and two points task lists through three separate models and forwards each
 * result to one PointsView2. The rule arrives as a plain string. Both task-list calls yield a
 * PointsTask and report through the same onPointsTaskSuccess and onPointsTaskFail pair, so the
 * callback does not say which list answered. The three calls are independent and may be made in
 * any order.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.point.PointsTask
import com.renrofen.user.v2.model.IListNoUserModleK
import com.renrofen.user.v2.model.IListUserModleK
import com.renrofen.user.v2.model.IPointsRuleModleK
import com.renrofen.user.v2.model.ListNoUserModleK
import com.renrofen.user.v2.model.ListUserModleK
import com.renrofen.user.v2.model.PointsRuleModleK

class PointsPresenter(val view: PointsView2) : PointsContract {

    /**
     * Each presenter instance builds its own three model objects when it is constructed.
     */
    private val listNoUserModel: IListNoUserModleK = ListNoUserModleK()
    private val listUserModel: IListUserModleK = ListUserModleK()
    private val pointsRuleModel: IPointsRuleModleK = PointsRuleModleK()

    override fun loadPointsRule() {
        pointsRuleModel.getPointsRule(
            object : INetObserve<String>(view) {
                override fun onNetSuccess(t: String) {
                    view.onPointsRuleSuccess(t)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.onPointsRuleFail(code, msg)
                }
            })
    }

    override fun loadListNoUser() {
        listNoUserModel.getListNoUser(object : INetObserve<PointsTask>(view) {
            override fun onNetSuccess(t: PointsTask) {
                view.onPointsTaskSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onPointsTaskFail(code, msg)
            }
        })
    }

    /**
     * Same callbacks as loadListNoUser; only the model that serves the request differs.
     */
    override fun loadListUser() {
        listUserModel.getListUser(object : INetObserve<PointsTask>(view) {
            override fun onNetSuccess(t: PointsTask) {
                view.onPointsTaskSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onPointsTaskFail(code, msg)
            }
        })
    }

}
