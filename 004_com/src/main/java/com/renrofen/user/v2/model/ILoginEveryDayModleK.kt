/*
 * Makes the daily-login call with a caller-supplied token and reports a string result.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.v2.model.INetObserve

interface ILoginEveryDayModleK {
    fun loginEveryDay(token: String, observe:INetObserve<String>)
}
