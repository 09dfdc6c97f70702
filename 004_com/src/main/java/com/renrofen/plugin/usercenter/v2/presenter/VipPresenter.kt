package com.renrofen.plugin.usercenter.v2.presenter

/**
 * Asks for the signed-in user's product rights; the answer goes to LoginView.onProductRightsResult.
 */
interface VipPresenter {
    fun requestProductRights(userId: String, appKey: String)
}
