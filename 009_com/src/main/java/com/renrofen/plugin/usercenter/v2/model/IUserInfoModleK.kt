/*
 * Contract for fetching user info by token, with the result delivered as a raw String.
 */
package com.renrofen.plugin.usercenter.v2.model

interface IUserInfoModleK {
    fun getUserInfo(token: String, observe: INetObserve<String>)
}
