/*
 * Declares a user-info request by token, answered as a raw String.
 */
package com.renrofen.plugin.usercenter.v2.model

interface ITencentUserInfoModelK {

    fun getTencentUserInfo(token: String,observe: INetObserve<String>)

}
