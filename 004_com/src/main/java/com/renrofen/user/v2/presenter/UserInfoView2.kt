/*
 * Declares a getUserInfo that takes a token and a display method that receives the access token
 * with its user info.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.cms.bean.UserInfoK

interface UserInfoView2 {
    fun getUserInfo(token: String)

    fun showUserInfo(accessToken: String, userInfo: UserInfoK)
}
