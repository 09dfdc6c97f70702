package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4

/**
 * Most results arrive as raw JSON strings; only products and program rights are typed.
 */
internal interface UserCenterView :BaseView{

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
