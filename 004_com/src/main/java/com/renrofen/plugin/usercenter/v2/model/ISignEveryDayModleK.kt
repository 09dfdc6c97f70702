/*
 * Contract for a daily sign-in call that takes a token and reports a String.
 */
package com.renrofen.plugin.usercenter.v2.model

interface ISignEveryDayModleK {

    fun signEveryDay(token: String, observe: INetObserve<String>)
}
