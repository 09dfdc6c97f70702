/*
 * Declares a pay-result query by code, answered as a String.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IQueryPayResultModelK {
    fun queryPayResult(token: String, code: String, renewalFlag: Boolean, observe: INetObserve<String>)
}
