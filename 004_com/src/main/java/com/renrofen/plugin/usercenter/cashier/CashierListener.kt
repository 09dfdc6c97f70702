/*
 * Notifications a cashier popup sends its caller on login, close and teardown.
 */
package com.renrofen.plugin.usercenter.cashier

import com.renrofen.plugin.usercenter.bean.LoginEntity

interface CashierListener {
    fun onLoginSuccess(loginEntity: LoginEntity)
    fun onClosed()
    fun onDestroy()
}
