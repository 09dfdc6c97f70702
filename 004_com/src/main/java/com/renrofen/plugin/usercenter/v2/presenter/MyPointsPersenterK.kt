/*
 * Loads the points task list, through either ListNoUserModleK or ListUserModleK, and loads the
 * points rule text, reporting each result to a MyPoinysView. Each load wraps the view in a new
 * INetObserve, which the view can be because it extends OfflineCallback. Success and failure go to
 * the view's matching methods with their values unchanged. Besides the three model instances, the
 * presenter keeps no state.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.PointsTask
import com.renrofen.plugin.usercenter.v2.model.IListNoUserModleK
import com.renrofen.plugin.usercenter.v2.model.IListUserModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.model.IPointsRuleModleK
import com.renrofen.plugin.usercenter.v2.model.ListNoUserModleK
import com.renrofen.plugin.usercenter.v2.model.ListUserModleK
import com.renrofen.user.v2.model.PointsRuleModleK
import com.renrofen.user.v2.presenter.PointsContract

class MyPointsPersenterK(val view: MyPoinysView) : PointsContract {

    private val listNoUserModleK: IListNoUserModleK = ListNoUserModleK()
    private val listUserModleK: IListUserModleK = ListUserModleK()

    private val pointsRuleModleK: IPointsRuleModleK = PointsRuleModleK()

    /**
     * Both list loaders end in the same getListSuccess and getListFail. The view cannot tell from
     * the callback which loader answered, so the caller has to remember which one it started.
     */
    override fun loadListNoUser() {
        listNoUserModleK.getListNoUser(object : INetObserve<PointsTask>(view){
            override fun onNetSuccess(t: PointsTask) {
                view.getListSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getListFail(code,msg)
            }
        })
    }

    override fun loadListUser() {
        listUserModleK.getListUser(object : INetObserve<PointsTask>(view){
            override fun onNetSuccess(t: PointsTask) {
                view.getListSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getListFail(code,msg)
            }
        })
    }

    /**
     * The rule arrives as a plain String and goes straight to getRuleSuccess, while failures have
     * their own getRuleFail.
     */
    override fun loadPointsRule() {
        pointsRuleModleK.getPointsRule(object : INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.getRuleSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.getRuleFail(code,msg)
            }
        })
    }
}
