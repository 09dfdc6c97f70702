/*
 * Sends an updated user profile with an auth token through a model the presenter creates itself.
 * The view is handed only to the observer.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModelK

class UserInfoUpdatePresenter(  val view: BaseView) :UserInfoUpdater{
     private val model: IUserInfoModelK

    init {
        model=UserInfoModelK()
    }

    override fun updateUserInfo(authToken: String, userInfo: UserInfoK) {

        model.updateUserInfo(authToken,userInfo,object :INetObserve<UserInfoK>(view){
            // Both callbacks are empty, so neither the returned UserInfoK nor a failure reaches
            // the view.
            override fun onNetSuccess(t: UserInfoK) {

            }

            override fun onNetFail(code:String,msg: String) {
            }

        })
    }
}
