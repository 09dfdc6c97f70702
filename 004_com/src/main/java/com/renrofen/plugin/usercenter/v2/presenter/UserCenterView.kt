/*
 * Callbacks for the user-center screen: showing content, a QR code, special programs with a play
 * list, the latest content item, a text message, or a failure. The content, QR code, special
 * program and latest content arguments may be null.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LatestContentInfo
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.plugin.usercenter.QRCodeEntity
import com.renrofen.plugin.usercenter.v2.CCTVSpecialEntity

interface UserCenterView {

    fun showContent(qrCode: Content?)

    fun showQRCode(qrCode: QRCodeEntity?)

    fun fail()

    fun showMessage(message :String)

    fun showSpecialPrograms(result: CCTVSpecialEntity?, fixed: Boolean, showPlayList: MutableList<TencentSubContent>)

    fun showLatestContent(latestContent : LatestContentInfo?, subContent: TencentSubContent, fixed: Boolean)
}
