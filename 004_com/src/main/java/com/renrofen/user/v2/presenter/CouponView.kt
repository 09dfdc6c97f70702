/*
 * Callbacks a screen implements to receive the member QR code result. It also extends
 * OfflineCallback, and the presenter passes the view to INetObserve.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl

interface CouponView : OfflineCallback {
    fun onMemberQrSuccess(memberQrCode: MZUrl)
    fun onMemberQrFail(code: String, msg: String)
}
