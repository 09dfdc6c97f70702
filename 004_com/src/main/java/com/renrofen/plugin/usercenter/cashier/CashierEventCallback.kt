/*
 * Events a cashier price list reports back to its popup: login, close, tips.
 */
package com.renrofen.plugin.usercenter.cashier

import com.renrofen.plugin.usercenter.bean.LoginEntity

interface CashierEventCallback {
    fun onLoginSuccess(loginEntity: LoginEntity)
    fun onClose()
    fun onTipReceived(isVip: Boolean, tipMessage: String)
}
