/*
 * Clears the stored login data, marks the user as logged out and clears user center service data,
 * or asks the user center manager to refresh the login state.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.uc.UserCenterManager
import com.renrofen.usercenter.UserCenterService

/**
 * 登录状态管理工具：
 * 1.执行登出（清除本地登录数据）
 * 2.刷新登录状态
 */

object LoginStateManager {

    /**
     * 清除本地保存的登录数据，同时更新登录状态为未登录
     */
    @JvmStatic
    fun logout(){
        // The storage is cleared first, so the stored token and refresh token are gone before the
        // login flag is reset.
        StorageManager.getEditor().clear()
        UserCenterUtils.setLogin(false)
        UserCenterService.clearData2()
    }

    /**
     * 通过 UserCenterManager 刷新登录状态
     */
    @JvmStatic
    fun refreshLoginState(){
        UserCenterManager.getInstance().updateLoginState()
    }
}
