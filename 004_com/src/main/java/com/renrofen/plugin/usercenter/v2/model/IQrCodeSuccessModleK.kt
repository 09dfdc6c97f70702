/*
 * Requests QR code strings, either by an optional id or by an integer exchange id.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IQrCodeSuccessModleK {
    fun qrcode(
        id: String?,
        observe: INetObserve<String>
    )

    fun qrcodeByGrade(exchangeId: Int,observe: INetObserve<String>)
}
