/*
 * Loads combined VIP details for a token and app key through the user-info model. It hands the raw
 * string result, or the failure code and message, to a UserInfoView3.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.model.INewTVUserInfoModelK
import com.renrofen.user.v2.model.NewTVUserInfoModelK

class UserInfoPresenter2(val view: UserInfoView3) : CombineVipContract {
    override fun loadCombineVipDetails(
        token: String,
        appKey: String
    ) {
        // The third argument is always null from this presenter; only token and appKey vary.
        userInfoModel.getCombineVipDetails(
            token,
            appKey,
            null,
            object : INetObserve<String>(view) {
                override fun onNetSuccess(t: String) {
                    view.showUserInfo(t)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.showUserInfoError(code, msg)
                }
            })
    }

    private val userInfoModel: INewTVUserInfoModelK = NewTVUserInfoModelK()
}
