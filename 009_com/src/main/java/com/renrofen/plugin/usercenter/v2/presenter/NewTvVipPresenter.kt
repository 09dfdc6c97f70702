/*
 * Fetches the VIP details through a model the presenter creates for itself and passes the
 * resulting string to its view. The request goes out with null as its third argument, and the
 * observer also receives the view.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.INewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.NewTVUserInfoModelK

internal class NewTvVipPresenter(internal val view: NewTvVipView):NewTvVipActions {

    private val model:INewTVUserInfoModelK

    init {
        model=NewTVUserInfoModelK()
    }

    override fun getNewTvVipDetails(token: String, appKey: String) {
        model.getNewTvVipDetails(token,appKey,null,object :INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.showNewTvVipDetails(t)
            }

            // This callback is empty, so the view hears only about successes.
            override fun onNetFail(code:String, msg: String) {

            }

        })
    }
}
