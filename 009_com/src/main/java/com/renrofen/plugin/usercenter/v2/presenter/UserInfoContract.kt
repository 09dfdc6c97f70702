package com.renrofen.plugin.usercenter.v2.presenter

/**
 * The requests UserInfoPresenter takes: the user info of a token, the product list and the
 * rights of one content.
 */
interface UserInfoContract {
    fun requestUserInfo(token: String)

    fun requestProducts(appkey: String, channelId: String, userId: String)

    fun requestProgramRights(token: String, appKey: String, channelId: String, contentUuid: String,
                             version: String, source: String)
}
