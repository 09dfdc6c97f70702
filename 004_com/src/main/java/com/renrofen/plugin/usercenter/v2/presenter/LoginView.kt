package com.renrofen.plugin.usercenter.v2.presenter

/**
 * The login page as seen by VipPresenter.
 */
interface LoginView : OfflineCallback {
    /**
     * The raw body of the user's product rights (errorCode, response: [{productName, prdAlias,
     * expireFlag}]); an empty string when the request failed.
     */
    fun onProductRightsResult(productResult: String)

    fun onPresenterEvent(eventName: String, flag: String)
}
