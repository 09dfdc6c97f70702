package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity

/**
 * The single-content (point) cashier page, as PayPresenter answers it.
 */
interface PointOrderView {

    /** The price loaded: a TencentProducts or a PointPriceEntity. */
    fun onPayInfoLoaded(data: Any?)

    /** The pre-order answer (pay QR code) for data. */
    fun onPreScanResult(res: PreScanEntity?, data: Any?)

    /** The login QR code to show and poll. */
    fun onLoginQrCode(result: LoginEntity?)

    /** The QR-code login was confirmed. */
    fun onLoginSuccess()

    /** The content is paid; res true when it already was at the first check. */
    fun onOrderResult(res: Boolean? = null, data: Any? = null)

    /** The content is not paid yet; res true at the first check, when the pre-order is to be placed. */
    fun onTicketCheck(res: Boolean?, data: Any?)
}
