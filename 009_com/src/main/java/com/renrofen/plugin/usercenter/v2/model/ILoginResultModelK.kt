/*
 * Declares a login-result request by token and code, answered as a String.
 */
package com.renrofen.plugin.usercenter.v2.model

interface ILoginResultModelK {

    fun getLoginResult(token: String, code: String,observe: INetObserve<String>)

}
