/*
 * Suspends while the QR code is requested, then hands the returned result straight to the
 * presenter's view to show.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.util.UserCenterRequest

/**
 * 获取二维码
 */
internal suspend fun CCTVSpecialPersenterK.fetchQRCode(uuid:String,with:Int,mac:String) {
    UserCenterRequest.getQRCode(uuid,with,mac).apply {
        this@fetchQRCode.view.showQRCode(this)
    }
}
