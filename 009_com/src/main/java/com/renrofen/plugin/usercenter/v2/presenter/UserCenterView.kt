package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4

/**
 * UserCenterPresenter calls these on the main thread. showUserInfo gets null at the start of every
 * login check.
 * Most results of the actions arrive as raw JSON strings; only products and program rights are typed.
 */
internal interface UserCenterView :BaseView{
    fun refreshMemberView()
    fun showUserInfo(userInfoBean: UserInfoK?)
    fun onLoginCheckDone()


    fun showUserInfo(fetchJson: String)

    fun showTencentUserInfo(fetchJson: String)

    fun showNewTvVipDetails(data: String)

    fun showLoginQr(fetchJson: String)

    fun showLoginResult(fetchJson: String)

    fun showProducts(productPricesInfo: ProductPricesInfoV4)

    /**
     * Shared by preRenewScan and preUnifyScan.
     */
    fun showScanResult(fetchJson: String)

    fun showProgramRights(hasRights:Boolean)
}
