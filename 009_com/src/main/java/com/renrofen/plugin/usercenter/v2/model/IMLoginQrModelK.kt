/*
 * Declares a QR request by token and forward, answered as a String.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IMLoginQrModelK {

    fun getMLoginQr(token: String,forward: String,observe: INetObserve<String>)

}
