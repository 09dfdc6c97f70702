/*
 * Declares a login QR request whose result reaches the observer as a raw String.
 */
package com.renrofen.plugin.usercenter.v2.model

interface ILoginQrModelK {

    fun getLoginQr(token: String, client_id: String, app_key: String,channel_code: String,guid: String,qua: String,forward: String,device_info: String,observe: INetObserve<String>)
    
}
