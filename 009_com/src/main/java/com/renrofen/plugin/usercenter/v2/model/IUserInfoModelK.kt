/*
 * Contract for fetching or updating a UserInfoK by token, with results delivered to an
 * INetObserve.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.bean.UserInfoK

interface IUserInfoModelK {
    fun getUserInfo(token: String, observe: INetObserve<UserInfoK>)
    fun updateUserInfo(token: String, userInfoK: UserInfoK, observe: INetObserve<UserInfoK>)
}
