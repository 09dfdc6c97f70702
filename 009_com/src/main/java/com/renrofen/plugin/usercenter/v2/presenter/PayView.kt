package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4

/**
 * The membership products screen (payv4.PayChannelActivity) as UserInfoPresenter answers it:
 * the products, the user's nickname and whether the content asked for is paid already.
 */
interface PayView : OfflineCallback {
    fun onPricesLoaded(pricesInfoV3: ProductPricesInfoV4)

    fun onPricesError(message: String)

    fun showNickName(userInfoK: UserInfoK)

    fun setOnlyButtonVisible(isVip: Boolean)
}
