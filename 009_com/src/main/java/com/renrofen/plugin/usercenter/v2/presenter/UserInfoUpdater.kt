/*
 * One call that sends a UserInfoK to be updated under an auth token.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK

interface UserInfoUpdater {

    fun updateUserInfo(authToken: String, userInfo: UserInfoK)
}
