package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK

/**
 * UserCenterPresenter calls these on the main thread. showUserInfo gets null at the start of every
 * login check.
 */
interface UserCenterView{
    fun refreshMemberView()
    fun showUserInfo(userInfoBean: UserInfoK?)
    fun onLoginCheckDone()
}
