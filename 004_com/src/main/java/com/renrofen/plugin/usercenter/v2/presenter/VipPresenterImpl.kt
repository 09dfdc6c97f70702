package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.INewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.NewTVUserInfoModelK

/**
 * Loads the combined VIP details (the user's product rights) with the stored token. userId only
 * tells that someone is signed in; without a token nothing is requested.
 */
class VipPresenterImpl(val view: LoginView) : VipPresenter {

    private val userInfoModel: INewTVUserInfoModelK = NewTVUserInfoModelK()

    override fun requestProductRights(userId: String, appKey: String) {
        val token = AccountManager.getInstance().getToken()
        if (userId.isEmpty() || token.isNullOrEmpty()) {
            return
        }
        userInfoModel.getCombineVipDetails(token, appKey, null, object : INetObserve<String>(view) {
            override fun onNetSuccess(data: String) {
                view.onProductRightsResult(data)
            }

            override fun onNetFail(code: String, msg: String) {
                // A failure reads as "no rights": the page then falls back to the Tencent VIP lookup.
                view.onProductRightsResult("")
            }
        })
    }
}
