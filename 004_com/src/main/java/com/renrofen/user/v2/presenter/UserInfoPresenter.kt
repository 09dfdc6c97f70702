/*
 * Implements UserInfoContract by asking a UserInfoModleK for the user info of a token and passing
 * the String result, or the failure code and message, to the UserInfoView.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModleK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModleK

class UserInfoPresenter(val view: UserInfoView) : UserInfoContract {

    private val userInfoModel: IUserInfoModleK = UserInfoModleK()

    override fun getUserInfo(token: String) {
        userInfoModel.getUserInfo(token, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onUserInfoFail(code, msg)
            }

            // The info arrives as an unparsed String and is handed on as is.
            override fun onNetSuccess(t: String) {
                view.onUserInfoSuccess(t)
            }
        })

    }

}
