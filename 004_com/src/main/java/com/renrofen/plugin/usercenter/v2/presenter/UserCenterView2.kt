/*
 * Callbacks the presenter uses to show the profile, member info and the member loading state.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.bean.UserInfoK

interface UserCenterView2 {
    //显示用户信息
    fun showUserInfo(bean: UserInfoK?)
    //显示默认会员信息
    fun showDefaultMemberInfo()
    //显示会员信息的loading动画
    fun showMemberLoading()
    //显示会员信息加载完成
    fun hideLoading()
}
